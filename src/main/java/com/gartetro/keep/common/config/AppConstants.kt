/*
 * Build flags derived from IS_RELEASE: debug and internal are both true exactly when the build is
 * not a release.
 */
package com.gartetro.keep.common.config

/**
 * 构建相关常量
 */
object AppConstants {

    /**
     * 非正式包可以使用调试地址
     */
    const val IS_RELEASE = false

    @JvmField
    val isDebug = !IS_RELEASE

    @JvmField
    val isInternal = !IS_RELEASE

    @JvmField
    val isOversea = true

    @JvmField
    var appIconRes = 0

    /**
     * The year is read from the device clock once, when the object is first loaded.
     */
    @JvmField
    val COPYRIGHT_YEAR = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR).toString()
}
