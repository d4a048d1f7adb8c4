/*
 * Runs a guided workout session screen. It loads the session data from a saved draft or from the
 * intent extras, binds the video player, control bar, motto, volume and progress views and the
 * background music player, then starts the video at the current step. After setup, work arrives as
 * EventBus events handled on the main thread (step change, play-time tick, pause open and close,
 * volume close, finish, confirmation alerts) and as view click handlers. Each of these drives the
 * StateHelper state, VideoPlayerManager and the music player together. Progress is written to
 * WorkoutRepository when the step changes and when training ends, and subclasses supply gender,
 * the playlist and the discard-and-exit behavior.
 */
package com.gartetro.yoga.player.core

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.collection.ArrayMap

import com.google.android.exoplayer2.ui.PlayerView
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.common.listeners.AnimatorEndListener
import com.gartetro.keep.common.utils.ClickUtils
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.model.training.MottoEntity
import com.gartetro.keep.data.model.training.MusicPlaylistEntity
import com.gartetro.keep.domain.workout.PlaylistSoundPlayer
import com.gartetro.keep.domain.workout.WorkoutRepository
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.player.VideoPlayerManager
import com.gartetro.yoga.player.R
import com.gartetro.yoga.player.core.ui.BottomProgressBar
import com.gartetro.yoga.player.core.ui.MottoView
import com.gartetro.yoga.player.core.ui.SessionControlViewWrapper
import com.gartetro.yoga.player.core.ui.VolumeControlView
import com.gartetro.yoga.player.event.ActionChangeEvent
import com.gartetro.yoga.player.event.AlertIncompleteEvent
import com.gartetro.yoga.player.event.AlertUnsentEvent
import com.gartetro.yoga.player.event.OpenFinishEvent
import com.gartetro.yoga.player.event.PauseFinishEvent
import com.gartetro.yoga.player.event.PauseOpenEvent
import com.gartetro.yoga.player.event.PlayTimeEvent
import com.gartetro.yoga.player.event.VolumeFinishEvent

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_yoga_session.imgPlayerCover

/**
 * Base screen for a session; the steps in onCreate run in a fixed order, because later steps
 * dereference views and objects assigned by earlier ones.
 */
abstract class BaseSessionActivity : BaseCompatActivity() {

    /**
     * 主数据源.
     */
    protected lateinit var baseData: SessionBaseData
    /**
     * 控制条状态管理
     */
    protected lateinit var controlViewWrapper: SessionControlViewWrapper
    private var controlMask: View? = null
    private var playerView: PlayerView? = null
    private var videoViewWrapper: VideoViewWrapper? = null
    private var landscapeUiWrapper: RelativeLayout? = null

    private var volumeControlView: VolumeControlView? = null
    protected lateinit var mottoViewInTraining: MottoView
    private var dialog: CustomDialog? = null
    private var workoutTimer: PlaylistSoundPlayer? = null
    private var bottomProgressBar: BottomProgressBar? = null
    /**
     * Set once by endTraining, so that a second finish path returns early instead of stopping,
     * reporting and toggling music again.
     */
    private var finished: Boolean = false
    /**
     * Set just before the activity finishes from the stop dialog; it lets dispatchKeyEvent consume
     * the back key even when the current state refuses to leave.
     */
    private var exitRequested: Boolean = false
    private var videoPlayerManager: VideoPlayerManager? = null
    private var stateHelper = StateHelper()

    protected abstract val isMale: Boolean

    protected val isFinished: Boolean
        get() = finished

    /**
     * When true, endTraining switches the screen back to portrait.
     */
    private var restoreOrientation: Boolean = true

