/*
 * Hosts the subscription web page and connects its JavaScript calls to Google Play subscription
 * billing, invite sharing and analytics. initView loads the page for the routed path, then creates
 * the view model and the billing helper; after that the page asks for local prices or launches a
 * purchase. A finished purchase is recorded through the view model, and its pay-success result
 * triggers tracking and a profile refresh. The refreshed profile then closes the page.
 * pendingProductId and purchasedSkus carry state from the purchase launch to the billing
 * callbacks.
 */
package com.gartetro.keep.pay.premium

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsResponseListener
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.chenenyu.router.annotation.Route
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.data.model.social.InviteInfo
import com.gartetro.keep.domain.share.model.InviteShareData
import com.gartetro.keep.domain.utils.GlobalEventHub
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.intl.analytics.BranchEventTracker
import com.gartetro.keep.pay.billing.BillingCallback
import com.gartetro.keep.pay.billing.BillingHelper
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.keep.webview.ActionbarWebViewActivity
import com.gartetro.keep.webview.KeepWebView
import com.gartetro.keep.webview.model.JsCallBackResult
import com.gartetro.keepshare.ShareLogParams
import com.gartetro.keepshare.ShareUtils
import kotlinx.android.synthetic.main.activity_premium.*

@Route(value = ["keepintl://subscription", "keepintl://subscription/interstitial"], interceptors = ["PremiumInterceptor"])
@Page
class PremiumActivity : ActionbarWebViewActivity() {

    companion object Launcher {
        fun start(context: Context) {
            ActivityNavigator.startActivityWithIntent(context, PremiumActivity::class.java, Intent())
        }
    }

    private lateinit var viewModel: PremiumRewardViewModel

    // Invite text from the last successful invite load. While it is null, sharing first fetches it
    // and shares once it arrives.
    private var shareContent: InviteShareData? = null

    private var billingManager: BillingHelper? = null
    // Skus of auto-renewing purchases from purchase history, passed to launchPurchaseFlow with
    // each new purchase.
    private val purchasedSkus = arrayListOf<String>()

    // Set by startPurchase so the purchase callback can track the price of the sku the user
    // picked.
    private var pendingProductId: String? = null

    // Injected by Router.injectParams in initView. It is appended to the show URL, and its source
    // query parameter feeds analytics.
    @InjectParam(key = "intent.key.path")
    var path: String? = "promotion"

    override fun bindWebView(): KeepWebView = webView

    private val billingCallback = object : BillingCallback {
        // Disconnection and billing errors only dismiss the progress dialog; the user stays on the
        // page.
        override fun onBillingDisconnected(responseCode: Int) {
            dismissProgressDialog()
        }

        /**
         * 谷歌支付
         */
        override fun onPurchaseUpdate(purchase: Purchase?, responseCode: Int) {
            // Only a non-null purchase is recorded. The view model's pay-success result then
            // drives tracking and closing.
            purchase?.let {
                viewModel.recordPurchase(it)
                trackSkuPrice(BranchEventTracker.purchaseEvent, pendingProductId)
            }
        }

        override fun onPurchaseHistory(purchases: List<Purchase>) {
            purchases.filter { purchase: Purchase -> purchase.isAutoRenewing }
                    .forEach { purchase: Purchase -> purchasedSkus.add(purchase.sku) }
        }

        override fun onBillingError(responseCode: Int) {
            dismissProgressDialog()
        }
    }

    override fun getResLayoutId(): Int = R.layout.activity_premium

    override fun setFullScreenWebView() {
    }

    override fun setDisplayOpaqueActionbar() {
    }

    override fun initView() {
        Router.injectParams(this)
        // The path is appended as-is to the show URL, so a routed path can carry a query string
        // such as a source parameter.
        val url = UrlConfig.getShowUrl() + path
        webView.smartLoadUrl(url)
        initViewModel()
        initBilling()
    }

    override fun onBackPressed() {
        // Back and the title-bar close both log the same close event with the page's source.
        AnalyticsTracker.track("subscription_close_click", buildAnalyticsParams())
        super.onBackPressed()
    }

    override fun finishThisPage() {
        AnalyticsTracker.track("subscription_close_click", buildAnalyticsParams())
        super.finishThisPage()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(PremiumRewardViewModel::class.java)
        viewModel.inviteLiveData.observe(this, Observer<Resource<InviteInfo>> { d ->
            if (d?.isSuccess == true) {
                d.data?.data?.let {
                    shareContent = InviteShareData(it.title, it.message, it.deepLink)
                    // Passing the fresh data into shareContent completes a share request that
                    // started while shareContent was null, by opening the share sheet.
                    shareContent(shareContent)
                }
            }
        })

        viewModel.paySuccessLiveData.observe(this, Observer<Resource<CommonResponse>> { n ->
            if (n?.isSuccess == true) {
                trackPaySuccess()
                // The refreshed profile is observed below, and its arrival is what closes the page
                // after a successful payment.
                viewModel.refreshProfile()
            }
            if (n?.isError == true) {
                dismissProgressDialog()
            }
        })
        viewModel.profileProxy.asLiveData().observe(this, Observer<LoginResponseEntity> {
            // Any profile emission while the page is open dismisses the dialog and closes the
            // page.
            if (!isFinishing) {
                dismissProgressDialog()
                finish()
            }
        })
    }

