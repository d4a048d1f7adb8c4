/*
 * Hosts web pages and inline HTML inside the app and connects them to native features through a
 * JavaScript bridge. Pages request native actions by calling named handlers: one shared listener
 * receives each call, decodes its JSON payload and forwards it to the JsNativeCallBack, the
 * actionbar owner, analytics or the account service, answering through the bridge callback where
 * one is given. In the other direction, native code calls JS handlers such as "onShow" or "onBack"
 * with empty data. The last URL loaded here decides whether a later URL opens in this view or goes
 * to the schema router. After construction, init must run before setJsCallback, and destroy
 * detaches the callback and ends pending shares and actionbar configs.
 */
package com.gartetro.keep.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.logger.AppLogger
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.keep.webview.actionbarconfig.ActionbarConfigHandler
import com.gartetro.keep.webview.actionbarconfig.ActionbarOwner
import com.gartetro.keep.webview.actionbarconfig.DummyActionbarOwner
import com.gartetro.keep.webview.model.JsCallBackResult
import com.gartetro.keep.webview.model.JsDialogDataEntity
import com.gartetro.keep.webview.model.JsImagesPreviewEntity
import com.gartetro.keep.webview.model.JsProfileAvatarEntity
import com.gartetro.keep.webview.model.JsResponseEntity
import com.gartetro.keep.webview.model.JsScheduleEntity
import com.gartetro.keep.webview.model.JsToastDataEntity
import com.gartetro.keep.webview.share.ScreenshotShareHandler
import com.gartetro.keep.webview.share.ShareHandler
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Subscription

/**
 * 内嵌浏览器封装
 */
class KeepWebView : WebViewWithAuth {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Starts as an empty implementation and returns to one in destroy, so handler calls that
     * arrive before setJsCallback or after teardown do not reach a real callback.
     */
    private var jsNativeCallBack: JsNativeCallBack = JsNativeEmptyImpl()
    /**
     * Set to true when the page calls "enableOnBack" and never reset in this class, so from then
     * on the page is asked before a back press leaves it.
     */
    private var isEnableOnBack = false
    /**
     * Held so destroy can cancel a share still in progress; a second share overwrites the
     * reference to the first.
     */
    private var shareScreenshotSubscription: Subscription? = null
    private var customActionbarSubscription: Subscription? = null
    private var keepWebViewClient: KeepWebViewClient? = null
    private var keepWebChromeClient: KeepWebChromeClient? = null
    /**
     * Receives "configWebBarStyle" requests; by default it is a dummy owner.
     */
    var actionbarOwner: ActionbarOwner = DummyActionbarOwner()
    var schemaSource: String = ""
    private var lastUrl: String? = null

    /**
     * True only when lastUrl has the query parameter noredirect=1. It is read only after
     * shouldInSituLoad has checked that lastUrl is not empty.
     */
    private val isNoRedirect: Boolean
        get() {
            val uri = Uri.parse(lastUrl)
            val urlString = uri.getQueryParameter("noredirect")
            return urlString != null && "1" == urlString
        }

    /**
     * Handlers are registered first, then both clients are built with the current callback and
     * installed through super, which bypasses the type checks in this class's overrides.
     */
    override fun init(context: Context) {
        super.init(context)
        handlerJsCallNative()
        keepWebViewClient = KeepWebViewClient(this, jsNativeCallBack)
        keepWebChromeClient = KeepWebChromeClient(jsNativeCallBack)
        super.setWebViewClient(keepWebViewClient)
        super.setWebChromeClient(keepWebChromeClient)
    }

    /**
     * Passes the new callback to both clients, so init must have run before this call or the
     * non-null assertions throw.
     */
    fun setJsCallback(jsNativeCallBack: JsNativeCallBack) {
        this.jsNativeCallBack = jsNativeCallBack
        keepWebViewClient!!.setJsNativeCallBack(jsNativeCallBack)
        keepWebChromeClient!!.setJsNativeCallBack(jsNativeCallBack)
    }

