/*
 * Drives a session detail screen by observing the view model's workout detail and building a
 * header row (cover image plus one start or unlock action) and a row of exercise cards in the
 * shared rows adapter. Once a workout is bound, start() creates a download task for it, shows the
 * progress dialog and runs the task. The task's listener updates the dialog's percentage and
 * message. Completion passes the workout to downloadCallback and an error shows a message; both
 * paths dismiss the dialog and drop the task. Any dismissal of the dialog also cancels the
 * download, so the dialog and the task share one lifetime.
 */
package com.gartetro.tv.yoga.intl.session

import android.app.ProgressDialog
import androidx.lifecycle.Observer
import com.gartetro.keep.commonui.framework.resource.Resource
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gartetro.androidtv.base.adapter.ExerciseCardAdapter
import com.gartetro.androidtv.base.model.ExerciseCardModel
import com.gartetro.androidtv.base.utils.WorkoutHelper
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.data.model.home.DailyStep
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.training.WorkoutDetailEntity
import com.gartetro.keep.domain.download.DownloadManager
import com.gartetro.keep.domain.download.task.DownloadError
import com.gartetro.keep.domain.download.task.DownloadTask2
import com.gartetro.keep.domain.utils.CoinsPayUtils
import com.gartetro.keep.domain.utils.ProgressUtils
import com.gartetro.tv.yoga.intl.R
import com.gartetro.yoga.session.SessionDetailViewModel

/**
 * fromType picks the kind of download task, startCallback fires once the header cover drawable is
 * ready, and downloadCallback receives the workout when its download completes.
 */
class SessionDetailStatusHelper(fragment: Fragment, viewModel: SessionDetailViewModel, progressDialog: ProgressDialog?, rowsAdapter: ArrayObjectAdapter?, private val fromType: String?, private val startCallback: (workout: DailyWorkout) -> Unit, private val downloadCallback: (workout: DailyWorkout?) -> Unit) {

    private val context: Context? = fragment.context
    private var rowsAdapter: ArrayObjectAdapter? = null
    private var downloadTask: DownloadTask2? = null
    private var workout: DailyWorkout? = null
    private var isMale: Boolean = false
    private var progressDialog: ProgressDialog? = null
    private var stepCount = 0

    init {
        this.progressDialog = progressDialog
        this.rowsAdapter = rowsAdapter
        // The observer is tied to the fragment's lifecycle, and entities without a workout are
        // ignored, so nothing is bound until a full detail arrives.
        viewModel.detailRequest.result.observe(fragment, Observer<Resource<WorkoutDetailEntity>> { resource ->
            val workoutDetailEntity = resource?.data
            if (workoutDetailEntity != null && workoutDetailEntity.dailyWorkout != null) {
                bindWorkout(workoutDetailEntity.dailyWorkout!!)
            }
        })
        // Dismissing the dialog by any route, including the dismiss calls inside the download
        // listener, cancels and removes the task; cancelDownload does nothing once downloadTask is
        // null.
        this.progressDialog?.setOnDismissListener { dialogInterface -> cancelDownload() }
    }


    /**
     * Does nothing until a workout has been bound, because createDownloadTask only creates a task when
     * workout is set and beginDownloadTask needs that task.
     */
    fun start() {
        createDownloadTask()
        beginDownloadTask()
    }

    private fun bindWorkout(detail: DailyWorkout) {
        workout = detail
        bindHeader(detail)
        bindExerciseCards(detail)
    }

