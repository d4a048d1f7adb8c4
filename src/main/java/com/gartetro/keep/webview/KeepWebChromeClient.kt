/*
 * Forwards page title and load progress from the WebView to a JsNativeCallBack, always calling the
 * base WebChromeClient first; while the callback is null, the events are dropped.
 */
package com.gartetro.keep.webview

import android.webkit.WebChromeClient
import android.webkit.WebView

class KeepWebChromeClient(private var jsNativeCallBack: JsNativeCallBack?) : WebChromeClient() {

    fun setJsNativeCallBack(jsNativeCallBack: JsNativeCallBack) {
        this.jsNativeCallBack = jsNativeCallBack
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        jsNativeCallBack?.onReceivedTitle(title)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // newProgress runs from 0 to 100.
        jsNativeCallBack?.onReceivedProgress(newProgress)
    }
}
