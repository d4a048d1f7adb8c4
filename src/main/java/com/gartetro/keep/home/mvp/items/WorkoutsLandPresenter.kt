/*
 * Binds either a WomenWorkoutsTopModel or a WorkoutsListModel into a header plus a horizontal list
 * of workout plans. bindData pulls the shared fields from whichever model arrives, styles the
 * header by the show-more flag, attaches a fresh adapter and calls fillAdapter, which turns each
 * plan into a WorkoutSectionModel rendered by WorkoutLandItemPresenter. The header's layout size,
 * typeface and colors are captured at construction so later binds can restore them.
 */
package com.gartetro.keep.home.mvp.items

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.data.model.home.WorkoutHasTagEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.WomenWorkoutsTopModel
import com.gartetro.keep.home.mvp.model.WorkoutSectionModel
import com.gartetro.keep.home.mvp.model.WorkoutsBaseModel
import com.gartetro.keep.home.mvp.model.WorkoutsListModel
import com.gartetro.keep.home.mvp.view.WorkoutLandItemView
import com.gartetro.keep.home.mvp.view.WorkoutTagView

class WorkoutsLandPresenter(view: WorkoutTagView) : Presenter<WorkoutTagView, WorkoutsBaseModel>(view) {

    /**
     * Read in pixels, which is why the restore path passes COMPLEX_UNIT_PX instead of the default
     * unit.
     */
    private val defaultHeaderSize = view.textView.textSize
    private val defaultHeaderTypeface = view.textView.typeface
    private val defaultHeaderColors = view.textView.textColors

    override fun bindData(model: WorkoutsBaseModel) {
        val entity: WorkoutHasTagEntity?
        val supportBadge: Boolean
        val isShowMore: Boolean
        val isWomenWorkout: Boolean
        // Both known models expose the same fields; only isWomenWorkout differs, and it is passed
        // on to every item. A null badge counts as false.
        when (model) {
            is WomenWorkoutsTopModel -> {
                isWomenWorkout = true
                entity = model.workouts
                supportBadge = model.badge ?: false
                isShowMore = model.showMore
            }
            is WorkoutsListModel -> {
                isWomenWorkout = false
                entity = model.workouts
                supportBadge = model.badge ?: false
                isShowMore = model.showMore
            }
            else -> {
                entity = null
                supportBadge = false
                isShowMore = false
                isWomenWorkout = false
            }
        }
        val tag = entity?.sectionName ?: ""
        view.textView.text = tag
        // setTextSize(16f) uses scaled pixels, so the show-more header becomes bold 16sp in
        // gray_33; the else branch undoes all three changes, since a view bound earlier with
        // show-more may still carry them.
        if (isShowMore) {
            view.textView.setTextSize(16f)
            view.textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            view.textView.setTextColor(view.getView().context.resources.getColor(R.color.gray_33))
            view.textView.requestLayout()
        } else {
            view.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultHeaderSize)
            view.textView.typeface = defaultHeaderTypeface
            view.textView.setTextColor(defaultHeaderColors)
            view.textView.requestLayout()
        }
        val adapter = WorkoutLandAdapter()
        adapter.data = mutableListOf()
        view.recyclerView.layoutManager = LinearLayoutManager(view.getView().context, LinearLayoutManager.HORIZONTAL, false)
        view.recyclerView.adapter = adapter
        view.recyclerView.scrollToPosition(0)
        // A WorkoutsListModel is rebuilt from the extracted fields so both model types reach
        // fillAdapter in one shape.
        fillAdapter(adapter, WorkoutsListModel(entity!!, isShowMore, supportBadge), tag, isWomenWorkout)
    }

    private fun fillAdapter(adapter: WorkoutLandAdapter, model: WorkoutsListModel, tag: String, isWomenWorkout: Boolean) {
        adapter.data.clear()
        // Each plan yields one item carrying the header text, the women flag and the badge flag; a
        // section with three plans shows three items sharing one tag.
        model.workouts.plans.forEach { adapter.data.add(WorkoutSectionModel(tag, it, isWomenWorkout, model.badge)) }
        adapter.notifyDataSetChanged()
    }

    class WorkoutLandAdapter : BaseRecyclerAdapter<WorkoutSectionModel>() {

        override fun createView(parent: ViewGroup, viewType: Int): ViewProvider {
            return WorkoutLandItemView.newInstance(parent)
        }

        override fun createPresenter(view: View, viewType: Int): Presenter<*, *> {
            return WorkoutLandItemPresenter(view as WorkoutLandItemView)
        }
    }
}
