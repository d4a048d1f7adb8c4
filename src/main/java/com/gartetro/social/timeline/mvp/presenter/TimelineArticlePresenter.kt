/*
 * Binds a feed article card: cover image, title, description line with a formatted view count, and
 * one of two dividers. A click listener installed once in onViewCreated opens the model's url
 * through SchemaRouter2. It reads the model at click time, so it follows whatever item is bound
 * when tapped.
 */
package com.gartetro.social.timeline.mvp.presenter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.BindHolder
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.social.R
import com.gartetro.social.timeline.mvp.model.TimelineArticleModel

class TimelineArticlePresenter(itemView: ItemViewHolder)
    : BasePresenter<TimelineArticleModel, ItemViewHolder>(itemView) {
    @SuppressLint("SetTextI18n")
    override fun bind(data: TimelineArticleModel, position: Int, payloads: MutableList<Any>?) {
        super.bind(data, position, payloads)
        with(itemView.view) {
            // A blank cover triggers no image load.
            if (!data.cover.isNullOrBlank()) {
                findViewById<KeepImageView>(R.id.cover).loadImage(data.cover)
            }
            findViewById<TextView>(R.id.title).text = data.title
            // A null description becomes empty text before the middle dot, and a null or
            // non-positive viewCount shows as "0".
            findViewById<TextView>(R.id.description).text = "${data.description ?: ""} \u00b7  ${resources.getString(R.string.article_views, formatViewCount(data.viewCount))}"
            // Exactly one of the two dividers is visible after each bind.
            if (data.dividerWide) {
                findViewById<View>(R.id.dividerWide).visibility = View.VISIBLE
                findViewById<View>(R.id.divider).visibility = View.GONE
            } else {
                findViewById<View>(R.id.dividerWide).visibility = View.GONE
                findViewById<View>(R.id.divider).visibility = View.VISIBLE
            }
        }
    }

    override fun onViewCreated(holder: BindHolder<in TimelineArticleModel, ItemViewHolder>, view: View) {
        view.setOnClickListener {
            // Reads the model at click time, and a blank or missing url makes the tap do nothing.
            if (!model?.url.isNullOrBlank()) {
                SchemaRouter2.openSchema(itemView.view.context, model?.url!!)
            }
        }
    }
}