    fun smartLoadUrl(url: String?) {
        if (url == null) return
        if (url.startsWith("http") || url.startsWith("https")) {
            lastUrl = url
            if (isKeepUrl(url)) {
                loadUrlWithAuth(url)
            } else {
                super.loadUrl(url)
            }
        } else if (url.startsWith("keep://")) {
            // keep:// urls are not loaded here
        } else {
            lastUrl = url
            val baseUrl = "keep://base"
            loadDataWithBaseURL(baseUrl, url, "text/html", "UTF-8", "")
        }
    }

    /**
     * Empty input is ignored. Otherwise the URL either loads in this view or is handed to the
     * system or the schema router.
     */
    fun openUrlOverload(url: String?) {
        if (url == null || url.isEmpty()) {
            // 忽略
        } else if (shouldInSituLoad(url)) {
            smartLoadUrl(url)
        } else {
            // 透到系统处理或处理schema
            parseSchema(url)
        }
    }

    /**
     * Market links open an external viewer and then finish the hosting Activity. If no app can
     * handle the link, startActivity throws before finish, so the page stays open.
     */
    private fun parseSchema(url: String?) {
        url?.also {
            if (it.startsWith("market://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(it)
                    context.startActivity(intent)
                    if (context is Activity) {
                        (context as Activity).finish()
                    }
                } catch (ignored: ActivityNotFoundException) {
                }

            } else if (it.startsWith("keepyogaintl://open?") || it.startsWith("keepintl://open?")) {
                // these open schemes are ignored
            } else {
                // Any other URL, including http(s) URLs that shouldInSituLoad rejected, goes to
                // the schema router.
                SchemaRouter2.openSchema(context, it)
            }
        }
    }

    /**
     * 是否在当前webview加载url
     */
    private fun shouldInSituLoad(url: String): Boolean {
        val isInSituLoad = (url == lastUrl ||
                ((!lastUrl.isNullOrEmpty()) && (url.startsWith("http")
                        && lastUrl!!.startsWith("http")
                        && !isKeepUrl(url)
                        && !isKeepUrl(lastUrl)))
                || (!lastUrl.isNullOrEmpty())
                && (lastUrl!!.startsWith(UrlConfig.getShowUrl() + "event/redirect") || isNoRedirect))
        return isInSituLoad
    }

    fun isKeepUrl(mUrl: String?): Boolean {
        var isFromKeep = false
        if (mUrl == null || mUrl.isEmpty()) {
            return false
        }
        val uri = Uri.parse(mUrl)
        val host = uri.host
        if (host != null && host.endsWith(".appvendor.example")) {
            isFromKeep = true
        }
        return isFromKeep
    }

