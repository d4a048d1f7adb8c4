/*
 * Shows a dialog that unlocks one item with coins, built from the CoinsPayParams passed through
 * the fragment arguments. Once the activity exists it fills the texts, wires the buttons and asks
 * CoinsViewModel for product info. That info sets the price, pid and a pay status on the shared
 * params object and on the pay button's tag, which CoinsPayClickListener reads to pay, show a
 * rewarded ad or open the coins page. A successful pay notifies the callback, tracks the unlock
 * and dismisses; a rewarded ad triggers a fresh product info load.
 */
package com.gartetro.keep.coins

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.commonui.ext.showDialogFragmentSafely
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.coins.CoinsProductInfoEntity
import com.gartetro.keep.domain.utils.DomainUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.pay.premium.PremiumActivity
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent

class CoinsPayDialog : DialogFragment() {

    private var params: CoinsPayParams? = null
    private var callback: CoinsTaskListener? = null
    internal var viewModel: CoinsViewModel? = null

    companion object {
        fun newInstance(coinsPayParams: CoinsPayParams): CoinsPayDialog {
            val dialog = CoinsPayDialog()

            val bundle = Bundle()
            bundle.putParcelable("pay_info", coinsPayParams)
            dialog.arguments = bundle
            return dialog
        }
    }

    private fun getTitleText(): CharSequence {
        val stringId = params?.titleRes ?: R.string.unlock_workout
        return getString(stringId)
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        return inflater.inflate(R.layout.coins_pay_dialog_layout, container)
    }

    /**
     * The callback is held only in a field, not in the arguments, so a recreated dialog has none
     * until this is called again.
     */
    fun showWithCallback(manager: FragmentManager, callback: CoinsTaskListener) {
        this.callback = callback
        showDialogFragmentSafely(manager, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading params back from the arguments lets the dialog rebuild its state when the
        // fragment is recreated.
        params = arguments?.getParcelable("pay_info")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no params nothing is wired and the view model is never created, so the dialog only
        // shows its layout.
        params?.let { entity ->
            requireView().findViewById<TextView>(R.id.title).text = getTitleText()
            requireView().findViewById<TextView>(R.id.content).text = entity.name
            requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<KeepButton>(R.id.goPremium).setOnClickListener {
                context?.let { context ->
                    PremiumActivity.start(context)
                    dismiss()
                }
            }
            // The params object given here is the same one onProductInfoLoaded later fills with
            // price and pid, so a pay click sends those values.
            requireView().findViewById<KeepButton>(R.id.coinsPay).setOnClickListener(CoinsPayClickListener(entity, this))
            observeViewModel()
        }
    }


    private fun observeViewModel() {
        // The view model is scoped to this fragment, and both observers follow the fragment's
        // lifecycle.
        viewModel = ViewModelProviders.of(this).get(CoinsViewModel::class.java)
        viewModel?.productInfoLiveData?.observe(this, Observer { resource ->
            if (resource.isSuccess()) {
                resource.data?.data?.let { onProductInfoLoaded(it) }
            }
        })
        viewModel?.coinsPayLiveData?.observe(this, Observer { resource ->
            if (resource.isSuccess()) {
                onUnlockSuccess()
            }
        })
        // The first product info load starts only after both observers are attached.
        requestProductInfo()

    }

    private fun requestProductInfo() {
        val type = params?.entityType
        val id = params?.entityId
        // Both type and id must be non-empty, otherwise no request is made and the texts from
        // onActivityCreated stay.
        if (!type.isNullOrEmpty() && !id.isNullOrEmpty()) {
            viewModel?.requestProductInfo(type, id)
        }
    }

    /**
     * Runs on every product info load, including the reload after a rewarded ad, so the balance is
     * tracked each time.
     */
    private fun reportBalance(balance: Int) {
        // "page_coins_unlcok"
        val map = buildAnalyticsParams()
        map["balance"] = balance
        EventTracker.track(PageEvent("page_coins_unlcok", map))
    }

    private fun onUnlockSuccess() {
        // The caller is told first, before the reset, the analytics event and the dismiss.
        callback?.onCoinsTaskDone()
        DomainUtils.reset()
        AnalyticsTracker.track("coins_unlock", buildAnalyticsParams())
        dismiss()
    }

    private fun buildAnalyticsParams(): HashMap<String, Any> {
        // Keys are added only for non-null values, so missing params give an empty map.
        val map = HashMap<String, Any>()
        params?.entityType?.let {
            map["subject"] = it
        }
        params?.entityId?.let {
            map["subject_id"] = it
        }
        return map
    }

    @SuppressLint("SetTextI18n")
    private fun onProductInfoLoaded(data: CoinsProductInfoEntity.CoinsProductInfoData) {
        requireView().findViewById<CoinsWidget>(R.id.coinsWidget).let {
            it.setCoins(data.balance)
            it.visibility = View.VISIBLE
        }

        // Without purchase data the button's text and tag are left unchanged, but the balance is
        // still shown and reported.
        val entity = data.purchaseData
        if (entity != null) {
            params?.let { payParams ->
                payParams.coins = entity.price
                payParams.pid = entity.pid


                requireView().findViewById<KeepButton>(R.id.coinsPay).let {
                    val enabled = !payParams.entityType.isNullOrEmpty() && !payParams.entityId.isNullOrEmpty()
                    it.isEnabled = enabled
                }

                // 0: enough coins, 1: coins can be gained by watching an ad, 2: coins have to be earned elsewhere
                val status = when {
                    data.balance >= entity.price -> 0
                    data.isAdAvailable -> 1
                    else -> 2
                }
                if (status != 0) {
                    requireView().findViewById<TextView>(R.id.title).text = getString(R.string.insufficient_coin)
                    requireView().findViewById<TextView>(R.id.content).text = getString(
                            R.string.insufficient_coin_tips,
                            entity.price.toString())
                    if (1 == status) {
                        // A missing reward amount is shown as 0.
                        requireView().findViewById<KeepButton>(R.id.coinsPay).setText(getString(R.string.watch_video_gain_coins, (data.videoRewardCoins
                                        ?: 0).toString()))
                    } else {
                        requireView().findViewById<KeepButton>(R.id.coinsPay).setText(R.string.earn_more)
                    }
                } else {
                    // The enough-coins case restores the normal title, which matters when a reload
                    // after an ad turns status 1 into 0.
                    requireView().findViewById<TextView>(R.id.title).text = getTitleText()
                    requireView().findViewById<TextView>(R.id.content).text = "${payParams.name} ${entity.description}"
                    // Without a button text from the server the button keeps its current text.
                    entity.buttonText?.let {
                        requireView().findViewById<KeepButton>(R.id.coinsPay).setText(it)
                    }
                }
                // CoinsPayClickListener reads this tag: 0 pays, 1 shows an ad, anything else opens
                // the coins page.
                requireView().findViewById<KeepButton>(R.id.coinsPay).tag = status
            }
        }
        reportBalance(data.balance)
    }

    override fun onDestroy() {
        // Dropping the callback keeps the destroyed dialog from holding on to the caller.
        callback = null
        super.onDestroy()
    }

    /**
     * The reward callback ignores the event data and reloads product info, which refreshes the
     * balance, the status and the button.
     */
    internal fun showRewardedAd() {
        activity?.let {
            RewardedAdHelper.showRewardedAd(it,
                    activity) {
                requestProductInfo()
            }

        }
    }
}
