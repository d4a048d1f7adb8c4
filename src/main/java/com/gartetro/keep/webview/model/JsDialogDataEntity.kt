/*
 * A plain dialog text holder; its strings start null and showCancel starts false.
 */
package com.gartetro.keep.webview.model

class JsDialogDataEntity {
    var title: String? = null
    var msg: String? = null
    var confirmText: String? = null
    var cancelText: String? = null
    var showCancel: Boolean = false
}