    private fun handlerJsCallNative() {
        val handlerNameList = WebViewConstants.HANDLER_NAME_LIST
        // One listener serves every name in the list, and only those names reach it. A listed name
        // with no branch below is silently ignored, and so are payloads that fail to parse into
        // null entities.
        registerHandlers(handlerNameList, object : INativeCallJsHandler {

            override fun OnHandler(scheme: String?, data: String?, function: CallBackFunction?) {
                if (scheme == null) {
                } else {
                    when (scheme) {
                        "showModal" -> showDialog(GsonUtils.fromJson(data, JsDialogDataEntity::class.java), function)
                        "showToast" -> ToastUtils.show(GsonUtils.fromJson(data, JsToastDataEntity::class.java)?.msg)
                        "enableOnBack" -> isEnableOnBack = true
                        "stopLoadingAnimation" -> jsNativeCallBack.onReceivedStopAnimation()
                        "showOptionMenu" -> jsNativeCallBack.showOptionMenu()
                        "earnCoin" -> {
                            // The type and parentType fields both come from the same payload, and
                            // the page's callback is passed through for the answer.
                            val entity1 = GsonUtils.fromJson(data, JsResponseEntity::class.java)
                            val type = entity1?.type
                            jsNativeCallBack.coinsTask(type,
                                    GsonUtils.fromJson(data, JsResponseEntity::class.java)?.parentType, function)
                        }
                        "stayHighlight" -> jsNativeCallBack.onWeakLock()
                        "launchPay" -> {
                            val entity = GsonUtils.fromJson(data, JsResponseEntity::class.java)
                            jsNativeCallBack.onLaunchPay(entity?.skuId)
                        }
                        "configWebBarStyle" -> data?.let { handleActionbarConfig(it) }
                        "checkJsApi" -> checkJsApi(data ?: "", function!!)
                        "setScheduleNewPlan" -> {
                            GsonUtils.fromJson(data, JsScheduleEntity::class.java)
                            // A null entity passes a null scheduleId on to the callback.
                            jsNativeCallBack.setScheduleNewPlan(GsonUtils.fromJson(data, JsScheduleEntity::class.java)?.scheduleId)
                        }
                        "closeWebview" -> jsNativeCallBack.finishThisPage()
                        "inviteFriend" -> jsNativeCallBack.onInviteFriend()
                        "previewImages" -> jsNativeCallBack.onPreviewImages(GsonUtils.fromJson(data, JsImagesPreviewEntity::class.java))

                        "setUserPageAvatar" ->
                            jsNativeCallBack.onAvatarClick(GsonUtils.fromJson(data, JsProfileAvatarEntity::class.java)?.avatar)

                        "hideOptionMenu" -> jsNativeCallBack.hideOptionMenu()
                        "trackPage" -> {
                            // Sends a page view; see trackPage for the expected payload.
                            trackPage(data)
                        }
                        "customSchedule" -> jsNativeCallBack.goCustomSchedule()
                        "getLocalPrice" -> jsNativeCallBack.getLocalPrice(
                                (GsonUtils.fromJson(data, JsResponseEntity::class.java)?.skuList ?: emptyList<JsResponseEntity.SkuItem>())
                                        .filter { it.skuId != null }
                                        .map {
                                            it.skuId!!
                                        },
                                function)
                        "trackEvent" -> trackEvent(data)
                        "requestLogin" -> handleLogin()
                        "setTitle" -> jsNativeCallBack.onChangeTitle(GsonUtils.fromJson(data, JsResponseEntity::class.java)?.title)
                        "redirectTo" -> smartLoadUrl(GsonUtils.fromJson(data, JsResponseEntity::class.java)?.url)
                        "shotScreenShare" -> if (data != null && function != null) screenshotShare(data, function)
                        "getTitleBarHeight" -> jsNativeCallBack.getTitleBarHeightDp(function)
                        "navigateTo" -> smartLoadUrl(GsonUtils.fromJson(data, JsResponseEntity::class.java)?.url)
                        "setTitleOpacity" -> jsNativeCallBack.setTitleOpacity(GsonUtils.fromJson(data, JsResponseEntity::class.java)
                                ?.opacity ?: 0.0)
                    }
                }
            }
        })
    }

    /**
     * Does nothing if no AccountService is registered with the router.
     */
    private fun handleLogin() {
        val service = KRouter.getService(AccountService::class.java)
        service?.login(context)
    }

    /**
     * Adapts the JS callback to ShareHandler for the screenshot flow. The page receives "true" or
     * "false" from the emitted result, and any error also reports "false".
     */
    private fun screenshotShare(data: String, function: CallBackFunction) {
        val shareHandler = object : ShareHandler {
            override fun shareToFacebook(contentUrl: String): Observable<Boolean> {
                return jsNativeCallBack.shareToFacebook(contentUrl)
            }

            override fun shareToInstagram(imageUri: Uri): Observable<Boolean> {
                return jsNativeCallBack.shareToInstagram(imageUri)
            }

        }

        shareScreenshotSubscription = ScreenshotShareHandler(shareHandler)
                .handleScreenshotShare(this, data)
                .subscribe({ function.onCallBack(it.toString()) }, { function.onCallBack(false.toString()) })
    }

