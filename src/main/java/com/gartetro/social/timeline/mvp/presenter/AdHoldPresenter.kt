/*
 * Binds a timeline ad slot. On first bind it asks the insert helper for the ad at that adapter
 * position and caches it on the model, so rebinding reuses the same ad. When no ad is available it
 * collapses the row to zero height. Until setInsertHelper is called, every slot collapses.
 */
package com.gartetro.social.timeline.mvp.presenter

import android.view.ViewGroup
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.social.R
import com.gartetro.social.timeline.ad.TimelineAdInsertHelper
import com.gartetro.social.timeline.mvp.model.AdHolderModel
import com.gartetro.social.timeline.mvp.view.TimelineAdView
import com.calnozo.ad.service.model.AdModel
import com.calnozo.ad.service.widget.TimeLineFacebookAdView

class AdHoldPresenter(view: TimelineAdView) : BasePresenter<AdHolderModel, TimelineAdView>(view) {

    private var insertHelper: TimelineAdInsertHelper? = null

    fun setInsertHelper(insertHelper: TimelineAdInsertHelper) {
        this.insertHelper = insertHelper
    }

    override fun bind(model: AdHolderModel, position: Int, payloads: List<Any>?) {
        super.bind(model, position, payloads)
        if (model.ad == null) {
            val ad = insertHelper?.takeAdForPosition(position)

            if (ad == null)
                itemView.layoutParams.height = 0
            else
                bindAd(ad)
            // Storing null means the next bind of this model asks the helper again.
            model.ad = ad
        } else {
            bindAd(model.ad!!)
        }

    }

    private fun bindAd(ad: AdModel) {
        // Restores the height in case this recycled view was collapsed for an empty slot.
        itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val adView = itemView.findViewById<TimeLineFacebookAdView>(R.id.installAdView)
        adView.bindAd(ad)
    }

}
