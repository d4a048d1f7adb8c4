/*
 * Fields start null and canBack starts false; ScreenshotShareHandler reads only type and url from
 * it.
 */
package com.gartetro.keep.webview.model

/**
 * js 调用 native 时携带的数据
 */
class JsResponseEntity {
    var type: String? = null
    var parentType: String? = null
    var skuId: String? = null
    var skuList: List<SkuItem>? = null
    var jsApi: List<String>? = null
    var title: String? = null
    var url: String? = null
    var canBack: Boolean = false
    var opacity: Double? = null

    class SkuItem {
        var skuId: String? = null
    }
}