    private fun buildAnalyticsParams(): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        // The source comes from the path's query. For the path promotion?source=home it is home,
        // and a path with no source, such as the default promotion, yields subscription.
        val source = Uri.parse(path).getQueryParameter("source")
        params["source"] = source ?: "subscription"
        return params
    }

    private fun trackPaySuccess() {
        AnalyticsTracker.track("subscription_pay_success", buildAnalyticsParams())
        GlobalEventHub.notifyPaySuccess()
    }

    override fun onInviteFriend() {
        shareContent(shareContent)
    }

    override fun onLaunchPay(productId: String?) {
        // A null product id from the page is ignored without tracking.
        productId ?: return
        val params = buildAnalyticsParams()
        params["productId"] = productId
        AnalyticsTracker.track("subscription_pay_click", params)
        startPurchase(productId)
    }

    override fun getLocalPrice(skuList: List<String>?, callBackFunction: CallBackFunction?) {
        // When the helper exists but is not ready, the page gets an empty sku list at once instead
        // of waiting for a query.
        if (billingManager?.isReady() == false) {
            val result = JsCallBackResult()
            result.skuList = arrayListOf()
            callBackFunction?.onCallBack(GsonUtils.toJson(result))
            return
        }
        skuList?.let {
            billingManager?.querySkuDetailsAsync(BillingClient.SkuType.SUBS,
                    it, SkuDetailsResponseListener { responseCode, skuDetailsList ->
                if (responseCode == BillingClient.BillingResponse.OK) {
                    val callResult = JsCallBackResult()
                    val localPrices = arrayListOf<JsCallBackResult.LocalPrice>()
                    skuDetailsList?.forEach { skuDetails ->
                        val localPrice = JsCallBackResult.LocalPrice()
                        localPrice.skuId = skuDetails.sku
                        // priceAmountMicros is the price times one million, so 4,990,000 becomes
                        // 499, in hundredths of the currency unit. priceDesc keeps the store's
                        // formatted price string.
                        localPrice.price = (skuDetails.priceAmountMicros / 10000)
                        localPrice.priceDesc = skuDetails.price
                        localPrices.add(localPrice)
                    }
                    callResult.skuList = localPrices
                    callBackFunction?.onCallBack(GsonUtils.toJson(callResult))
                }
            })
        }
    }

    private fun initBilling() {
        billingManager = BillingHelper(this, billingCallback)
    }

    private fun startPurchase(productId: String) {
        // The progress dialog stays up until a billing error, an error result from the pay request
        // or the profile refresh dismisses it.
        showProgressDialog()
        pendingProductId = productId
        billingManager?.launchPurchaseFlow(productId, purchasedSkus, BillingClient.SkuType.SUBS)
        trackSkuPrice(BranchEventTracker.initiatePurchaseEvent, productId)
    }

    private fun trackSkuPrice(eventName: String, sku: String?) {
        // Null or empty skus track nothing. If the billing helper returns no details for the sku,
        // no event is sent either.
        if (sku?.isNotEmpty() != true) return
        val skuDetailsData = billingManager?.getSkuDetails(sku)
        skuDetailsData?.run {
            val params = hashMapOf<String, Any>()
            params["currency"] = this.priceCurrencyCode
            // Here the price is in whole units, so 4,990,000 micros becomes 4.99.
            params["price"] = this.priceAmountMicros / 1000000.0
            params["sku"] = this.sku
            BranchEventTracker.trackCommerceEvent(this@PremiumActivity, eventName, params)
        }
    }

    private fun shareContent(shareContent: InviteShareData?) {
        // A null value means the invite data is not loaded yet. This branch shows progress and
        // refreshes, and the inviteLiveData observer then calls back here with the data.
        if (shareContent != null) {
            dismissProgressDialog()
            AnalyticsTracker.track("subscription_earn_click")
            ShareUtils.share(this, buildShareBuilder(shareContent))
        } else {
            showProgressDialog()
            viewModel.refreshInvite()
        }
    }

    private fun buildShareBuilder(shareContent: InviteShareData): ShareUtils.Builder = ShareUtils.Builder(this)
            .setTitle(shareContent.title)
            .setDescription(shareContent.description)
            .setLogParams(ShareLogParams.Builder().setSource("subscription").build())

    override fun getCustomTitleBar(): CustomTitleBarItem = titleBarPremium

    override fun onDestroy() {
        billingManager?.destroy()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish so the page slides out downward instead of using the
        // default exit animation.
        overridePendingTransition(0, R.anim.slide_out_from_bottom)
    }
}
