/*
 * Runs the screen shown after a training: it saves the bound log, then takes the user through
 * feedback, reward dialogs and follow-up prompts. When the save succeeds it shows calories and
 * asks TrainFeedbackPresenterImpl for feedback controls. The presenter calls back
 * showFeedbackList, which shows the panel after a pause. Picking answers uploads them, shares the
 * log and feeds coach tips, coins and badges into one TrainingDialogQueue; when that queue ends,
 * the rating and app prompts show a single time. When the save fails, the log goes to
 * DataCacheManager and the bottom buttons offer retry or a later upload.
 */
package com.gartetro.yoga.session.sendlog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.gartetro.keep.badge.BadgeEndListener;
import com.gartetro.keep.badge.TrainingDialogQueue;
import com.gartetro.keep.commonui.utils.AnimatorUtils;
import com.gartetro.keep.commonui.widget.CustomDialog;
import com.gartetro.keep.data.persistence.manager.DataCacheManager;
import com.gartetro.keep.data.model.logdata.TrainLogData;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.training.feed.FeedBackUploadEntity;
import com.gartetro.keep.data.model.training.feed.FeedbackControlEntity;
import com.gartetro.keep.domain.workout.WorkoutRepository;
import com.gartetro.keep.intl.analytics.AnalyticsTracker;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.keep.setting.activity.RateUsActivity;
import com.gartetro.keep.setting.activity.RecommendAppsActivity;
import com.gartetro.keep.traininglog.BaseSendTrainingLogView;
import com.gartetro.keep.traininglog.TrainingLogCallback;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.keep.workouts.prompt.TrainingPromptManager;
import com.gartetro.yoga.R;
import com.gartetro.yoga.player.event.UploadLaterEvent;
import com.gartetro.yoga.session.sendlog.presenter.TrainFeedbackPresenter;
import com.gartetro.yoga.session.sendlog.presenter.impl.TrainFeedbackPresenterImpl;
import com.gartetro.yoga.session.sendlog.view.TrainFeedbackView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SendTrainLogView extends BaseSendTrainingLogView implements TrainingLogCallback, TrainFeedbackView {

    /**
     * This method reference is bound when the view is built and handed to the dialog queue when
     * the queue is first created. It runs onDialogsShown whenever the queue runs empty.
     */
    private BadgeEndListener dialogQueueEndListener = this::onDialogsShown;
    private TrainingDialogQueue dialogQueue;
    /** While a queued dialog shows, an answer that comes in waits its turn in the queue. */
    private boolean showingDialogs;
    /**
     * Set once and never cleared, so the rating and app prompts appear at most once per view,
     * however often the queue empties.
     */
    private boolean promptsShown;
    private TrainFeedbackPresenter presenter;

    public SendTrainLogView(Context context) {
        this(context, null);
    }

    public SendTrainLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        callback = this;
        // The presenter gets this view as its TrainFeedbackView, which is how the filtered
        // controls come back through showFeedbackList.
        presenter = new TrainFeedbackPresenterImpl(this);
        // Upload later only posts an UploadLaterEvent on the default EventBus; the view takes no
        // further action itself.
        findViewById(R.id.upload_later_in_send).setOnClickListener(SendTrainLogView::postUploadLaterEvent);
        findViewById(R.id.try_again_in_send).setOnClickListener(this::onTryAgainClick);
    }

    private static void postUploadLaterEvent(View v) {
        EventBus.getDefault().post(new UploadLaterEvent());
    }

    private void onTryAgainClick(View view) {
        retrySave();
    }

    @Override
    public void bindTrainLogData(TrainLogData logData) {
        super.bindTrainLogData(logData);
        // Binding a log starts the calculation at once; retrySave repeats the same call with the
        // same false argument.
        startCalculation(false);
    }

    @Override
    public void onSaveSuccess(@NonNull TrainingLogResponse.DataEntity entity) {
        // The real calorie value is shown here; onSaveError passes -1 in its place.
        setCalorieData(entity.getCalorie());
        presenter.loadFeedbackControls(entity);
    }

    @Override
    public void onSaveError(int errorCode) {
        // Keep the log locally so it can be uploaded later
        DataCacheManager.getInstance().save(trainLogData.toTrainingLogRecord());
        // Shows the retry and upload-later buttons, which retrySave hides again.
        bottomButtonLayout.setVisibility(VISIBLE);
        setCalorieData(-1);
        // Only this one error code raises the blocking dialog; any other code leaves the user with
        // the buttons to retry or upload later.
        if (errorCode == 100104) {
            showSendFailedDialog();
        }
    }

    @Override
    public void refreshTrainingData() {
        super.refreshTrainingData();
        // After the inherited refresh, the view leaves for the home or plan screen.
        exitToHomeOrPlan();
    }

    @Override
    public void onDone() {

    }

    private void retrySave() {
        bottomButtonLayout.setVisibility(GONE);
        startCalculation(false);
    }

    @Override
    public void showFeedbackList(List<FeedbackControlEntity> entity, @NonNull TrainingLogResponse.DataEntity data) {
        // The saved label and loadAnimation(false) change immediately; only the panel waits for
        // the timer.
        uploadDataText.setText(R.string.intl_saved);
        loadAnimation(false);
        // Show the feedback panel after a short delay on the main thread
        Observable.timer(400L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(l -> showFeedback(entity, data));
    }

    private void showFeedback(List<FeedbackControlEntity> list, @NonNull TrainingLogResponse.DataEntity entity) {
        AnimatorUtils.fadeOut(uploadDataText);
        hideUploadIndicator();
        showFeedbackPanel(list, entity);
    }

    private void showFeedbackPanel(List<FeedbackControlEntity> list, @NonNull TrainingLogResponse.DataEntity entity) {
        // Makes onFeedbackPicked the panel's answer handler, and logs one training_feedback_show
        // event each time the panel is displayed.
        feedBackWrapper.setup(list, this::onFeedbackPicked);
        feedBackWrapper.setVisibility(VISIBLE);
        AnalyticsTracker.track("training_feedback_show");
    }

    private void onFeedbackPicked(List answers) {
        // The answers are sent first, then the panel hides, the log id is attached and the log is
        // shared. queueDialogs comes last, so the dialog queue exists only after a pick.
        FeedBackUploadEntity feedback = new FeedBackUploadEntity(logId, answers);
        presenter.uploadFeedback(feedback);

        hideFeedbackPanel();

        uploader.attachLogId(trainLogData, logId);
        shareTrainingLog();
        queueDialogs();
    }

    /** An answer that comes after the feedback pick (the queue is built then) is queued at once. */
    @Override
    protected void onDialogAnswer() {
        // Before the first pick dialogQueue is null, so nothing is queued here; coachTips,
        // earnCoins and badges wait in their fields until onFeedbackPicked calls queueDialogs.
        if (dialogQueue != null)
            queueDialogs();
    }

    /**
     * The queue is built once and reused. Items go in as coach tips, coins, then badges, and null
     * items are skipped; each answer is queued once.
     */
    private void queueDialogs() {
        if (dialogQueue == null)
            dialogQueue = new TrainingDialogQueue(getContext(), dialogQueueEndListener);

        if (coachTips != null)
            dialogQueue.enqueueCoachTips(coachTips);
        if (earnCoins != null)
            dialogQueue.enqueueCoins(earnCoins);
        if (badges != null)
            dialogQueue.enqueueBadges(badges);
        // Clearing the fields means a later call from onDialogAnswer adds only the answers that
        // arrived since then.
        coachTips = null;
        earnCoins = null;
        badges = null;

        // With nothing queued, the queue ends at once and dialogQueueEndListener runs showTrainingPrompts.
        if (!showingDialogs) {
            // The flag is set before showNext because an empty queue can end inside that call and
            // run onDialogsShown, which clears the flag again. Setting it afterwards would leave
            // it stuck at true and block later showNext calls.
            showingDialogs = true;
            dialogQueue.showNext();
        }
    }

    /** The queue has run empty: the rating and app prompts follow, once. */
    private void onDialogsShown() {
        // Cleared so that the next queueDialogs call starts the queue again.
        showingDialogs = false;
        if (!promptsShown) {
            promptsShown = true;
            showTrainingPrompts();
        }
    }

    private void showTrainingPrompts() {
        // The training is recorded before the two checks, and the checks are independent, so both
        // screens can open one after the other.
        TrainingPromptManager.INSTANCE.onTrainingLogged();
        if (TrainingPromptManager.INSTANCE.shouldShowRateUs())
            ActivityNavigator.startActivityWithBundle(getContext(), RateUsActivity.class, new Bundle());
        if (TrainingPromptManager.INSTANCE.shouldShowRecommendApps())
            RecommendAppsActivity.Companion.start(getContext(), "trainingLog");
    }

    private void hideFeedbackPanel() {
        AnimatorUtils.fadeOutAndHide(feedBackWrapper);
    }

    private void showSendFailedDialog() {
        // The dialog cannot be cancelled, so the main action, which leads home, is the exit it
        // offers.
        new CustomDialog.Builder(getContext()).contentRes(R.string.intl_training_lod_send_failure_message)
                .mainActionRes(R.string.intl_confirm)
                .secondaryActionTextBuilder("")
                .mainActionListenerBuilder(d -> goHome(d))
                .cancelableFlag(false)
                .createDialog()
                .show();
    }

    private void goHome(CustomDialog d) {
        // Resets the workout repository before opening home, then finishes the current screen. The
        // casts require the view's context to be an Activity; otherwise they throw
        // ClassCastException.
        WorkoutRepository.getInstance().reset();
        SchemaRouter.INSTANCE.openHome(getContext());
        ((Activity) getContext()).overridePendingTransition(R.anim.open_main, R.anim.close_next);
        ((Activity) getContext()).finish();
    }
}
