/*
 * Progress as a whole percentage.
 */
package com.gartetro.keep.domain.utils

object ProgressUtils {

    /** current of total as 0..100; 0 while the total is unknown. */
    @JvmStatic
    fun getPercent(current: Int, total: Int): Int = if (total <= 0) 0 else (current.toLong() * 100 / total).toInt()
}
