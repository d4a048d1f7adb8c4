/*
 * Returns header names mapped to values, one value per name.
 */
package com.gartetro.keep.common.provider

/**
 * 提供每个接口请求都要带上的公共请求头
 */
interface RequestHeaderProvider {

    fun getHeaders(): Map<String, String>
}
