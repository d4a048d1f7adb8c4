/*
 * Holds at most one preloaded ad and releases it to the timeline at spaced positions. A scroll
 * listener on the RecyclerView requests an ad whenever scrolling stops, and the result is stored
 * only while no ad is held. takeAdForPosition hands the ad over, empties the slot and records the
 * position, so the next idle scroll loads another. The context passed in must also be a
 * LifecycleOwner, because loadAd casts it.
 */
package com.gartetro.social.timeline.ad

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.calnozo.ad.service.AdService
import com.calnozo.ad.service.model.AdModel
import java.util.concurrent.atomic.AtomicReference

/**
 * 信息流中每隔一定间隔插入广告
 *
 * 使用方式：
 * 1. 列表停止滚动时会预加载广告
 * 2. 调用[takeAdForPosition]方法获取广告
 * 3. 如果需要重置广告的插入位置，调用[reset]方法
 */
class TimelineAdInsertHelper(recyclerView: RecyclerView, private var context: Context) {

    // 记录上一次插入广告的位置，用来确定插入广告的间隔
    private var lastAdPosition = 0

    // 重置后下一次获取广告不受间隔限制
    private var pendingReset = false
    /**
     * Null means no ad is ready; taking an ad sets it back to null.
     */
    private var preparedAd = AtomicReference<AdModel>()

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadAd()
                }
            }
        })
    }

    private fun loadAd() {
        if (preparedAd.get() != null) {
            return
        }
        // The cast throws ClassCastException if the context is not a LifecycleOwner.
        AdService.loadAd(context, 2, context as LifecycleOwner) {
            if (it != null) {
                preparedAd.set(it)
            }
        }
    }

    // 重置后第一次获取，或距上次插入广告超过25条时，返回预加载的广告
    fun takeAdForPosition(position: Int): AdModel? {
        val ad = if (preparedAd.get() == null) {
            null
        } else if (pendingReset) {
            // The reset flag is consumed only when an ad is actually ready, so a reset with no
            // prepared ad stays pending.
            pendingReset = false
            preparedAd.getAndSet(null)
        } else {
            // With the last ad at 10, position 36 gives 26 and returns the ad, while position 35
            // gives 25 and returns null.
            if (position - lastAdPosition > 25) {
                preparedAd.getAndSet(null)
            } else {
                null
            }
        }
        if (ad != null) {
            lastAdPosition = position
        }
        return ad
    }

    fun reset() {
        this.pendingReset = true
        lastAdPosition = 0
    }
}
