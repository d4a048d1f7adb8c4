/*
 * List item that inflates its own layout in both constructors and binds a native ad with media
 * into it. bindAd acts only when the AdModel carries a native ad, so banner, interstitial and
 * rewarded wrappers leave the item unchanged. It unregisters the ad from earlier views, replaces
 * the options view, fills in the texts, and shows or hides the install button. It then styles the
 * button for the current app and finally registers the content layout, media view, icon and
 * clickable views with the ad.
 */
package com.calnozo.ad.service.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.gartetro.keep.common.utils.App
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.keep.commonui.widget.KeepButton
import com.calnozo.ad.service.model.AdModel
import com.calnozo.adservice.R

class TimeLineFacebookAdView : FrameLayout, ItemViewHolder {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.time_line_facebook_ad_view, this)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.time_line_facebook_ad_view, this)
    }

    fun bindAd(ad: AdModel) {

        ad.getNativeAd()?.run {
            this.unregisterView()
            // Create the AdChoicesView
            val adOptionsView = AdOptionsView(context, this, findViewById<NativeAdLayout>(R.id.nativeAdLayout))
            val aic = findViewById<LinearLayout>(R.id.adChoicesContainer)
            // Emptied first so that a rebound item shows only one options view.
            aic.removeAllViews()
            aic.addView(adOptionsView, 0)

            // Set the Text.
            findViewById<TextView>(R.id.title).text = this.advertiserName
            findViewById<KeepButton>(R.id.installButton).apply {
                // INVISIBLE rather than GONE keeps the button's space in the row.
                visibility = if (this@run.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            }
            // When adCallToAction is null the button keeps its previous text.
            this.adCallToAction?.run {
                findViewById<KeepButton>(R.id.installButton).setText(this)
            }
            findViewById<KeepButton>(R.id.installButton).setButtonStyle(when (AppEnvironment.currentApp) {
                App.training -> 2
                App.yoga -> 6
                App.women -> 9
            })
            findViewById<TextView>(R.id.body).text = this.adBodyText

            // Taps on any of these views, including adText and the media view, count as clicks on
            // the ad.
            val clickableViews = ArrayList<View>()
            clickableViews.add(findViewById<TextView>(R.id.title))
            clickableViews.add(findViewById<TextView>(R.id.body))
            clickableViews.add(findViewById<TextView>(R.id.adText))
            clickableViews.add(findViewById<KeepButton>(R.id.installButton))
            clickableViews.add(findViewById<LinearLayout>(R.id.adChoicesContainer))
            clickableViews.add(findViewById<MediaView>(R.id.mediaView))
            clickableViews.add(findViewById<ImageView>(R.id.icon))
            // Registration comes last, after every view has been filled in.
            this.registerViewForInteraction(findViewById<RelativeLayout>(R.id.adContent), findViewById<MediaView>(R.id.mediaView), findViewById<ImageView>(R.id.icon), clickableViews)
        }

    }

    override fun getView(): View {
        return this
    }

}
