/*
 * A course counts as unlocked when it has no pay info or its pay info is free.
 */
package com.gartetro.keep.domain.utils

import com.gartetro.keep.data.model.schedule.PayInfoEntity

/**
 * 课程的付费状态：没有付费信息或免费的课程视为已解锁
 */
object CoinsPayUtils {

    @JvmStatic
    fun isUnlocked(payInfo: PayInfoEntity?): Boolean = payInfo == null || payInfo.isFree
}
