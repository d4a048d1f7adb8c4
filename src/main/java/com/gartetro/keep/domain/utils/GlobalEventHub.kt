/*
 * A single LiveData of int event codes tells pages about a payment or an unlock. Posters call
 * notifyPaySuccess or post, and observers subscribe with a lifecycle owner.
 */
package com.gartetro.keep.domain.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.gartetro.keep.data.model.training.CoinsPayInfoData

/**
 * 全局事件：付费或解锁成功后通知页面刷新
 */
object GlobalEventHub {

    const val EVENT_PAY_SUCCESS = 1

    const val EVENT_UNLOCKED = 2

    /**
     * LiveData keeps only the latest value, so a new observer gets the last event at once. Two
     * quick posts may also reach observers as one.
     */
    private val events = MutableLiveData<Int>()

    @JvmStatic
    fun notifyPaySuccess() {
        post(EVENT_PAY_SUCCESS)
    }

    /**
     * 只有服务端明确告知未锁定时才算已解锁
     */
    @JvmStatic
    fun isUnlocked(coinsPayInfo: CoinsPayInfoData?): Boolean = coinsPayInfo?.isLocked == false

    @JvmStatic
    fun observe(owner: LifecycleOwner, observer: Observer<Int>) {
        events.observe(owner, observer)
    }

    /**
     * Being internal, this cannot be called outside the module; code there posts through
     * notifyPaySuccess.
     */
    internal fun post(event: Int) {
        events.postValue(event)
    }
}
