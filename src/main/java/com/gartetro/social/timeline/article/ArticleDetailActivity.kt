/*
 * Shows one article in a web view, with the URL built from the routed "id" parameter and loaded
 * when the view is set up. A load error hides the web view and progress bar and shows an empty
 * view, whose button hides it again and reloads the same URL. The title bar follows the page title
 * and offers back and share, and the share link is the article URL. Router.injectParams must run
 * before the URL is built, because articleId starts empty.
 */
package com.gartetro.social.timeline.article

import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.KeepEmptyView
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.utils.AppUtils
import com.gartetro.keep.webview.KeepWebView
import com.gartetro.keep.webview.KeepWebViewActivity
import com.gartetro.keepshare.ShareLogParams
import com.gartetro.keepshare.ShareUtils
import com.gartetro.social.R

@Route("keepintl://article")
class ArticleDetailActivity : KeepWebViewActivity() {


    /**
     * Filled from the "id" route parameter by Router.injectParams in initView; if the key is
     * absent it stays empty and the URL carries an empty id.
     */
    @InjectParam(key = "id")
    private var articleId: String = ""

    /**
     * Set once in initView, then reused by showWebContent for reloads and by buildShareBuilder as
     * the shared link.
     */
    private var articleUrl: String = ""

    override fun bindWebView(): KeepWebView {
        return findViewById(R.id.webView)
    }

    override fun getResLayoutId(): Int {
        return R.layout.activity_time_line_article_detail
    }

    override fun initView() {
        Router.injectParams(this)
        // Uri.Builder encodes the query value, so an id of "a b" is appended as id=a%20b after the
        // show base URL plus "article".
        articleUrl = Uri.parse(UrlConfig.getShowUrl() + "article")
                .buildUpon()
                .appendQueryParameter("id", articleId)
                .toString()

        findViewById<KeepWebView>(R.id.webView).smartLoadUrl(articleUrl)

        findViewById<CustomTitleBarItem>(R.id.titleBar).leftIcon.setOnClickListener { finish() }
        findViewById<CustomTitleBarItem>(R.id.titleBar).rightIcon.setOnClickListener { ShareUtils.share(this, buildShareBuilder()) }

        // The empty view's button is the retry path after onReceivedError.
        findViewById<KeepEmptyView>(R.id.layoutEmptyView).setButtonClickListener { showWebContent() }
    }

    private fun showWebContent() {
        findViewById<KeepEmptyView>(R.id.layoutEmptyView).visibility = View.GONE
        findViewById<KeepWebView>(R.id.webView).visibility = View.VISIBLE
        findViewById<KeepWebView>(R.id.webView).smartLoadUrl(articleUrl)
    }

    /**
     * The error code, description and failing URL are not used; any reported error only swaps the
     * visible views.
     */
    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        findViewById<KeepEmptyView>(R.id.layoutEmptyView)?.visibility = View.VISIBLE
        findViewById<KeepWebView>(R.id.webView)?.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbarWeb)?.visibility = View.GONE
    }

    /**
     * The description is the entry_share_content string formatted with the app name, and share
     * logging is tagged with subject type "article".
     */
    private fun buildShareBuilder(): ShareUtils.Builder {
        val content = String.format(getString(R.string.entry_share_content), AppUtils.getAppName(this))
        return ShareUtils.Builder(this)
                .setDescription(content)
                .setUrl(articleUrl)
                .setLogParams(ShareLogParams.Builder().setSubjectType("article").build())
    }

    override fun onChangeTitle(title: String?) {
        findViewById<CustomTitleBarItem>(R.id.titleBar)?.setTitle(title)
    }

    /**
     * Does the same as onChangeTitle, so either callback sets the title bar text.
     */
    override fun onReceivedTitle(title: String?) {
        findViewById<CustomTitleBarItem>(R.id.titleBar)?.setTitle(title)
    }

    /**
     * The page load progress value is written straight to the bar, and onPageFinished then hides
     * the bar.
     */
    override fun onReceivedProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progressbarWeb)?.progress = progress
    }

    override fun onPageFinished(url: String?) {
        findViewById<ProgressBar>(R.id.progressbarWeb)?.visibility = View.GONE
    }

}