    private fun bindHeader(workout: DailyWorkout) {
        val row: DetailsOverviewRow = DetailsOverviewRow(workout)

        // startCallback runs from the image target, so it fires only after the cover drawable is
        // ready, not when the header row is built.
        Glide.with(context!!).load(workout.picture).apply(RequestOptions().centerCrop().error(R.drawable.default_background).dontAnimate()).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                row.setImageDrawable(resource)
                startCallback(workout)
            }
        })

        // Action 0 starts an unlocked session, action 1 unlocks a locked one
        val actionAdapter = ArrayObjectAdapter()
        val actionId: Long
        if (CoinsPayUtils.isUnlocked(workout.payInfo)) {
            actionId = 0
            actionAdapter.add(Action(actionId, context?.getString(R.string.start)))
        } else {
            actionId = 1
            actionAdapter.add(Action(actionId, context?.getString(R.string.unlock)))
        }
        row.setActionsAdapter(actionAdapter)
        rowsAdapter?.add(row)
    }

    private fun bindExerciseCards(detail: DailyWorkout) {
        // The gender flag is read before any card is built, since addExerciseCard copies it into
        // every card.
        isMale = WorkoutHelper.isMale(detail)
        val adapter = ExerciseCardAdapter()
        val workout = this.workout
        if (workout != null) {
            val sections = workout.sections
            if (sections != null) {
                for (section in sections) {
                    section.type = 0
                    // Sections without steps are skipped, and stepCount counts every step added
                    // across all sections for the header text; sections of 3 and 4 steps give a
                    // count of 7.
                    if (CollectionUtils.isEmpty(section.steps)) {
                        continue
                    }
                    val steps = section.steps
                    if (steps != null) {
                        for (step in steps) {
                            addExerciseCard(adapter, step)
                            ++stepCount
                        }
                    }
                }
            }

        }
        // The card row is added only when at least one step was found.
        if (stepCount > 0) {
            rowsAdapter?.add(ListRow(
                    HeaderItem(0, context?.getString(R.string.intl_action_count, stepCount)),
                    adapter))
        }
    }

    private fun addExerciseCard(adapter: ExerciseCardAdapter, step: DailyStep) {
        val card = ExerciseCardModel()
        card.setStep(step)
        card.setMale(isMale)
        adapter.addModel(card)
    }

    private fun createDownloadTask() {
        val workout = this.workout
        if (workout != null) {
            // Meditation sessions get their own kind of download task
            downloadTask = if (fromType == "from.type.meditation")
                DownloadManager.createMeditationTask(workout)
            else
                DownloadManager.createTask(workout)
            // The listener is attached right after creation, and if the task is already prepared
            // the dialog is shown with its current progress.
            attachDownloadListener()
        }
    }

    private fun beginDownloadTask() {
        val task = downloadTask
        if (task != null) {
            if (progressDialog != null && !progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
            DownloadManager.reset()
            task.start()
        }
    }

    private fun cancelDownload() {
        val task = downloadTask
        if (task != null) {
            task.cancel()
            // Clearing the field after removal makes a second call a no-op, for example when the
            // dismiss listener and an explicit call both reach here.
            DownloadManager.removeTask(downloadTask)
            downloadTask = null
        }
    }

    private fun attachDownloadListener() {
        if (downloadTask != null) {
            downloadTask!!.setListener(object : DownloadTask2.Listener {
                override fun onStart() {
                }

                override fun onEntering() {
                    if (progressDialog != null) {
                        progressDialog!!.setMessage(context?.getString(R.string.intl_entering_train))
                    }
                }

                // Order matters: the callback gets the workout first, then dismissing the dialog
                // fires the dismiss listener's cancel, so the explicit cancel after it finds the
                // task already gone if the dialog was showing.
                override fun onComplete() {
                    downloadCallback(workout)
                    DialogUtils.dismissDialog(progressDialog)
                    cancelDownload()
                }

                override fun onProgress(currentBytes: Int, totalBytes: Int) {
                    showProgress(currentBytes, totalBytes)
                }

                // The task is dropped before the dialog is dismissed, so the dismiss listener
                // finds nothing to cancel; a message appears only when error data is supplied.
                override fun onError(url: String, throwable: Throwable?, data: DownloadError?) {
                    cancelDownload()
                    DialogUtils.dismissDialog(progressDialog)
                    if (data != null) {
                        ToastUtils.show(data.errorMessage)
                    }
                }
            })
        }
        val task = downloadTask
        // An already prepared task shows its stored byte counts at once instead of waiting for the
        // next onProgress.
        if (task != null && task.isPrepared()) {
            if (progressDialog != null) {
                progressDialog!!.show()
            }
            showProgress(task.getDownloadedBytes(), task.getTotalBytes())
        }
    }

    private fun showProgress(currentBytes: Int, totalBytes: Int) {
        if (progressDialog != null) {
            // Current bytes are clamped to the total so the percentage never exceeds a full
            // download; 120 of 100 bytes is passed on as 100 of 100.
            progressDialog!!.setProgress(ProgressUtils.getPercent(Math.min(currentBytes, totalBytes), totalBytes))
        }
    }
}
