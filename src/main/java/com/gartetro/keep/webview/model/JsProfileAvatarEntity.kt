/*
 * Holds one avatar string, which is null until set; there is no logic.
 */
package com.gartetro.keep.webview.model

class JsProfileAvatarEntity {
    var avatar: String? = null
}
