/*
 * Carries a single message string, which is null until set.
 */
package com.gartetro.keep.webview.model

class JsToastDataEntity {
    var msg: String? = null
}
