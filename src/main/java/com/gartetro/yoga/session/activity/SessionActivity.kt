/*
 * Training screen for a workout session, built on BaseSessionActivity and reached through a router
 * path. When training ends, endTraining stores the end time, records the finish and builds the
 * training log. On a TV the log goes to SendTrainingLogActivity and this screen closes; elsewhere
 * it goes into a SendTrainLogView overlay added to the activity's layout. From that overlay the
 * user can change the cover: pickCoverPhoto asks for permissions and opens a PhotoPickerDialog,
 * and the picked image returns through onActivityResult to setCover. It also handles EventBus
 * subscriber exceptions and UploadLaterEvent.
 */
package com.gartetro.yoga.session.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.chenenyu.router.annotation.Route
import com.gartetro.androidtv.base.sendlog.LogDataModel
import com.gartetro.androidtv.base.sendlog.SendTrainingLogActivity
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.utils.BitmapUtils
import com.gartetro.keep.commonui.utils.PermissionUtils
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.model.logdata.TrainLogData
import com.gartetro.keep.data.model.training.MusicPlaylistEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.DomainLogger
import com.gartetro.keep.domain.workout.WorkoutMusicProvider
import com.gartetro.keep.domain.workout.WorkoutRepository
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.routing.PageParamsProvider
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.user.AvatarPhotoHelper
import com.gartetro.keep.widgets.PhotoPickerDialog
import com.gartetro.keep.workouts.record.WorkoutRecorder
import com.gartetro.keep.domain.workout.WorkoutTypeHelper
import com.gartetro.keep.workouts.helper.WorkoutStartHelper
import com.gartetro.yoga.R
import com.gartetro.yoga.player.core.BaseSessionActivity
import com.gartetro.yoga.player.event.UploadLaterEvent
import com.gartetro.yoga.session.sendlog.SendTrainLogView

import de.greenrobot.event.SubscriberExceptionEvent

@Route("keepintl://workout/training")
@Page
class SessionActivity : BaseSessionActivity(), PageParamsProvider {

