/*
 * Turns a null image url into an empty string; other urls pass unchanged.
 */
package com.gartetro.keep.domain.utils

/**
 * 图片地址处理：空地址给出空串
 */
object ImageUrlUtils {

    @JvmStatic
    fun getImageUrl(url: String?): String = url ?: ""
}
