/*
 * Both fields start null, and nothing here checks that current is in urls.
 */
package com.gartetro.keep.webview.model

/**
 * 预览图片：urls 为全部图片，current 为当前显示的一张
 */
class JsImagesPreviewEntity {
    var urls: List<String>? = null
    var current: String? = null
}
