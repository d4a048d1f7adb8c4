/*
 * Keeps the handler names in one read-only list that is built once with the object; listOf fixes
 * its order and content, so adding a handler means editing this list.
 */
package com.gartetro.keep.webview

/**
 * A Kotlin object: there is one instance per process, created on first access.
 */
object WebViewConstants {

    /**
     * js 可调用的 native handler 名
     */
    val HANDLER_NAME_LIST = listOf(
            "showModal",
            "showToast",
            "enableOnBack",
            "stopLoadingAnimation",
            "showOptionMenu",
            "hideOptionMenu",
            "earnCoin",
            "stayHighlight",
            "launchPay",
            "configWebBarStyle",
            "checkJsApi",
            "setScheduleNewPlan",
            "closeWebview",
            "inviteFriend",
            "previewImages",
            "setUserPageAvatar",
            "trackPage",
            "trackEvent",
            "customSchedule",
            "getLocalPrice",
            "requestLogin",
            "setTitle",
            "redirectTo",
            "navigateTo",
            "shotScreenShare",
            "getTitleBarHeight",
            "setTitleOpacity")
}
