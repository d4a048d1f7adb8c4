/*
 * Parses the request when called, then either forwards a URL to the ShareHandler or draws the
 * WebView into a PNG and forwards its file Uri; any other type, or a null parse, emits false.
 */
package com.gartetro.keep.webview.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.webkit.WebView
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.webview.model.JsResponseEntity
import rx.Observable
import java.io.File
import java.io.FileOutputStream

/**
 * 处理 shotScreenShare，例如 {"type":"instagram"}：instagram 分享网页截图，facebook 分享链接
 * （data 中的 url，没有时为当前网页）
 */
class ScreenshotShareHandler(private val shareHandler: ShareHandler) {

    fun handleScreenshotShare(webView: WebView, data: String): Observable<Boolean> {
        val entity = GsonUtils.fromJson(data, JsResponseEntity::class.java)
        // For Facebook, the page's own URL is used when data has none, or an empty string if the
        // page has none either.
        return when (entity?.type) {
            "facebook" -> shareHandler.shareToFacebook(entity.url ?: webView.url.orEmpty())
            "instagram" -> Observable.fromCallable { saveScreenshot(webView) }
                    .flatMap { shareHandler.shareToInstagram(Uri.fromFile(it)) }
            else -> Observable.just(false)
        }
    }

    /**
     * Runs on subscribe and draws the view, so subscribe on the WebView's thread; a view that has
     * not been laid out has zero size, and createBitmap then throws.
     */
    private fun saveScreenshot(webView: WebView): File {
        val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
        webView.draw(Canvas(bitmap))
        // The file name is fixed, so each shot overwrites the last.
        val file = File(webView.context.externalCacheDir ?: webView.context.cacheDir, "web_screenshot.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        bitmap.recycle()
        return file
    }
}
