/*
 * Base web screen: the subclass supplies the layout and the WebView, then onCreate configures its
 * settings and hooks the page-load callbacks. The activity forwards pause, resume and state saving
 * to the WebView, and on destroy it detaches and destroys it.
 */
package com.gartetro.androidtv.base.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.gartetro.keep.common.utils.AppInfo
import com.gartetro.keep.domain.utils.ExceptionReporter

/**
 * TV WebView Activity 基类
 * 提供 WebView 的基础配置和常用功能
 */
abstract class BaseWebViewActivity : BaseTVActivity() {

    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // createWebView and setupWebView run before configureWebSettings, so the WebViewClient
        // assigned there replaces any client the subclass set in setupWebView.
        webView = createWebView()
        setupWebView()
        configureWebSettings()
    }

    /**
     * 获取布局 ID，子类需要实现
     */
    abstract fun getLayoutId(): Int

    /**
     * 创建 WebView 视图，子类需要实现
     */
    abstract fun createWebView(): WebView

    /**
     * 子类初始化，在配置 WebSettings 之前调用
     */
    abstract fun setupWebView()

    /**
     * 配置 WebView 设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        webView?.let { view ->
            val settings: WebSettings = view.settings
            
            // If enabling JavaScript throws, the exception is reported and the remaining settings
            // are still applied.
            try {
                settings.javaScriptEnabled = true
            } catch (e: Exception) {
                ExceptionReporter.report(e)
            }
            
            settings.builtInZoomControls = false
            settings.setSupportZoom(false)
            settings.defaultTextEncodingName = "UTF-8"
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            
            val userAgent = settings.userAgentString
            // Appends to the stock agent, giving for example "<stock agent> KEEP/Android/<app
            // version>", and keeps the original string as the prefix.
            settings.userAgentString = "$userAgent KEEP/Android/${AppInfo.getAppVersion()}"
            
            // Only page start and finish are forwarded, to the open hooks below; all other
            // WebViewClient behaviour stays the default.
            view.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    onPageLoadStarted()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    onPageLoadFinished()
                }
            }
        }
    }

    /**
     * 页面加载开始回调，子类可以重写
     */
    open fun onPageLoadStarted() {
        // 子类可以重写此方法来处理页面加载开始事件
    }

    /**
     * 页面加载完成回调，子类可以重写
     */
    open fun onPageLoadFinished() {
        // 子类可以重写此方法来处理页面加载完成事件
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the WebView's history and state in the same bundle that the activity saves.
        webView?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        webView?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        (webView?.parent as ViewGroup).removeAllViews()
        webView?.destroy()
        // Cleared so that any later webView?. call does nothing.
        webView = null
        super.onDestroy()
    }
}