    /**
     * Created once, on the first showSendLog outside TV mode; dispatchKeyEvent and setCover do
     * nothing while it is null.
     */
    private var sendLogView: SendTrainLogView? = null
    private var photoPickerDialog: PhotoPickerDialog? = null
    /**
     * Absolute path of the image file made in pickCoverPhoto, read back when request 203 returns
     * RESULT_OK.
     */
    private var photoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (baseData.dailyWorkout == null) return
    }

    override fun onDestroy() {
        // Only the most recent picker dialog is held, so only that one is dismissed here.
        photoPickerDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * EventBus posts this when another subscriber throws; the throwable is logged.
     */
    fun onEvent(exceptionEvent: SubscriberExceptionEvent) {
        DomainLogger.logError(SessionActivity::class.java, "onEvent", exceptionEvent.throwable.toString())
    }

    /**
     * Runs on the main thread. Only the main action has a listener here, which dismisses the
     * dialog, abandons the workout and opens the home screen with a custom transition.
     */
    fun onEventMainThread(event: UploadLaterEvent) {
        CustomDialog.Builder(this)
                .contentRes(R.string.intl_upload_later_hint)
                .mainActionRes(R.string.intl_upload_later)
                .secondaryActionRes(R.string.intl_cancel)
                .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        dialog.dismiss()
                        abandonWorkout()
                        SchemaRouter.openHome(this@SessionActivity)
                        overridePendingTransition(R.anim.open_main, R.anim.close_next)
                    }
                })
                .createDialog()
                .show()
    }

    override fun endTraining() {
        // Returns at once when isFinished is already true, so a repeat call skips the time, record
        // and log steps below.
        if (isFinished) return

        super.endTraining()

        PreferenceManager.systemDataProvider.lastTrainTime = System.currentTimeMillis()

        // The preference keeps no other training state: the end time is saved
        PreferenceManager.systemDataProvider.save()

        WorkoutStartHelper.reset()

        // The log data is built before recordFinish, and building it also records its log id from
        // doneDate.
        val trainLogData = buildTrainLogData()

        // dailyWorkout and its _id and name must be non-null here, or the !! operators throw.
        WorkoutRecorder
            .recordFinish(baseData.dailyWorkout!!._id!!, baseData.dailyWorkout!!.name!!,
                baseData.dailyWorkout!!.workoutFinishCount)

        showSendLog(trainLogData)
    }

    override fun discardAndExit() {
        abandonWorkout()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; 201 reads a uri from data, 203 uses photoPath saved in
        // pickCoverPhoto.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 201 && data != null) {
            // getPathFromUri turns the picked uri into a path, and setCover ignores it if that
            // path is null or empty.
            setCover(BitmapUtils.getPathFromUri(this, data.data))
        } else if (requestCode == 203) {
            setCover(photoPath)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the first down event of Back after training has finished is checked. If the log
        // overlay's back button is visible, its click handler runs and the key is consumed;
        // otherwise normal handling applies.
        if (event.keyCode == KeyEvent.KEYCODE_BACK // 点击手机硬件返回键
                && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0
                && isFinished) {
            val btnBack = sendLogView?.backButton
            if (btnBack != null && btnBack.visibility == View.VISIBLE) {
                btnBack.callOnClick()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Taken from the workout's type rather than from the user's preference.
     */
    override val isMale: Boolean
        get() = WorkoutTypeHelper.isMaleWorkout(baseData.dailyWorkout)

    override val keepMusics: MusicPlaylistEntity.KeepMusicsEntity
        get() = WorkoutMusicProvider.getMusicsForWorkout(baseData.getWorkoutId())

    /**
     * The map is created before any put, so an exception from a !! midway returns whatever was
     * filled so far; with a null name, only workout_id is present. Exceptions are swallowed, so
     * callers see no error.
     */
    override val pageParams: HashMap<String, Any?>? get() {
        var hashMap: HashMap<String, Any?>? = null
        try {
            hashMap = HashMap()
            hashMap["workout_id"] = baseData.dailyWorkout!!._id!!
            hashMap["workout_name"] = baseData.dailyWorkout!!.name!!
            hashMap["new_workoutFinishTimes"] = baseData.dailyWorkout!!.workoutFinishCount
        } catch (e: Exception) {
        }
        return hashMap
    }

    private fun buildTrainLogData(): TrainLogData? {

        // doneDate must be non-null, or the !! throws before the log id is recorded.
        val trainLogData = baseData.toTrainingLogData(controlViewWrapper.sessionRemark)
        WorkoutRepository.getRecorder().recordLogId(trainLogData.doneDate!!)

        return trainLogData
    }

    private fun showSendLog(trainLogData: TrainLogData?) {

        // A null argument is rebuilt here, which records a log id again.
        val realTrainLogData = trainLogData ?: buildTrainLogData()

        // On a TV (its controls hidden, see TrainingControlViewImpl) the TV's own log screen sends it.
        if (ViewUtils.isTv() && realTrainLogData != null) {
            // The TV path copies the log fields into a LogDataModel, starts the TV log screen,
            // then abandons the workout and closes this activity, so no overlay is built.
            SendTrainingLogActivity.start(this, LogDataModel().apply {
                workoutId = realTrainLogData.workoutId
                workoutName = baseData.dailyWorkout?.name
                coverUrl = realTrainLogData.workoutCover
                duration = realTrainLogData.secondDuration
                steps = realTrainLogData.exerciseCount
                groupLogs = realTrainLogData.groupLogDatas
            })
            abandonWorkout()
            finish()
            return
        }

        // The overlay is built, added hidden (GONE) and bound only once; later calls leave the
        // existing view and its data unchanged.
        if (sendLogView == null) {
            sendLogView = SendTrainLogView(this)
            sendLogView!!
                .layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            sendLogView!!.visibility = View.GONE
            // The wrapper must be a RelativeLayout, matching the LayoutParams set above, or the
            // cast throws.
            findViewById<View>(R.id.wrapper_activity_training).let {
                val layout = it as RelativeLayout
                layout.addView(sendLogView!!)
                sendLogView!!.bindTrainLogData(realTrainLogData)
                // If the overlay has no change-cover button, no listener is set. Each click asks
                // for permissions and logs an analytics event.
                sendLogView!!.changeCoverButton?.setOnClickListener {
                    pickCoverPhoto()
                    AnalyticsTracker.track("training_photo_change_click")
                }
            }
        }
    }

    private fun setCover(path: String?) {
        // Does nothing before the overlay exists or when path is null or empty.
        if (sendLogView != null && !TextUtils.isEmpty(path)) {
            sendLogView!!.setCover(path!!)
        }
    }

    private fun pickCoverPhoto() {
        PermissionUtils.requestCameraAndStorage(this@SessionActivity, object :
            PermissionUtils.PermissionCallback {
            // On permission success, a new image file is made and its path kept in photoPath for
            // request 203; the picker is anchored to the change-cover button.
            override fun success() {

                val photoFile = AvatarPhotoHelper.createImageFile()
                photoPath = photoFile.absolutePath
                val photoUri = AvatarPhotoHelper.getUriForFile(this@SessionActivity, photoFile)
                photoPickerDialog = PhotoPickerDialog(this@SessionActivity, photoUri)
                photoPickerDialog!!.show(sendLogView?.changeCoverButton)
            }
        })
    }
}
