package com.gartetro.keep.webview

import android.text.TextUtils
import android.webkit.WebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.featurebase.R

class KeepWebViewClient : BridgeWebViewClient {

    private val webView: KeepWebView

    constructor(webview: KeepWebView, jsNativeCallBack: JsNativeCallBack?) : super(webview) {
        webView = webview
        this.jsNativeCallBack = jsNativeCallBack
    }

    private var jsNativeCallBack: JsNativeCallBack? = null

    fun setJsNativeCallBack(jsNativeCallBack: JsNativeCallBack) {
        this.jsNativeCallBack = jsNativeCallBack
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("yy://")) {
            return super.shouldOverrideUrlLoading(view, url)
        } else {
            webView.openUrlOverload(url)
            // Returning true stops the WebView from loading the URL itself.
            return true
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        jsNativeCallBack?.onPageFinished(url)
        super.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith(UrlConfig.getShowUrl())) {
            ToastUtils.show(R.string.download_error_other_network)
        }
        // The callback is told of every error, whether or not the toast was shown.
        jsNativeCallBack?.onReceivedError(errorCode, description, failingUrl)
    }


}
