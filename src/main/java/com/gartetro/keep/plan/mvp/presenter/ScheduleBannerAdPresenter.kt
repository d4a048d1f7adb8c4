/*
 * Binds an ad to a banner row. The presenter builds one ConsentHelper on its first bind, reuses it
 * and calls show on every bind, and release frees it. The row is 102dp tall when the model has an
 * ad and zero height when it has none.
 */
package com.gartetro.keep.plan.mvp.presenter

import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.plan.mvp.model.AdItemModel
import com.calnozo.ad.service.consent.ConsentHelper
import com.calnozo.ad.service.widget.FacebookBannerAdView

class ScheduleBannerAdPresenter(view: FacebookBannerAdView) :
    Presenter<FacebookBannerAdView, AdItemModel>(view) {

    private var bannerAd: ConsentHelper? = null

    override fun bindData(model: AdItemModel) {
        // Created only once per presenter, so repeated binds reuse one instance.
        if (bannerAd == null) {
            bannerAd = ConsentHelper(view.context)
        }
        bannerAd?.show()
        val layoutParams = view.layoutParams
        val data = model.adItem
        // Zero height hides the row and skips bindAd.
        if (data == null) {
            layoutParams.height = 0
        } else {
            layoutParams.height = ViewUtils.dpToPx(view.context, 102f)
            view.bindAd(data.ad)
        }
    }

    override fun release() {
        bannerAd?.release()
    }
}
