/*
 * Binds one related-entry row and opens the entry's schema link on tap. The click listener reads
 * currentModel at tap time, so a recycled row opens whichever entry was bound last. bind fills the
 * cover, the title, an author · views line and a duration badge.
 */
package com.gartetro.social.timeline.detail.presenter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.keep.commonui.mvp.recyclerview.PresenterViewHolder
import com.gartetro.keep.schema.SchemaLauncher
import com.gartetro.social.R
import com.gartetro.social.timeline.detail.model.RelatedEntryModel
import com.gartetro.social.timeline.mvp.presenter.formatViewCount

class EntryRelatedPresenter(itemView: ItemViewHolder) : BasePresenter<RelatedEntryModel, ItemViewHolder>(itemView) {

    private fun currentEntryData() = currentModel?.entryData

    override fun bindClickListener(
        itemViewHolder: PresenterViewHolder<in RelatedEntryModel, ItemViewHolder>,
        view: View
    ) {
        view.setOnClickListener {
            val str = currentEntryData()?.schema
            // Rows without a schema ignore taps.
            if (!str.isNullOrBlank()) {
                SchemaLauncher.instance
                    .openSchema(viewHolder.view.context, str)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(model: RelatedEntryModel, viewType: Int, deliveredData: MutableList<Any>?) {
        super.bind(model, viewType, deliveredData)
        val itemView = viewHolder.view
        val entry = currentEntryData()
        // With no picture url the cover view is left untouched.
        if (!entry?.firstPicture.isNullOrBlank()) {
            itemView.findViewById<KeepImageView>(R.id.cover).loadUrl(entry?.firstPicture)
        }
        itemView.findViewById<TextView>(R.id.title).text = entry?.title
        // A missing author gives an empty name before the separator; the view count goes through
        // formatViewCount into the article_views string.
        itemView.findViewById<TextView>(R.id.description).text =
            (entry?.author?.name ?: "") + " \u00b7  " + itemView.resources.getString(
                R.string.article_views,
                entry?.let { formatViewCount(it.viewCount) }
            )

        // A missing video or zero duration hides the label with INVISIBLE, which keeps its space
        // in the layout; any positive duration shows it.
        val duration = entry?.videoInfo?.duration ?: 0L
        if (duration > 0) {
            val labelVide = itemView.findViewById<TextView>(R.id.durationLabel)
            labelVide.visibility = View.VISIBLE
            labelVide.text = DateUtils.instance.formatMinutesSeconds(duration)
        } else {
            val labelVide = itemView.findViewById<TextView>(R.id.durationLabel)
            labelVide.visibility = View.INVISIBLE
        }
    }
}
