package com.gartetro.keep.webview

import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * js 调用 native 的统一入口，scheme 为 handler 名
 */
interface INativeCallJsHandler {

    fun OnHandler(scheme: String?, data: String?, function: CallBackFunction?)
}
