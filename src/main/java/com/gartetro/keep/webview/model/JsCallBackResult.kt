/*
 * Mutable holders with no logic; each nullable field starts null, and LocalPrice.price starts at
 * zero until filled.
 */
package com.gartetro.keep.webview.model

/**
 * native 回给 js 的结果
 */
class JsCallBackResult {
    var confirm: String? = null
    var height: Int? = null
    var skuList: List<LocalPrice>? = null

    class CheckJsApiResult {
        var checkResult: Map<String, Boolean>? = null
    }

    class LocalPrice {
        var skuId: String? = null
        var price: Long = 0
        var priceDesc: String? = null
    }
}
