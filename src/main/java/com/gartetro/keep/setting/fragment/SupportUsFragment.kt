/*
 * Runs a support screen where the user picks one of three donation products, buys it through Play
 * Billing, and rates the app. initView fills the product id list, selects the first donation,
 * wires the click and rating listeners, and only then creates the BillingHelper with
 * purchaseListener. From there, billing drives the screen through that callback. Setup triggers a
 * price query, purchases from history or updates are consumed if they are one of the three
 * donations, and a finished consume logs a commerce event. selectedSku is the shared state read by
 * both the buy button and the event log.
 */
package com.gartetro.keep.setting.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.BranchEventTracker
import com.gartetro.keep.pay.billing.BillingCallback
import com.gartetro.keep.pay.billing.BillingHelper
import kotlinx.android.synthetic.main.fragment_support_us.*

class SupportUsFragment : BaseFragment() {

    // Stays null if the fragment has no activity when the client is created. Every billing call
    // goes through a safe call, so price queries, purchases and consumes are then skipped without
    // error.
    private var billingHelper: BillingHelper? = null
    // Each product id is the running app's package name plus a suffix, so each app package queries
    // its own three products.
    private val donate2Sku = AppEnvironment.currentAppPackage + ".donation2"
    private val donate5Sku = AppEnvironment.currentAppPackage + ".donation5"
    private val donate10Sku = AppEnvironment.currentAppPackage + ".donation10"
    // Starts on donate2Sku, matching the selection drawn in initRateUsGuide. The buy button and
    // logPurchaseEvent both read this value.
    private var selectedSku: String = donate2Sku
    private val skuList = ArrayList<String>()
    private var rating = 5
    // Callbacks from BillingHelper. onSetupFinished is what starts the price query, so prices can
    // only appear after the helper reports setup.
    private val purchaseListener = object : BillingCallback {
        override fun onSetupFinished() {
            queryProducts()
        }

        // Each purchase from the history goes to consumePurchase, which filters out anything that
        // is not one of the three donations.
        override fun onPurchaseHistory(purchases: List<Purchase>) {
            purchases.forEach { it ->
                consumePurchase(it)
            }
        }

        override fun onPurchaseUpdate(purchase: Purchase?, responseCode: Int) {
            purchase?.let { it ->
                consumePurchase(it)
            }
        }

        // Logs whatever selectedSku is at this moment; the token and responseCode are not read.
        override fun onConsumeFinished(token: String, responseCode: Int) {
            logPurchaseEvent(selectedSku)
        }
    }

    // Order matters here. skuList must be filled before the billing setup callback calls
    // queryProducts, and a donation is selected before any listener can fire.
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initSkuList()
        initRateUsGuide()
        setupListeners()
        createBillingClient()
    }

    private fun initSkuList() {
        skuList.add(donate2Sku)
        skuList.add(donate5Sku)
        skuList.add(donate10Sku)
    }

    private fun initRateUsGuide() {
        selectDonation(textDonate2Dollar, layoutDonate2Dollar, donate2Sku)
        // Playback starts 500 ms after this call; the safe call inside the runnable skips playback
        // if the view lookup returns null by then.
        lottieViewRateUsGuide.postDelayed({
            lottieViewRateUsGuide?.playAnimation()
        }, 500)
        lottieViewRateUsGuide.addAnimatorListener(RateUsGuideListener())
    }

    private fun setupListeners() {
        titleBarSupportUs.leftIcon.setOnClickListener { activity?.finish() }
        btnSupportRateUs.setOnClickListener(RateUsClickListener)
        ratingBarSupportUs.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, score: Float, fromUser: Boolean) {
                // toInt truncates, so a score of 4.5 becomes 4 and shows tell_your_thoughts. Only
                // a full 5.0 shows rate_us_tips.
                rating = score.toInt()
                if (rating < 5) {
                    textRateUsTips.setText(R.string.tell_your_thoughts)
                } else {
                    textRateUsTips.setText(R.string.rate_us_tips)
                }
            }
        })
        layoutDonate2Dollar.setOnClickListener {
            selectDonation(textDonate2Dollar, layoutDonate2Dollar, donate2Sku)
        }
        layoutDonate5Dollar.setOnClickListener {
            selectDonation(textDonate5Dollar, layoutDonate5Dollar, donate5Sku)
        }
        layoutDonate10Dollar.setOnClickListener {
            selectDonation(textDonate10Dollar, layoutDonate10Dollar, donate10Sku)
        }
        btnSupportDonate.setOnClickListener {
            launchPurchase()
        }
    }

    private fun createBillingClient() {
        billingHelper = activity?.let {
            BillingHelper(it, purchaseListener)
        }
    }

    private fun queryProducts() {
        // Queries the three ids as in-app products. The listener ignores the returned list and,
        // when the response is OK, reads each product back through getSkuDetails.
        billingHelper?.querySkuDetailsAsync("inapp", skuList, object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    updatePrices()
                }
            }
        })
    }

    // A label keeps the text from its layout when its product has no details or no price.
    private fun updatePrices() {
        val sku2 = getSkuDetails(donate2Sku)
        sku2?.price?.let {
            textDonate2Dollar?.text = it
        }
        val sku5 = getSkuDetails(donate5Sku)
        sku5?.price?.let {
            textDonate5Dollar?.text = it
        }
        val sku10 = getSkuDetails(donate10Sku)
        sku10?.price?.let {
            textDonate10Dollar?.text = it
        }
    }

    private fun getSkuDetails(sku: String): SkuDetails? {
        return billingHelper?.getSkuDetails(sku)
    }

    private fun launchPurchase() {
        billingHelper?.launchPurchaseFlow(selectedSku, ArrayList(), "inapp")
    }

    private fun consumePurchase(purchase: Purchase) {
        // Only the three donation ids are consumed; any other product from the history or an
        // update is left alone.
        if (skuList.contains(purchase.sku)) {
            billingHelper?.consume(purchase.purchaseToken)
        }
    }

    private fun logPurchaseEvent(sku: String?) {
        // A null or empty id logs nothing, and so does an id with no details from the helper.
        if (sku == null || sku.isEmpty()) return
        // For example, a priceAmountMicros of 1990000 is reported as 1990000 / 1,000,000.0 = 1.99.
        getSkuDetails(sku)?.let { skuDetails ->
            // the price amount is reported in micro-units
            BranchEventTracker.trackCommerceEvent(activity, BranchEventTracker.purchaseEvent,
                    hashMapOf("sku" to skuDetails.sku,
                            "price" to skuDetails.priceAmountMicros.div(1000_000.0),
                            "currency" to skuDetails.priceCurrencyCode))
        }
    }

    override fun onDestroy() {
        // Releases the helper before the fragment's own teardown runs.
        billingHelper?.run { destroy() }
        super.onDestroy()
    }

    // Clearing all six views first leaves exactly one text and layout pair selected, the one
    // passed in.
    private fun selectDonation(textView: TextView, layout: LinearLayout, sku: String) {
        selectedSku = sku
        resetSelection()
        textView.isSelected = true
        layout.isSelected = true
    }

    private fun resetSelection() {
        textDonate2Dollar.isSelected = false
        textDonate5Dollar.isSelected = false
        textDonate10Dollar.isSelected = false
        layoutDonate2Dollar.isSelected = false
        layoutDonate5Dollar.isSelected = false
        layoutDonate10Dollar.isSelected = false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_support_us
    }

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): SupportUsFragment {
            return Fragment.instantiate(context,
                    SupportUsFragment::class.java.name,
                    bundle) as SupportUsFragment
        }
    }
}
