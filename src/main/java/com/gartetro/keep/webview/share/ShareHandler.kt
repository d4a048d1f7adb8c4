/*
 * Results come as Observables, so ScreenshotShareHandler can chain a share after its screenshot.
 */
package com.gartetro.keep.webview.share

import android.net.Uri
import rx.Observable

/**
 * 分享到各渠道，结果为是否分享成功
 */
interface ShareHandler {

    fun shareToFacebook(contentUrl: String): Observable<Boolean>

    fun shareToInstagram(imageUri: Uri): Observable<Boolean>
}
