/*
 * Card view that fills a native banner ad into its inflated layout and registers the ad's views
 * for clicks. create inflates the layout, whose root must be this class for the cast to hold, and
 * bindAd then takes the banner from the AdModel. A null model, or one without a banner, leaves the
 * view untouched. Binding first unregisters the ad from earlier views, then rebuilds the choices
 * view, sets the texts and button style, and registers the layout, icon and clickable views.
 */
package com.calnozo.ad.service.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdIconView
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.commonui.widget.KeepButton
import com.calnozo.ad.service.model.AdModel
import com.calnozo.adservice.R

class FacebookBannerAdView : CardView, ViewProvider{
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    fun bindAd(ad: AdModel?) {

        ad?.getBannerAd()?.run {
            this.unregisterView()
            // Create the AdChoicesView
            val adChoicesView = AdChoicesView(context, this, true)
            val aic = findViewById<LinearLayout>(R.id.adChoicesContainer)
            // Cleared first so that rebinding does not stack a second choices view.
            aic.removeAllViews()
            aic.addView(adChoicesView, 0)

            // Set the Text.
            findViewById<TextView>(R.id.title).text = this.advertiserName
            findViewById<KeepButton>(R.id.callToAction).apply {
                // INVISIBLE keeps the button's space in the layout, so the surrounding text does
                // not shift.
                visibility = if (this@run.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            }
            // The style number depends on the current app and is passed straight to the button.
            findViewById<KeepButton>(R.id.callToAction).setButtonStyle(when (AppEnvironment.currentApp) {
                App.training -> 2
                App.yoga -> 6
                App.women -> 9
            })
            // When adCallToAction is null the button keeps whatever text it already had.
            this.adCallToAction?.run {
                findViewById<KeepButton>(R.id.callToAction).setText(this)
            }
            findViewById<TextView>(R.id.body).text = this.adBodyText

            // Taps on any of these views count as clicks on the ad; the ad layout and the icon are
            // also passed separately.
            val clickableViews = ArrayList<View>()
            clickableViews.add(findViewById<TextView>(R.id.title))
            clickableViews.add(findViewById<TextView>(R.id.body))
            clickableViews.add(findViewById<KeepButton>(R.id.callToAction))
            clickableViews.add(findViewById<LinearLayout>(R.id.adChoicesContainer))
            clickableViews.add(findViewById<AdIconView>(R.id.icon))
            clickableViews.add(findViewById<TextView>(R.id.adChoice))
            this.registerViewForInteraction(findViewById<RelativeLayout>(R.id.adLayout), findViewById<AdIconView>(R.id.icon), clickableViews)
        }

    }

    override fun getView(): View {
        return this
    }

    companion object {
        fun create(parent: ViewGroup): FacebookBannerAdView {
            return ViewUtils.inflate(parent, R.layout.left_image_ad_view) as FacebookBannerAdView
        }
    }

}
