package com.gartetro.keep.setting.fragment

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gartetro.keep.common.listeners.AnimatorEndListener
import com.gartetro.keep.common.utils.MarketUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import kotlinx.android.synthetic.main.fragment_rate_us.*
import kotlinx.android.synthetic.main.fragment_rate_us.*

class RateUsFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_rate_us

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): RateUsFragment {
            return Fragment.instantiate(context, RateUsFragment::class.java.name, bundle) as RateUsFragment
        }
    }

    private var rating = 5

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        setupRatingBar()
        setupButtons()
    }

    private fun setupRatingBar() {
        lottieViewRateUsGuide.addAnimatorListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator?) {
                // The view may already be null if the animation ends after the view is destroyed.
                lottieViewRateUsGuide?.visibility = View.INVISIBLE
            }
        })
        ratingBarRateUs.setOnRatingBarChangeListener { _, rating, _ ->
            this.rating = rating.toInt()
            if (this.rating < 5) {
                textRateUsTips.setText(R.string.tell_your_thoughts)
            } else {
                textRateUsTips.setText(R.string.rate_us_tips)
            }

        }
    }

    private fun setupButtons() {
        // Closing leaves the rated flag unset. Only "Later" and the confirm button set it.
        imgRateUsClose.setOnClickListener {
            activity?.finish()
        }
        textRateUsLater.setOnClickListener {
            markRated()
            activity?.finish()
        }
        btnRateUsSure.setOnClickListener { rateAndFinish(it.context) }
    }

    private fun markRated() {
        PreferenceManager.notDeleteWhenLogoutDataProvider.isRateUsTips = true
        PreferenceManager.notDeleteWhenLogoutDataProvider.save()
    }

    private fun rateAndFinish(context: Context) {
        // Marks the app as rated before opening the market and finishing.
        markRated()
        AnalyticsTracker.track("support_review")
        MarketUtils.openAppMarket(context)
        activity?.finish()
    }
}
