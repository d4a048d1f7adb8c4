/*
 * Drives the bottom bar of a workout page. It holds one workout's DownloadTask, shows its
 * progress, and on each tap decides whether to ask for login, open a coins payment dialog, or
 * start, pause or resume the download or enter training. bindWorkout creates the task, and
 * bindDynamicData supplies the privilege that isLocked reads, so both should run before taps
 * matter. A tap passes through runWithAccount, then onCoinsStateChanged, then onDownloadAction.
 * The download listener feeds updateProgressView and, when the download completes, startTraining.
 */
package com.gartetro.keep.home.widget

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.gartetro.download.DownloadInfo
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountListener
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.coins.CoinsPayDialog
import com.gartetro.keep.coins.CoinsPayParams
import com.gartetro.keep.coins.CoinsTaskListener
import com.gartetro.keep.coins.ProductEventType
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.uilib.ProgressWheel
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.model.home.DailyWorkout
import com.gartetro.keep.data.model.training.WorkoutDynamicData
import com.gartetro.keep.data.model.training.workout.WorkoutCountData
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.download.DownloadListener2
import com.gartetro.keep.domain.download.DownloadSetup
import com.gartetro.keep.domain.download.DownloadTask
import com.gartetro.keep.domain.utils.DomainUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.workouts.callback.TrainingResultListener
import com.gartetro.keep.workouts.record.WorkoutRecorder

/**
 * 训练页底部Bar
 */