    /**
     * The config handler may name a JS handler to call back. That handler is invoked with empty
     * data, and a null name is skipped.
     */
    private fun handleActionbarConfig(data: String) {
        customActionbarSubscription =
                ActionbarConfigHandler(actionbarOwner, {
                    it?.apply {
                        emptyHandlerCallBack(it)
                    }
                })
                        .handleActionbarConfig(data)
                        .subscribe()
    }

    /**
     * Each requested API name is marked true if it is a registered handler and false otherwise.
     * For example, ["showToast","foo"] yields {"showToast":true,"foo":false} when only showToast
     * is registered. Duplicate names collapse into one entry, and a null entity gives an empty
     * map. The function must be non-null, because the caller asserts it.
     */
    private fun checkJsApi(data: String, function: CallBackFunction) {
        val entity = Gson().fromJson(data, JsResponseEntity::class.java)
        val jsApiSupported: MutableList<String> = ArrayList<String>(entity?.jsApi ?: emptyList<String>()).apply { retainAll(WebViewConstants.HANDLER_NAME_LIST) }
        val jsApiUnSupported: MutableList<String> = ArrayList<String>(entity?.jsApi ?: emptyList<String>()).apply { removeAll(WebViewConstants.HANDLER_NAME_LIST) }
        val result = HashMap<String, Boolean>()
        for (i in jsApiSupported.indices) {
            result[jsApiSupported[i]] = true
        }

        for (i in jsApiUnSupported.indices) {
            result[jsApiUnSupported[i]] = false
        }
        val dataCheckJs = JsCallBackResult.CheckJsApiResult().apply { checkResult = result }
        AppLogger.log("KeepWebView","checkJsApi: ${GsonUtils.toJson(dataCheckJs)}")
        function.onCallBack(Gson().toJson(dataCheckJs))
    }

