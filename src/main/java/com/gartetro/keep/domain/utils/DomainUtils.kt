/*
 * Answers whether content or a coin-paid schedule may be used, reading VIP state from
 * PreferenceManager. It also broadcasts an unlock through GlobalEventHub so observing pages
 * reload.
 */
package com.gartetro.keep.domain.utils

import com.gartetro.keep.data.model.training.CoinsPayInfoData
import com.gartetro.keep.data.preference.PreferenceManager

/**
 * domain 层的通用判断
 */
object DomainUtils {

    /**
     * 内容所需的权限：不需要权限的内容人人可用，其余只对会员开放
     */
    @JvmStatic
    fun hasPrivilege(privilege: String?): Boolean =
            privilege.isNullOrEmpty() || PreferenceManager.userInfoDataProvider.isVip

    /**
     * Null counts as false.
     */
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    /**
     * 金币解锁的日程：没有金币信息或未锁定
     */
    @JvmStatic
    fun isCoinPayAbleScheduleUnlocked(coinsPayInfo: CoinsPayInfoData?): Boolean =
        coinsPayInfo == null || !coinsPayInfo.isLocked

    /**
     * 解锁成功后通知页面重新加载
     */
    @JvmStatic
    fun reset() {
        // The event is posted, not set, so this may be called from any thread.
        GlobalEventHub.post(GlobalEventHub.EVENT_UNLOCKED)
    }
}
