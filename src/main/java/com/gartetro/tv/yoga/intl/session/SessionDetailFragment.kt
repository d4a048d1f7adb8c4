/*
 * The detail of the course SessionDetailActivity is given (a meditation of the main rows, a
 * workout of a hashtag's grid): the server's workout with its cover, Start (or Unlock) and its
 * poses, bound by SessionDetailStatusHelper once the rows adapter exists. Start downloads the
 * workout's files, then the training player (keepintl://workout/training) opens with the workout.
 */
package com.gartetro.tv.yoga.intl.session

import android.app.ProgressDialog
import android.os.Bundle
import androidx.leanback.widget.OnActionClickedListener
import androidx.lifecycle.ViewModelProviders
import com.gartetro.androidtv.base.activity.BaseTVDetailFragment
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.training.SlimCourseData
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.yoga.session.SessionDetailViewModel

class SessionDetailFragment : BaseTVDetailFragment() {

    private lateinit var viewModel: SessionDetailViewModel
    private var statusHelper: SessionDetailStatusHelper? = null

    override fun setupFragment() {
        viewModel = ViewModelProviders.of(this).get(SessionDetailViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val intent = requireActivity().intent
        val progressDialog = ProgressDialog(requireActivity()).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            max = 100
        }
        statusHelper = SessionDetailStatusHelper(this, viewModel, progressDialog, getRowsAdapter(),
                intent.getStringExtra("intent.key.from.type"),
                { workout ->
                    setBackgroundUrl(workout.picture)
                    startEntranceTransition()
                },
                { workout -> openTraining(workout) })
        val course = intent.getSerializableExtra("intent.key.course") as SlimCourseData
        viewModel.loadDetail(course.displayId)
    }

    override fun createActionPresenter(): OnActionClickedListener = OnActionClickedListener { action ->
        if (action.id == 0L) {
            statusHelper?.start()
        }
    }

    /** The player reads the workout as the phone's workout detail hands it on. */
    private fun openTraining(workout: DailyWorkout?) {
        val context = context ?: return
        val bundle = Bundle()
        bundle.putString("source", "workout")
        bundle.putSerializable("workout", workout)
        bundle.putString("planName", workout?.name)
        bundle.putString("planId", workout?._id)
        SchemaRouter2.openSchema(context, "keepintl://workout/training", bundle)
    }
}
