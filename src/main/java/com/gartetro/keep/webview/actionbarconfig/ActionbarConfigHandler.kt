/*
 * Turns a configWebBarStyle JSON string into calls on the page's ActionbarOwner; nothing is parsed
 * or applied until the returned Observable is subscribed.
 */
package com.gartetro.keep.webview.actionbarconfig

import android.view.View
import com.gartetro.keep.common.utils.json.GsonUtils
import rx.Observable

/**
 * 处理 configWebBarStyle，例如 {"fullscreen":true,"title":"Plan","menuHandler":"onMenuClick"}：
 * fullscreen 决定网页是否铺满，menuHandler 为点击标题栏右侧按钮时回调给 js 的 handler 名
 */
class ActionbarConfigHandler(private val actionbarOwner: ActionbarOwner,
                             private val jsHandlerCallback: (String?) -> Unit) {

    fun handleActionbarConfig(data: String): Observable<ActionbarConfig> {
        // A null parse result ends the stream without emitting anything, while a thrown parse
        // error goes to onError.
        return Observable.fromCallable { GsonUtils.fromJson(data, ActionbarConfig::class.java) }
                .filter { it != null }
                .doOnNext { applyConfig(it) }
    }

    private fun applyConfig(config: ActionbarConfig) {
        // fullscreen defaults to false, so a config without it selects the opaque bar.
        if (config.fullscreen) {
            actionbarOwner.setFullScreenWebView()
        } else {
            actionbarOwner.setDisplayOpaqueActionbar()
        }
        config.title?.let { actionbarOwner.setActionbarTitle(it) }
        // The click passes the stored handler name back to js, e.g. "onMenuClick".
        config.menuHandler?.let { handlerName ->
            actionbarOwner.setActionbarMenuListener(View.OnClickListener { jsHandlerCallback(handlerName) })
        }
    }

    class ActionbarConfig {
        var fullscreen: Boolean = false
        var title: String? = null
        var menuHandler: String? = null
    }
}
