/*
 * Builds and fills meditation cards for a leanback row. onCreateViewHolder wraps a new
 * MeditationCardView, and onBindViewHolder writes a SlimCourseData's title, picture and duration
 * into the card's cached child views. Items of any other type leave the card unbound.
 */
package com.gartetro.tv.yoga.intl.main.presenter

import androidx.leanback.widget.Presenter
import android.view.ViewGroup
import android.widget.TextView
import com.gartetro.keep.data.model.training.SlimCourseData
import com.gartetro.tv.yoga.intl.R
import com.gartetro.tv.yoga.intl.main.view.MeditationCardView

class MeditationItemPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val cardView = MeditationCardView(parent.context)
        return Presenter.ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        if (item is SlimCourseData) {
            bindCard(viewHolder?.view as MeditationCardView, item)
        }
    }

    /**
     * Nothing is released on unbind, because the next bind overwrites all three fields.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {

    }

    /**
     * The duration goes into the intl_n_minutes string as a number: a displayDuration of 15 reads
     * "15 min".
     */
    private fun bindCard(view: MeditationCardView, data: SlimCourseData) {
        (view.getCachedView(R.id.cardViewName) as TextView).text = data.displayTitle
        view.cardImageView.loadImage(data.picture)
        (view.getCachedView(R.id.cardViewInfo) as TextView).text = view.context.getString(R.string.intl_n_minutes, data.displayDuration)

    }
}
