/*
 * Shows a post's text. bind sets the model's text on the view after the base presenter's own
 * binding, and a null text is passed to the view as it is.
 */
package com.gartetro.social.timeline.mvp.presenter

import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.social.timeline.mvp.model.TimelineTextLayoutModel
import com.gartetro.social.timeline.mvp.view.TimelineTextViewLayout

class TimelineTextLayoutPresenter(view: TimelineTextViewLayout) : BasePresenter<TimelineTextLayoutModel, TimelineTextViewLayout>(view) {

    override fun bind(model: TimelineTextLayoutModel, position: Int, payloads: List<Any>?) {
        super.bind(model, position, payloads)
        itemView.text = model.text
    }
}
