/*
 * Hashtag detail list whose item clicks open the session detail screen for the clicked course. It
 * uses the yoga badge as its background resource.
 */
package com.gartetro.tv.yoga.intl.hashtag

import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.gartetro.androidtv.base.hashtag.BaseHashtagDetailFragment
import com.gartetro.androidtv.base.view.WorkoutItemCardView
import com.gartetro.keep.data.model.training.SlimCourseData
import com.gartetro.tv.yoga.intl.R
import com.gartetro.tv.yoga.intl.session.SessionDetailActivity

class HashtagDetailFragment : BaseHashtagDetailFragment() {

    override fun createClickListener(): OnItemViewClickedListener {
        return object : OnItemViewClickedListener {
            override fun onItemClicked(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Row?
            ) {
                // Clicks on items that are not SlimCourseData, or clicks that arrive while the
                // fragment has no context, do nothing.
                val data = item as? SlimCourseData
                if (data != null && context != null) {
                    // Expects the clicked card's view to be a WorkoutItemCardView. Its image view
                    // is passed to SessionDetailActivity.start along with the course data.
                    val holder = itemViewHolder?.view as WorkoutItemCardView
                    SessionDetailActivity.start(context!!, holder.getCardImageView(), data)
                }
            }
        }
    }

    override fun getBackgroundRes(): Int {
        return R.drawable.ic_badge_yoga
    }
}
