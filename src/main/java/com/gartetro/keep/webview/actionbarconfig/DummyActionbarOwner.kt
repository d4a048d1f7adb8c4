/*
 * Every method is empty, so a page given this owner can request title-bar changes with no visible
 * effect.
 */
package com.gartetro.keep.webview.actionbarconfig

import android.view.View

/**
 * 没有标题栏的页面使用，忽略所有配置
 */
class DummyActionbarOwner : ActionbarOwner {

    override fun setFullScreenWebView() {}

    override fun setDisplayOpaqueActionbar() {}

    override fun setActionbarTitle(title: String) {}

    override fun setActionbarMenuListener(listener: View.OnClickListener) {}
}
