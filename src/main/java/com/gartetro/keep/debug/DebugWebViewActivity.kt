/*
 * Debug screen that opens a typed address inside the app's own web view container. The address box
 * starts filled with UrlConfig's shown url, and the load button hands the web view whatever the
 * box holds; both title callbacks put the page title on the screen.
 */
package com.gartetro.keep.debug

import android.view.View
import android.widget.EditText
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.webview.KeepWebView
import com.gartetro.keep.webview.KeepWebViewActivity

/**
 * 调试网页：在应用的网页容器（带 JS 桥）里打开输入的地址
 */
class DebugWebViewActivity : KeepWebViewActivity() {

    override fun getResLayoutId(): Int {
        return R.layout.activity_debug_web_view
    }

    override fun bindWebView(): KeepWebView {
        return findViewById(R.id.webView)
    }

    override fun initView() {
        val urlInput = findViewById<EditText>(R.id.edit_debug_url)
        urlInput.setText(UrlConfig.getShowUrl())
        findViewById<View>(R.id.button_debug_load).setOnClickListener {
            // The text is read when the button is clicked, so edits made after the screen opened
            // are what gets loaded.
            bindWebView().smartLoadUrl(urlInput.text.toString())
        }
    }

    override fun onChangeTitle(title: String) {
        setTitle(title)
    }

    override fun onReceivedTitle(title: String) {
        setTitle(title)
    }
}