class TrainBottomBar(
    trainPageBottom: View,
    titleBar: CustomTitleBarItem,
    coinsTipsViewStub: ViewStub,
    private val coinsPayCallback: CoinsTaskListener
) {
    /**
     * isActivityFinishing casts this context to Activity, so trainPageBottom must come from an
     * Activity context or the first progress update throws ClassCastException.
     */
    private val context = trainPageBottom.context
    private val progressText: TextView = trainPageBottom.findViewById(R.id.text_progress)
    private val dailyTrainText: TextView = trainPageBottom.findViewById(R.id.txt_daily_train_bottom)
    private val progressWheel: ProgressWheel = trainPageBottom.findViewById(R.id.progress_download)
    /**
     * The title bar's second right icon is the download control; setDownloadIconEnabled dims it to
     * half alpha and blocks clicks on it.
     */
    private val downloadActionIcon = titleBar.rightSecondIcon
    private var downloadTask: DownloadTask? = null
    private var dailyWorkout: DailyWorkout? = null
    var trainingListener: TrainingResultListener? = null

    private val accountService = KRouter.getService(AccountService::class.java)
    private var coinsTipsView: FrameLayout? = null

    /**
     * Holds the user's completed count plus one, set in bindDynamicData; enterTraining records it
     * minus one.
     */
    private var completedCount: Int = 0
    private var dynamicData: WorkoutDynamicData.DynamicData? = null

    /**
     * Set on every tap that reaches onCoinsStateChanged: true from the bar, false from the title
     * icon. It is later passed to trainingListener.success.
     */
    private var coinsPending = false
    private val coinsTipsStub = coinsTipsViewStub

    private var fragmentManager: FragmentManager? = null
    private var trainingSource: String? = null

    private var lockOverride = false // 有其他的资格解锁训练功能

    fun setLockOverride(override: Boolean) {
        lockOverride = override
    }

    /**
     * The click lambdas read loginListener and logoutListener only when tapped, after construction
     * has finished, so those properties are initialized by then even though they are declared
     * below.
     */
    init {
        trainPageBottom.setOnClickListener {
            // True means a login was started and loginListener will continue the flow; false means
            // the flow continues at once.
            if (!runWithAccount(loginListener)) {
                onCoinsStateChanged(true)
            }
        }
        downloadActionIcon.setOnClickListener {
            if (!runWithAccount(logoutListener)) {
                onCoinsStateChanged(false)
            }
        }
    }

    /**
     * Resumes the bar's flow after a login that the bar started, then unregisters itself. On a
     * not-signed-in event it unregisters only when meta.type is -1; otherwise it stays registered
     * for later events.
     */
    private val loginListener = object : AccountListener {
        override fun onSignedIn(meta: Meta) {
            onCoinsStateChanged(true)
            accountService?.removeListener(this)
        }

        override fun onNotSignedIn(meta: Meta) {
            if (-1 == meta.type) {
                accountService?.removeListener(this)
            }
        }
    }

    /**
     * Same as loginListener, but it resumes the title icon's flow, so coinsPending becomes false.
     */
    private val logoutListener = object : AccountListener {
        override fun onSignedIn(meta: Meta) {
            onCoinsStateChanged(false)
            accountService?.removeListener(this)
        }

        override fun onNotSignedIn(meta: Meta) {
            if (-1 == meta.type) {
                accountService?.removeListener(this)
            }
        }
    }

    /**
     * Returns false at once when the workout is unlocked, when no AccountService exists or when
     * the user is already logged in. Only a locked workout with a logged-out user starts login,
     * registers the listener and returns true.
     */
    private fun runWithAccount(listener: AccountListener): Boolean {
        if (!isLocked()) {
            return false
        }
        accountService?.takeIf { !LoginChecker.isLoggedIn() }?.let { service ->
            service.login(context)
            service.addListener(listener)
            return true
        }
        return false
    }

    private fun setDownloadIconEnabled(enabled: Boolean) {
        val alpha = if (enabled) 1F else 0.5F
        downloadActionIcon.alpha = alpha
        downloadActionIcon.isClickable = enabled
        downloadActionIcon.isEnabled = enabled
    }

    private fun isActivityFinishing(): Boolean {
        return (context as Activity).isFinishing
    }

    private val downloadListener = object : DownloadListener2 {

        // The listener's byte counts go straight through, so the text and the wheel show them
        // rather than the task's stored counts.
        override fun onProgress(task: DownloadInfo, current: Long, total: Long) {
            updateProgressView(true, R.string.intl_downloading_progress_desc, current, total)
        }

        // A finished download enters training without another tap.
        override fun onComplete(task: DownloadInfo) {
            startTraining()
        }

        override fun onError(task: DownloadInfo) {
            // The failure toast and hiding the progress happen only when the task is not canceled.
            if (!task.canceled) {
                hideProgress()
                ToastUtils.show(R.string.download_failure)
            }
        }
    }

    /**
     * dailyWorkout must be non-null, since startDownloadTask dereferences it with !!. Each call
     * replaces the previous DownloadTask. Outside the yoga environment, offline download state is
     * cleared first.
     */
    fun bindWorkout(dailyWorkout: DailyWorkout?) {
        this.dailyWorkout = dailyWorkout
        if (!AppEnvironment.isYoga) {
            DownloadSetup.clearOffline()
        }
        startDownloadTask()
    }

    fun setTrainingSource(trainingSource: String) {
        this.trainingSource = trainingSource
    }

    /**
     * Example: currUserCompleted 4 gives completedCount 5, and null data gives 1. The coins tip
     * may show here, because updateBottomText is called with true.
     */
    fun bindDynamicData(data: WorkoutCountData?, dynamicData: WorkoutDynamicData.DynamicData) {
        completedCount = data?.currUserCompleted ?: 0
        ++completedCount
        this.dynamicData = dynamicData
        updateBottomText(true)
    }

    private fun updateBottomText(shouldNotifyToBuyCoins: Boolean) {
        when {
            !isLocked() -> dailyTrainText.setText(R.string.intl_start_training_number)
            else -> {
                dailyTrainText.setText(R.string.unlock)
                if (shouldNotifyToBuyCoins) {
                    showCoinsTips()
                }
            }
        }
    }

    /**
     * Locked unless lockOverride is set or DomainUtils.hasPrivilege accepts the privilege. Before
     * bindDynamicData runs, the privilege passed is null.
     */
    private fun isLocked() = !lockOverride && !DomainUtils.hasPrivilege(dynamicData?.privilege)

    /**
     * Acts only in the training environment and only while the saved flag is unset. The stub is
     * inflated on first use, and the flag is saved right after, so later calls do nothing.
     */
    private fun showCoinsTips() {
        if (AppEnvironment.isTraining) {
            val coinsDataProvider = PreferenceManager.notDeleteWhenLogoutDataProvider
            if (!coinsDataProvider.isCoinsTipsShowed) {
                if (coinsTipsView == null) {
                    coinsTipsView = coinsTipsStub.inflate() as FrameLayout
                }
                coinsTipsView?.visibility = View.VISIBLE

                coinsDataProvider.isCoinsTipsShowed = true
                coinsDataProvider.save()
            }
        }
    }

    /**
     * Status 1 pauses the download, status 2 tries to enter training and restarts the download if
     * the task is not ready, and any other status starts the download. With no task, nothing
     * happens.
     */
    private fun onDownloadAction() {
        downloadTask?.apply {
            val statusCode = status
            when (statusCode) {
                1 ->
                    showPausedState()
                2 ->
                    enterTraining(true)
                else ->
                    showDownloadingStateUi()
            }
        }
    }

    /**
     * The workout id is added to the offline workout cache after enterTraining is called, and the
     * progress view is hidden last.
     */
    private fun startTraining() {
        val trainDataProvider = PreferenceManager.trainDataProvider
        // Saved before training opens.
        trainDataProvider.save()
        enterTraining()

        val offlineProvider = PreferenceManager.trainOfflineProvider
        dailyWorkout?._id?.let { offlineProvider.workoutCache.add(it) }
        offlineProvider.save()
        hideProgress()
    }

    /**
     * checkReady decides the outcome. On success the workout is recorded with completedCount - 1,
     * which equals currUserCompleted (for example 4 when completedCount is 5); _id and name must
     * be non-null or !! throws. On failure without restartIfFailed, the entering text simply
     * stays.
     */
    private fun enterTraining(restartIfFailed: Boolean = false) {
        dailyTrainText.setText(R.string.intl_entering_train)
        downloadTask?.checkReady { success ->
            if (success) {
                dailyWorkout?.let { workout ->
                    WorkoutRecorder.record(workout._id!!, workout.name!!, completedCount - 1)
                    trainingListener?.success(workout, coinsPending)
                }
            } else if (restartIfFailed) {
                showDownloadingStateUi()
            }
        }
    }

    private fun showPausedState() {
        updateProgressView(true, R.string.intl_downloading_paused_desc, null, null)
        setDownloadIconEnabled(true)
        downloadTask?.pause()
    }

    /**
     * The icon stays disabled while downloading until showPausedState enables it again;
     * start(true) is called on each entry.
     */
    private fun showDownloadingStateUi() {
        updateProgressView(true, R.string.intl_downloading_progress_desc, null, null)
        setDownloadIconEnabled(false)
        downloadTask?.start(true)
    }

    private fun hideProgress() {
        updateProgressView(false, null, null, null)
    }

    /**
     * Does nothing once the activity is finishing. Missing byte counts fall back to the task's
     * downloadInfo, then to 0, and a null message leaves the text unchanged. Example: 512 of 2048
     * bytes sets the wheel to 0.25, while a total of 0 leaves the wheel at its last value and
     * avoids dividing by zero.
     */
    private fun updateProgressView(show: Boolean, message: Int?, current: Long?, total: Long?) {
        if (!isActivityFinishing()) {
            if (!show) {
                progressText.clearAnimation()
                progressText.visibility = View.INVISIBLE
                progressWheel.visibility = View.INVISIBLE
                dailyTrainText.visibility = View.VISIBLE
            } else {
                val realCurrent = current ?: downloadTask?.downloadInfo?.currentBytes ?: 0L
                val realTotal = total ?: downloadTask?.downloadInfo?.totalBytes ?: 0L

                message?.let {
                    progressText.text = context.getString(it,
                        FormatUtils.formatFileSize(realCurrent),
                        FormatUtils.formatFileSize(realTotal))
                }
                if (realTotal > 0) {
                    progressWheel.progress = realCurrent / realTotal.toFloat()
                }
                progressWheel.visibility = View.VISIBLE
                progressText.visibility = View.VISIBLE
                dailyTrainText.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A status of 1 at creation shows the progress at once, and any non-zero status disables the
     * icon, so only status 0 leaves it clickable.
     */
    private fun startDownloadTask() {
        downloadTask = DownloadTask(false, dailyWorkout!!)
        downloadTask?.apply {
            setDownloadListener(downloadListener)
            val downloadState = status
            if (1 == downloadState) {
                updateProgressView(true, R.string.intl_downloading_progress_desc, null, null)
            }
            if (0 != downloadState) {
                setDownloadIconEnabled(false)
            }
        }
    }

    fun setFragmentManager(manager: FragmentManager) {
        this.fragmentManager = manager
    }

    /**
     * When locked, the pay dialog opens only if a FragmentManager was set and a workout is bound,
     * and the coins tip is hidden on this path either way. When unlocked, the download action runs
     * directly.
     */
    private fun onCoinsStateChanged(needToShowCoinsDialog: Boolean) {
        coinsPending = needToShowCoinsDialog
        if (isLocked()) {
            fragmentManager?.let {
                buildCoinsParams()?.let { pl ->
                    CoinsPayDialog.newInstance(pl).showWithCallback(it, PayDialogCallback(it, this))
                }
            }
            coinsTipsView?.visibility = View.GONE
        } else {
            onDownloadAction()
        }
    }

    /**
     * Returns null when no workout is bound, so onCoinsStateChanged skips the dialog.
     */
    private fun buildCoinsParams(): CoinsPayParams? {
        dailyWorkout?.let {
            return CoinsPayParams().apply {
                name = it.name
                entityId = it.workoutId
                entityType = ProductEventType.WORKOUT.entityType
            }
        }
        return null
    }

    /**
     * False until showCoinsTips has inflated the stub.
     */
    fun isCoinsTipsVisible() = coinsTipsView != null && coinsTipsView?.visibility == View.VISIBLE

    fun hideCoinsTips() { coinsTipsView?.visibility = View.GONE }

    /**
     * When a payment task completes, it runs the bar's download action first and then forwards the
     * event to the bar's coinsPayCallback. onDownloadAction does not check isLocked, so the action
     * runs whatever the privilege data says.
     */
    class PayDialogCallback internal constructor(
        private val fragmentManager: FragmentManager,
        private val trainBottomBar: TrainBottomBar
    ) : CoinsTaskListener {

        override fun onCoinsTaskDone() {
            trainBottomBar.onDownloadAction()

            trainBottomBar.coinsPayCallback.onCoinsTaskDone()
        }

    }
}
