/*
 * Binds a feed video card for any VideoModel subtype. It sizes the cover to the screen width minus
 * its margins, with the height following the video's aspect ratio. It then loads the cover, sets
 * the title, the author and views line, and the duration. Tapping the card opens model.location
 * through SchemaRouter2, read at click time.
 */
package com.gartetro.social.timeline.mvp.presenter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.BindHolder
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.social.R
import com.gartetro.social.timeline.mvp.model.VideoModel
import com.gartetro.social.timeline.mvp.view.TimelineVideoView

class TimelineVideoPresenter<M : VideoModel>(itemView: TimelineVideoView)
    : BasePresenter<M, TimelineVideoView>(itemView) {

    /**
     * Read once when the presenter is constructed and reused for every bind.
     */
    private val screenWidth: Int = ViewUtils.getScreenWidth(itemView.view.context)

    @SuppressLint("SetTextI18n")
    override fun bind(data: M, position: Int, payloads: MutableList<Any>?) {
        super.bind(data, position, payloads)
        itemView.coverView?.let { coverView ->
            resizeCover(coverView, data)
            if (!data.cover.isNullOrBlank()) {
                itemView.coverView?.loadImage(data.cover)
            }
        }
        itemView.titleView?.text = data.content
        itemView.descriptionView?.let {
            it.text = "${data.author?.name ?: ""} \u00b7  ${itemView.view.resources.getString(
                    R.string.article_views, formatViewCount(data.type))}"
        }
        // A null duration leaves the duration view untouched. Otherwise the value is multiplied by
        // 1000 before formatMinutesSeconds formats it.
        data.duration?.let { duration ->
            itemView.durationView?.text = DateUtils.formatMinutesSeconds(duration * 1000L)
        }
    }

    /**
     * The layout params are changed in place. For example, a screen 1080 wide with 16 + 16 margins
     * gives a width of 1048. A 1920x1080 video then gets a height of 1048 / 1920 * 1080 = 589.5,
     * truncated to 589.
     */
    private fun resizeCover(coverView: View, data: VideoModel) {
        val lp = coverView.layoutParams
        val marginHorizontal = if (lp is ViewGroup.MarginLayoutParams) {
            lp.leftMargin + lp.rightMargin
        } else {
            0
        }
        val coverWidth = screenWidth - marginHorizontal
        // When either dimension is zero or negative, the cover falls back to a square.
        val coverHeight = if (data.width > 0 && data.height > 0) {
            ((coverWidth.toFloat() / data.width) * data.height).toInt()
        } else {
            coverWidth
        }
        lp.width = coverWidth
        lp.height = coverHeight
    }

    override fun onViewCreated(holder: BindHolder<in M, TimelineVideoView>, view: View) {
        view.setOnClickListener {
            // A blank or missing location makes the tap do nothing.
            if (!model?.location.isNullOrBlank()) {
                SchemaRouter2.openSchema(itemView.view.context, model?.location!!)
            }
        }
    }
}
