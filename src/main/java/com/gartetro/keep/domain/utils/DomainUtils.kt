package com.gartetro.keep.domain.utils

/**
 * domain 层的通用判断
 */
object DomainUtils {

    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    /**
     * 解锁成功后通知页面重新加载
     */
    @JvmStatic
    fun reset() {
        GlobalEventHub.post(GlobalEventHub.EVENT_UNLOCKED)
    }
}
