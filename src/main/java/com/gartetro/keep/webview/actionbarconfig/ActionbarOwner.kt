/*
 * Implemented by pages that have a title bar; ActionbarConfigHandler calls these methods after
 * parsing the page's request.
 */
package com.gartetro.keep.webview.actionbarconfig

import android.view.View

/**
 * 页面标题栏，供网页通过 configWebBarStyle 配置
 */
interface ActionbarOwner {

    /**
     * 网页铺满，标题栏浮在网页之上
     */
    fun setFullScreenWebView()

    /**
     * 网页在不透明的标题栏之下
     */
    fun setDisplayOpaqueActionbar()

    fun setActionbarTitle(title: String)

    fun setActionbarMenuListener(listener: View.OnClickListener)
}