    protected abstract val keepMusics: MusicPlaylistEntity.KeepMusicsEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.activity_yoga_session)
        EventBus.getDefault().register(this)
        // bindViews must run before bindMotto and initWorkoutTimer, because those use
        // mottoViewInTraining and volumeControlView, which bindViews assigns.
        initData()
        bindViews()
        bindMotto()
        val workout = baseData.dailyWorkout
        // With no workout or no steps the draft is cleared and the screen closes, and initPlayback
        // never runs, so controlViewWrapper and videoViewWrapper stay unassigned on this path.
        if (workout == null || CollectionUtils.isEmpty(workout.steps)) {
            ToastUtils.show(R.string.draft_unavailable)
            abandonWorkout()
            finish()
        } else {
            // The music player is created first so its listener exists before playback.
            // refreshTrainingUi needs the videoViewWrapper made by initPlayback, and startPlayback
            // comes last.
            initWorkoutTimer()
            initPlayback()
            stateHelper.currState.onSessionStart(baseData)
            refreshTrainingUi()
            startPlayback()
        }
    }

    protected fun abandonWorkout() {
        WorkoutRepository.getInstance().clearDraft()
    }

    private fun initPlayback() {
        controlViewWrapper = SessionControlViewWrapper()
        // landscapeUiWrapper, controlMask and playerView come from bindViews; the !! here throws
        // if the layout lacks them.
        controlViewWrapper.bind(landscapeUiWrapper!!, baseData, controlMask!!)
        imgPlayerCover.loadImage(baseData.dailyWorkout?.picture)
        videoPlayerManager = VideoPlayerManager(this)
        val videoPath: String = baseData.videoPath
        val uri: Uri = Uri.parse(videoPath)
        videoPlayerManager?.play(uri, playerView!!)
        videoViewWrapper = VideoViewWrapper(
                this,
                videoPlayerManager!!,
                baseData,
                imgPlayerCover
        )
        controlViewWrapper.showControls()
        bottomProgressBar?.setupStepDividers(baseData)
    }

    private fun startPlayback() {
        videoViewWrapper?.play()
        // Seeking after play starts the video at the step held in baseData, for example a step
        // restored from a draft, rather than at the beginning.
        videoViewWrapper?.seekToCurrentStep()
    }

    protected open fun endTraining() {
        // The dialog is dismissed before the finished check, so a repeated call still closes a
        // stop dialog that is showing.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        if (finished) {
            return
        }
        finished = true
        videoPlayerManager?.stop()
        stateHelper.toFinishState()
        baseData.setFinish()
        if (restoreOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Progress is saved after baseData.setFinish, so the repository receives the indices as
        // they stand once the data is marked finished.
        reportProgress()
        workoutTimer?.togglePlayback()
        controlViewWrapper.resetControlView()
    }

    private fun initData() {
        loadBaseData()
    }

    private fun loadBaseData() {
        // A draft left by an earlier session is resumed; otherwise the session is built from the
        // intent extras.
        baseData =
                if (!WorkoutRepository.getInstance().isDraftEmpty()) {
                    SessionBaseData()
                } else {
                    SessionBaseData(intent.extras)
                }
        if (baseData.dailyWorkout != null) {
            baseData.isMale = isMale
        }
    }

    private fun bindMotto() {
        val workout = baseData.dailyWorkout ?: return
        // Runs before onCreate checks the workout, so the early return above keeps a missing
        // workout from reaching the _id!! here. A workout with no motto stores an empty mottoId.
        val mottoData: MottoEntity.MottoData? = mottoViewInTraining.loadMotto(workout._id!!)
        baseData.mottoId = mottoData?.id ?: ""
    }

    override fun onDestroy() {
        videoPlayerManager?.release()
        workoutTimer?.release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        // Leaving the screen pauses the session (a playing state's onResume opens the pause);
        // a finishing activity skips it.
        if (!isFinishing) {
            stateHelper.currState.onResume()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Coming back ends the pause; a playing state lets the first call (the screen's start) go.
        stateHelper.currState.onPause()
    }

    fun onEventMainThread(event: ActionChangeEvent) {
        // Per-step seconds restart at 0 for the new step. The video's play time is then reset and
        // it seeks to the new step's position.
        baseData.actualSecond = 0
        reportProgress()
        controlViewWrapper.updateStep(event.step)
        controlViewWrapper.showControls()
        videoViewWrapper?.resetPlayTime()
        videoViewWrapper?.seekToCurrentStep()
    }

    fun onEventMainThread(event: OpenFinishEvent) {
        // The current group is recorded before endTraining marks the session finished.
        baseData.addCurrGroupData()
        endTraining()
        videoPlayerManager?.stop()
    }

    fun onEventMainThread(event: PlayTimeEvent) {
        // Each tick stores the elapsed seconds and moves the bottom bar forward with animation.
        baseData.actualSecond = event.time
        bottomProgressBar?.animateProgress(baseData, event.time, true)
    }

    open fun onEventMainThread(event: AlertIncompleteEvent) {
        // Kept in the dialog field so that endTraining can dismiss it if training ends while it is
        // open. Only the stop button has a listener here.
        dialog = CustomDialog.Builder(this)
                .contentRes(R.string.training_ongoing_finish)
                .mainActionRes(R.string.exercise_more)
                .secondaryActionRes(R.string.stop_exercise)
                .secondaryActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        trackTerminate()
                        // At a status of 120 or more, the current group is recorded and training
                        // ends on this screen. Below that, the activity finishes and the draft is
                        // cleared, so nothing is resumed.
                        if (controlViewWrapper.status >= 120) {
                            baseData.addCurrGroupData()
                            endTraining()
                            return
                        }
                        markExitAndFinish()
                        abandonWorkout()
                    }
                })
                .createDialog()
        dialog?.show()
    }

    fun onEventMainThread(event: AlertUnsentEvent) {
        // This dialog is not stored in the dialog field; only the confirm button acts, closing it
        // and handing off to discardAndExit.
        CustomDialog.Builder(this)
                .contentRes(R.string.train_log_not_send_hint)
                .mainActionRes(R.string.confirm_close)
                .secondaryActionRes(R.string.think_more)
                .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        dialog.dismiss()
                        discardAndExit()
                    }
                })
                .createDialog()
                .show()
    }

    fun onEventMainThread(event: PauseOpenEvent) {
        // Music, bar animation and video pause for every event. Only when isOpen is true does the
        // screen also switch to the pause state, log the click, show the motto in pause mode and
        // redraw the dividers with the pause flag.
        controlViewWrapper.resetControlView()
        workoutTimer?.pause()
        if (event.isOpen) {
            trackPauseClick()
            stateHelper.toPauseState()
            mottoViewInTraining.setDataForPause(baseData)
            handleMottoViewState(true)
            bottomProgressBar?.setupStepDividers(baseData, true)
        }
        bottomProgressBar?.pauseAnimation()
        videoPlayerManager?.pause()
    }

    fun onEventMainThread(event: PauseFinishEvent) {
        controlViewWrapper.hideControls()
        // Undoes PauseOpenEvent: music resumes, the state returns to unlocked play, the motto
        // fades out, the dividers are redrawn normally, and the bar and video continue.
        workoutTimer!!.resume()
        stateHelper.toPlayUnlockState()
        handleMottoViewState(false)
        bottomProgressBar?.setupStepDividers(baseData)
        bottomProgressBar?.resumeAnimation()
        videoPlayerManager?.resume()
    }

    fun onEventMainThread(event: VolumeFinishEvent) {
        // Closing the volume panel returns to unlocked play, fades the panel out and resumes the
        // video that onMusicClick paused.
        stateHelper.toPlayUnlockState()
        animateAlpha(volumeControlView, false)
        videoPlayerManager?.resume()
    }

    fun onCloseClick(view: View?) {
        // What closing does depends on the current state's onExit, which is given this activity.
        stateHelper.currState.onExit(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the first press of Back is handled. Other keys and repeats return false without
        // calling super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            if (mottoViewInTraining.visibility == View.VISIBLE) {
                mottoViewInTraining.onKeyDown(event.keyCode, event)
            } else if (volumeControlView != null && volumeControlView!!.visibility == View.VISIBLE) {
                onCloseClick(volumeControlView)
            } else if (!exitRequested && !stateHelper.currState.canLeave()) {
                return false
            }
            return true
        }
        return false
    }

    fun onPauseClick(view: View?) {
        stateHelper.currState.onPauseOpen()
    }

    fun playNextAction(view: View?) {
        // Rapid repeated taps are dropped so one tap skips only one step.
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        val params: MutableMap<String, Any?> = HashMap<String, Any?>()
        val workout = baseData.dailyWorkout!!
        params["workout_id"] = workout._id
        params["workout_name"] = workout.name
        // The step id is read before nextStep, so the analytics event names the step that was
        // skipped, not the one that follows.
        params["step_id"] = baseData.currStep.id
        AnalyticsTracker.track("step_skip", params)
        baseData.nextStep()
        controlViewWrapper.showControls()
    }

    fun playPreAction(view: View?) {
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        baseData.preStep()
        controlViewWrapper.showControls()
    }

    fun playLastAction(view: View?) {
        // Outside debug builds this does nothing. Otherwise it jumps to the last step, records it and
        // ends training.
        if (!AppConstants.isDebug) {
            return
        }
        // Jumps to the last index; with 5 steps currentGroupIndex becomes 4.
        baseData.currentGroupIndex = baseData.getStepCount() - 1
        baseData.addCurrGroupData()
        endTraining()
    }

    fun onMusicClick(view: View) {
        // The state switches to volume control before the panel fades in. The panel is bound to
        // the music player and the current video volume, and the video pauses until
        // VolumeFinishEvent.
        stateHelper.toVolumeControlState()
        AnalyticsTracker.track("training_music_setting")
        animateAlpha(volumeControlView, true)
        volumeControlView!!.bindData(workoutTimer!!, baseData, videoViewWrapper!!.volume)
        videoPlayerManager?.pause()
    }

    private fun reportProgress() {
        // Saves the action index, control status and group index together, so a later draft resume
        // can rebuild the position.
        WorkoutRepository.getInstance()
                .updateProgress(
                        baseData.currentActionIndex,
                        controlViewWrapper.status,
                        baseData.currentGroupIndex
                )
    }

    private fun markExitAndFinish() {
        // The flag is set before finish so that Back presses arriving while the activity closes
        // are consumed.
        exitRequested = true
        finish()
    }

    private fun handleMottoViewState(show: Boolean, instant: Boolean = false) {
        // Only an instant show skips the fade; hiding always animates.
        if (show && instant) {
            showViewInstantly(mottoViewInTraining)
            return
        }
        animateAlpha(mottoViewInTraining, show)
    }

    private fun animateAlpha(view: View?, show: Boolean) {
        // Fades over 200 ms with linear timing. A fade-in makes the view visible when it starts,
        // and a fade-out sets it to GONE when it ends, so hidden views take no layout space.
        val animator: ObjectAnimator = if (show) ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f) else ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
        animator.addListener(object : AnimatorEndListener() {
            override
            fun onAnimationStart(animation: Animator) {
                if (show) {
                    view!!.visibility = View.VISIBLE
                }
            }

            override
            fun onAnimationEnd(animation: Animator) {
                if (!show) {
                    view!!.visibility = View.GONE

                } else {
                    // At the end of a fade-in the alpha is pinned to 1 and the view is kept
                    // visible.
                    showViewInstantly(view!!)
                }
            }
        })
        animator.duration = 200
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    private fun showViewInstantly(view: View) {
        view.alpha = 1f
        view.visibility = View.VISIBLE
    }

    private fun initWorkoutTimer() {
        // The player is built from the subclass's playlist and shared with StateHelper, so state
        // changes can drive the music.
        workoutTimer = PlaylistSoundPlayer(keepMusics)
        stateHelper.setBgMusicMediaPlayerHelper(workoutTimer!!)
        volumeControlView!!.setOnFullVideoVolumeListener(object : VolumeControlView.OnFullVideoVolumeListener {
            override
            fun onVolumeChanged(volume: Float) {
                // Volume changes from the panel go to the video. videoViewWrapper is only assigned
                // later in initPlayback, so this must not fire before then.
                videoViewWrapper!!.setVolume(volume)
            }
        })
    }

    private fun bindViews() {
        playerView = findViewById(R.id.playerView)
        landscapeUiWrapper = findViewById(R.id.landscape_ui_wrapper)
        bottomProgressBar = findViewById(R.id.bottom_progress_bar_in_training)
        mottoViewInTraining = findViewById(R.id.motto_view_in_training)
        volumeControlView = findViewById(R.id.volume_control_view_in_training)
        controlMask = findViewById(R.id.control_mask_in_training)
    }

    private fun trackTerminate() {
        val params: MutableMap<String, Any?> = HashMap()
        // Requires a workout; this is reached only from the stop dialog, which appears after the
        // onCreate check passed.
        params["workout_id"] = baseData.dailyWorkout!!._id
        params["workout_name"] = baseData.dailyWorkout!!.name
        params["workoutFinishTimes"] = baseData.dailyWorkout!!.workoutFinishCount
        params["step_id"] = baseData.currStep.id
        params["step_index"] = baseData.currentActionIndex
        AnalyticsTracker.track("terminate_training", params)
    }

    private fun trackPauseClick() {
        val params: MutableMap<String, Any?> = ArrayMap()
        val workout = baseData.dailyWorkout!!
        params["workout_id"] = workout._id
        params["workout_name"] = workout.name
        params["step_id"] = baseData.currStep.id
        AnalyticsTracker.track("training_pause_click", params)
    }

    private fun refreshTrainingUi() {
        // Does nothing until initPlayback has created videoViewWrapper. After that it redraws the
        // dividers and recomputes the motto margins, volume panel top margin and controls.
        if (videoViewWrapper == null) {
            return
        }
        bottomProgressBar?.setupStepDividers(baseData)
        mottoViewInTraining.updateLayoutMargins()
        volumeControlView?.refreshTopMargin()
        controlViewWrapper.refreshControls()
    }

    /**
     * Called after the user confirms closing in the unsent-log dialog; subclasses decide how the
     * session is discarded and the screen left.
     */
    protected abstract fun discardAndExit()

}