    /**
     * A null payload shows nothing. Confirm replies with confirm "true" and the secondary button
     * replies with "false"; with no callback, taps reply to nothing.
     */
    private fun showDialog(dialogData: JsDialogDataEntity?, callBack: CallBackFunction?) {
        if (dialogData == null) return

        // When showCancel is false the secondary label is empty, which is the only way the dialog
        // signals no cancel option.
        var cancelText: String? = ""
        if (dialogData.showCancel) {
            cancelText = dialogData.cancelText
        }

        CustomDialog.Builder(context)
                .title(dialogData.title ?: "")
                .contentTextBuilder(dialogData.msg ?: "")
                .mainActionTextBuilder(dialogData.confirmText ?: "")
                .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        val result = JsCallBackResult()
                        result.confirm = "true"
                        callBack?.onCallBack(Gson().toJson(result))
                    }
                })
                .secondaryActionTextBuilder(cancelText ?: "")
                .secondaryActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        val result = JsCallBackResult()
                        result.confirm = "false"
                        callBack?.onCallBack(Gson().toJson(result))
                    }
                }).createDialog()
                .show()
    }

    // js回调方法
    fun callOnShow() {
        emptyHandlerCallBack("onShow")
    }

    fun callOnHide() {
        emptyHandlerCallBack("onHide")
    }

    fun callOnRefresh() {
        emptyHandlerCallBack("onPullDownRefresh")
    }

    fun onPageShare() {
        emptyHandlerCallBack("onPageShare")
    }

    fun onRedraw() {
        emptyHandlerCallBack("onRedraw")
    }

    /**
     * Browser history is used first; only when there is nothing to go back to does the page or the
     * host decide whether to leave.
     */
    fun callOnBack() {
        if (canGoBack()) {
            goBack()
        } else {
            handleEnableOnBack()
        }
    }

    /**
     * Expects {"event": name, "params": {...}}. A missing key or malformed JSON throws
     * JSONException, which is logged, and nothing is tracked. Null or empty input is skipped.
     */
    private fun trackEvent(eventInfo: String?) {
        if (eventInfo != null && !eventInfo.isEmpty()) {
            try {
                val jsonObject = JSONObject(eventInfo)
                val event = jsonObject.getString("event")
                val paramsJsonObject = jsonObject.getJSONObject("params")
                val params = jsonToMap(paramsJsonObject)
                AnalyticsTracker.track(event, params)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Same payload shape and failure handling as trackEvent, but the event goes to the page-event
     * tracker.
     */
    private fun trackPage(eventInfo: String?) {
        if (eventInfo != null && !eventInfo.isEmpty()) {
            try {
                val jsonObject = JSONObject(eventInfo)
                val event = jsonObject.getString("event")
                val paramsJsonObject = jsonObject.getJSONObject("params")
                val params = jsonToMap(paramsJsonObject)
                EventTracker.track(PageEvent(event, params))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * A shallow copy: nested objects and arrays remain JSONObject or JSONArray values, and JSON
     * null remains JSONObject.NULL.
     */
    private fun jsonToMap(jsonObject: JSONObject): HashMap<String, Any> {

        val map = HashMap<String, Any>()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = jsonObject.get(key)
            map[key] = value
        }
        return map

    }

    /**
     * Once enabled, the page is asked through "onBack" and its canBack answer is forwarded. A
     * reply that parses to null, or lacks canBack, counts as true. Without enableOnBack, the host
     * is told at once that it may go back.
     */
    private fun handleEnableOnBack() {
        if (isEnableOnBack) {
            callHandler("onBack", "", CallBackFunction { data ->
                val entity = Gson().fromJson(data, JsResponseEntity::class.java)
                jsNativeCallBack.onBack(entity?.canBack ?: true)
            })
        } else {
            jsNativeCallBack.onBack(true)
        }
    }

    /**
     * Fires a JS event with empty data and no reply callback.
     */
    private fun emptyHandlerCallBack(handlerName: String) {
        callHandler(handlerName, "", null)
    }

    private fun registerHandlers(handlerNameList: List<String>, handler: INativeCallJsHandler) {
        for (handlerName in handlerNameList) {
            registerHandler(handlerName, handler)
        }
    }

    /**
     * Wraps the shared handler so that each bridge registration passes its own name, which is how
     * the when block in handlerJsCallNative tells the calls apart.
     */
    private fun registerHandler(handlerName: String, handler: INativeCallJsHandler) {
        val jsBridgeHandler = BridgeHandler { data, function -> handler.OnHandler(handlerName, data, function) }
        registerHandler(handlerName, jsBridgeHandler)
    }

    /**
     * The callback is swapped for an empty one before teardown, so bridge calls that arrive late
     * do nothing.
     */
    override fun destroy() {
        this.jsNativeCallBack = JsNativeEmptyImpl()
        if (shareScreenshotSubscription != null) {
            shareScreenshotSubscription!!.unsubscribe()
        }
        if (customActionbarSubscription != null) {
            customActionbarSubscription!!.unsubscribe()
        }
        super.destroy()
    }

    /**
     * Null or empty URLs are ignored instead of being passed to the base view.
     */
    override fun loadUrl(url: String?) {
        if (url != null && url.isNotEmpty()) {
            super.loadUrl(url)
        }
    }

    /**
     * Only BridgeWebViewClient instances are accepted here; any other client throws, which keeps
     * the JS bridge in place.
     */
    override fun setWebViewClient(client: WebViewClient) {
        if (client is BridgeWebViewClient) {
            super.setWebViewClient(client)
        } else {
            throw UnsupportedOperationException("do not use")
        }
    }

    /**
     * Only KeepWebChromeClient is accepted, so the chrome client always carries a
     * JsNativeCallBack; any other client throws.
     */
    override fun setWebChromeClient(client: WebChromeClient) {
        if (client is KeepWebChromeClient) {
            super.setWebChromeClient(client)
        } else {
            throw UnsupportedOperationException("do not use")
        }
    }
}
