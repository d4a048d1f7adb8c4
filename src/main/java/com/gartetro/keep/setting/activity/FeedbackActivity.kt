/*
 * Shows a page under the show URL in a web view with a custom title bar. start stores an optional
 * path in an extra, and onCreate appends that path, or "feedback" when it is missing, to
 * UrlConfig.getShowUrl() and loads the result. The layout, the title bar setup and the web view
 * are handed to the KeepWebViewActivity base through getResLayoutId, initView and bindWebView.
 * Both title callbacks copy the given title into the title bar.
 */
package com.gartetro.keep.setting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.keep.webview.KeepWebView
import com.gartetro.keep.webview.KeepWebViewActivity

class FeedbackActivity : KeepWebViewActivity() {

    companion object {

        /**
         * A null url is stored as a null extra, which getStringExtra reads back as null, so the
         * default path applies.
         */
        fun start(context: Context, url: String?) {
            val intent = Intent()
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("intent.key.show.list", url)
            ActivityNavigator.startActivityWithIntent(context, FeedbackActivity::class.java, intent)
        }
    }

    override fun getResLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView() {
        // Every step looks the title bar up again, and the ?. skips the call when the layout has
        // no titleBarWeb.
        findViewById<CustomTitleBarItem>(R.id.titleBarWeb)?.setLeftButtonDrawable(R.drawable.back_custom_title_bar)
        findViewById<CustomTitleBarItem>(R.id.titleBarWeb)?.setRightButtonGone()
        findViewById<CustomTitleBarItem>(R.id.titleBarWeb)?.hideBottomLine()
    }

    override fun bindWebView(): KeepWebView {
        return findViewById(R.id.webView)
    }

    override fun onChangeTitle(title: String) {
        findViewById<CustomTitleBarItem>(R.id.titleBarWeb)?.setTitle(title)
    }

    override fun onReceivedTitle(title: String) {
        findViewById<CustomTitleBarItem>(R.id.titleBarWeb)?.setTitle(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // without the extra, the feedback page opens
        val url = intent.getStringExtra("intent.key.show.list") ?: "feedback"
        // The path is joined by plain concatenation with no separator added: a show URL of "base/"
        // and a path of "faq" load "base/faq".
        findViewById<KeepWebView>(R.id.webView).smartLoadUrl(UrlConfig.getShowUrl() + url)
        findViewById<CustomTitleBarItem>(R.id.titleBarWeb).leftIcon.setOnClickListener { onBackPressed() }
    }
}
