/*
 * Binds the description row: author profile, title, and body text ending with a labeled, colored
 * video source. bind writes the built text back into the model, so a rebind would find the label
 * already appended. The suffix check strips it first so the label is not repeated.
 */
package com.gartetro.social.timeline.detail.presenter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.keep.span.SpanItem
import com.gartetro.keep.span.buildSpannedText
import com.gartetro.social.R
import com.gartetro.social.timeline.detail.model.EntryDescriptionModel
import com.gartetro.social.timeline.mvp.presenter.ProfilePresenter
import com.gartetro.social.timeline.mvp.presenter.TimelineTextLayoutPresenter
import com.gartetro.social.timeline.mvp.view.TimelineProfileView
import com.gartetro.social.timeline.mvp.view.TimelineTextViewLayout

class EntryDescriptionPresenter(itemView: ItemViewHolder) :
    BasePresenter<EntryDescriptionModel, ItemViewHolder>(itemView) {

    private val sourceLabel = itemView.view.context.resources.getString(R.string.video_detail_source)
    private val profilePresenter =
        ProfilePresenter(itemView.view.findViewById(R.id.authorView) as TimelineProfileView)

    private val textLayoutPresenter =
        TimelineTextLayoutPresenter(itemView.view.findViewById(R.id.content) as TimelineTextViewLayout)

    override fun bind(model: EntryDescriptionModel, viewType: Int, deliveredData: MutableList<Any>?) {
        super.bind(model, viewType, deliveredData)
        profilePresenter.bind(model.profileModel, viewType, deliveredData)
        val text = model.textLayoutModel.text?.toString() ?: ""
        // Example with label Source and source X: text Hi\nSource: X left from a previous bind
        // becomes Hi before rebuilding; with no source the suffix ends at the colon and space.
        val suffix = "\n$sourceLabel: " + (model.source?.takeIf { it.isNotBlank() } ?: "")
        val string = when {
            text.endsWith(suffix) -> text.removeSuffix(suffix)
            // Text equal to the source alone counts as empty, so only the colored source is shown.
            !model.source.isNullOrBlank() && text == model.source -> ""
            else -> text
        }
        val des = buildDescription(string, model.source)
        model.textLayoutModel.text = des
        textLayoutPresenter.bind(model.textLayoutModel, viewType, deliveredData)
        viewHolder.view.findViewById<TextView>(R.id.title).text = model.title
    }

    private fun buildDescription(str: String, source: String?): CharSequence {
        val list = mutableListOf<SpanItem>()
        // The label is appended to any nonblank text whether or not a source follows; blank text
        // gets no label, so the source then stands alone.
        if (!str.isBlank()) {
            list.add(SpanItem(str + "\n$sourceLabel: "))
        }
        if (!source.isNullOrBlank()) {
            val vm = currentModel
            list.add(
                SpanItem(
                    source, ContextCompat.getColor(viewHolder.view.context, R.color.light_green),
                    vm?.sourceSchema
                )
            )
        }
        return buildSpannedText(list)
    }
}
