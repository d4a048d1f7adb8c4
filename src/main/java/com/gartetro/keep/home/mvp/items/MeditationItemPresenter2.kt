/*
 * Binds one meditation plan to a HomeMeditationItemView, showing its cover, name and average
 * duration, and makes a tap on the row open that plan's detail screen through SchemaRouter.
 */
package com.gartetro.keep.home.mvp.items

import android.annotation.SuppressLint
import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.MeditationModel
import com.gartetro.keep.home.mvp.view.HomeMeditationItemView
import com.gartetro.keep.schema.SchemaRouter

class MeditationItemPresenter2(view: HomeMeditationItemView) : Presenter<HomeMeditationItemView, MeditationModel>(view) {
    @SuppressLint("SetTextI18n")
    override fun bindData(model: MeditationModel) {
        val plan = model.plan
        view.findViewById<KeepImageView>(R.id.imgMeditationItemCover).loadImage(plan.picture)

        view.findViewById<TextView>(R.id.meditationTitle).text = plan.name

        val unitTxt = view.context.getString(R.string.intl_minutes_unit)
        // The text is built by concatenation, hence the SetTextI18n suppression: an
        // averageDuration of 20 gives "20 " followed by the localized minutes unit.
        view.findViewById<TextView>(R.id.meditationDuration).text = "${plan.averageDuration} $unitTxt"

        view.setOnClickListener {
            SchemaRouter.openMeditationDetail(view.context, plan.id)
        }
    }
}
