/*
 * Shows a web page whose address comes from the intent.key.url extra, filling in
 * BaseWebViewActivity's hooks for the layout, WebView lookup and setup. setupWebView builds a
 * loading dialog; onPageLoadStarted shows it and onPageLoadFinished dismisses it.
 */
package com.gartetro.androidtv.base.setting

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseWebViewActivity
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.widget.LoadingDialog

class WebViewActivity : BaseWebViewActivity() {
    
    private var loadingDialog: LoadingDialog? = null
    
    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }
    
    override fun createWebView(): WebView {
        // Uses the same view id that setupWebView looks up, so both refer to the single WebView in
        // activity_web_view.
        return findViewById(R.id.webViewLayout)
    }
    
    override fun setupWebView() {
        val url = intent.getStringExtra("intent.key.url")
        val webViewLayout = findViewById<WebView>(R.id.webViewLayout)
        // loadingDialog is assigned only after loadUrl is called. Show and dismiss use safe calls,
        // so any call made while it is still null does nothing.
        webViewLayout.loadUrl(url)
        loadingDialog = LoadingDialog.create(this)
        loadingDialog?.setMessage(getString(R.string.loading))
    }
    
    override fun onPageLoadStarted() {
        loadingDialog?.show()
    }
    
    override fun onPageLoadFinished() {
        DialogUtils.dismissDialog(loadingDialog)
    }
    
    companion object {
        /**
         * url is non-null here, so an activity started through this method always has the extra
         * that setupWebView reads.
         */
        fun start(context: Context, url: String) {
            val starter = Intent(context, WebViewActivity::class.java)
            starter.putExtra("intent.key.url", url)
            context.startActivity(starter)
        }
    }
}
