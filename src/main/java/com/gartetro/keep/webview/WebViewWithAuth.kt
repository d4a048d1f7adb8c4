/*
 * Both XML constructors end in init, which turns on DOM storage; loadUrlWithAuth sends the shared
 * headers with that one load.
 */
package com.gartetro.keep.webview

import android.content.Context
import android.util.AttributeSet
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.gartetro.keep.config.AppConfigProvider

/**
 * 带公共请求头（含登录 token）加载页面的 WebView
 */
open class WebViewWithAuth : BridgeWebView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    /**
     * Runs from the constructors, so an override runs before the subclass's own properties are
     * set.
     */
    open fun init(context: Context) {
        settings.domStorageEnabled = true
    }

    fun loadUrlWithAuth(url: String) {
        loadUrl(url, AppConfigProvider.getHeaders())
    }
}
