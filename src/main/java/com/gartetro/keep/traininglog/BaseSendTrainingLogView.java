/*
 * Runs the panel shown after a training session: it saves the log, shows a summary card and lets
 * the user share an image of it. bindTrainLogData must run first, because it stores the log data
 * and creates the uploader that every later step uses. startCalculation then asks the uploader to
 * save, and the uploader reports back through onLogSaved or onSaveFailed. A successful save starts
 * the badge, coin and coach tip loaders, and each of their answers reaches the onDialogAnswer
 * hook. Sharing goes from shareTrainingLog to showShareControls, then a share item click runs
 * prepareShare, which uploads a merged bitmap; uploadCallback finishes by building the platform
 * share.
 */
package com.gartetro.keep.traininglog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.SocialMeta;
import com.gartetro.framework.services.SocialService;
import com.gartetro.keep.badge.BadgeLoader;
import com.gartetro.keep.badge.CoachTipsBadgePresenter;
import com.gartetro.keep.badge.TrainingCoinsLoader;
import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.common.utils.FileUriUtils;
import com.gartetro.keep.common.utils.FormatUtils;
import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.common.utils.ViewUtils;
import com.gartetro.keep.commonui.uilib.CircularImageView;
import com.gartetro.keep.commonui.widget.LoadingDialog;
import com.gartetro.keep.commonui.utils.AnimatorUtils;
import com.gartetro.keep.commonui.utils.BitmapMerger;
import com.gartetro.keep.commonui.utils.BitmapUtils;
import com.gartetro.keep.commonui.utils.DialogUtils;
import com.gartetro.keep.commonui.widget.CustomDialog;
import com.gartetro.keep.data.http.UrlConfig;
import com.gartetro.keep.data.model.badge.CoachTipsEntity;
import com.gartetro.keep.data.model.coins.TrainingEarnCoinsData;
import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.data.model.logdata.TrainLogData;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.person.BadgesWallEntity;
import com.gartetro.keep.data.persistence.manager.DataCacheManager;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.workout.common.WorkoutConstants;
import com.gartetro.keep.domain.workout.WorkoutRepository;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.fitnessdata.ExerciseType;
import com.gartetro.keep.fitnessdata.FitnessDataRecorder;
import com.gartetro.keep.intl.account.data.UserMetaLocalFirstProxy;
import com.gartetro.keep.intl.analytics.AnalyticsTracker;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.keep.social.SocialShareHelper;
import com.gartetro.keep.social.SocialShareListener;
import com.gartetro.keep.workouts.record.WorkoutRecorder;
import com.gartetro.keep.workouts.feedback.TrainFeedBackWrapper;
import com.gartetro.keep.workouts.widget.TrainingLogShareWrapper;
import com.gartetro.keepshare.ShareEntityData;
import com.gartetro.keepshare.ShareLogParams;
import com.gartetro.keepshare.ShareUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.relex.circleindicator.CircleIndicator;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements SendTrainingLogView so that TrainingLogUploaderImpl can report save results and read
 * the context through this view.
 */
public class BaseSendTrainingLogView extends RelativeLayout implements SendTrainingLogView {
    protected TextView uploadDataText;
    protected LinearLayout bottomButtonLayout;
    protected ViewPager shareViewPager;
    protected CircleIndicator pagerIndicator;
    protected RelativeLayout pagerLayout;
    protected LottieAnimationView uploadAnimation;
    protected TrainingLogTotalView totalView;
    protected TrainingLogShareWrapper shareWrapper;
    protected TrainFeedBackWrapper feedBackWrapper;
    protected CircularImageView userAvatar;
    protected TextView userNameText;
    protected LinearLayout shareUserInfoLayout;

    public ImageView changeCoverButton;
    public View backButton;
    /**
     * Set by startCalculation, which also copies it into the log data as its offline flag.
     */
    protected boolean calculating;

    /**
     * Created anew by each bindTrainLogData call and null until then, so startCalculation and
     * prepareShare both depend on a prior bind.
     */
    protected TrainingLogUploader uploader;
    protected TrainLogData trainLogData;
    /**
     * Assigned only when a save succeeds without a doubtful result; the share upload and the share
     * URL both read it.
     */
    protected String logId;
    private LoadingDialog loadingDialog;
    /**
     * Holds the pages of the share pager; bindTrainLogData refills it with just the summary card,
     * and the adapter reads it by position.
     */
    private List<View> pages = new ArrayList<>();
    /**
     * Read on both save success and save failure but never assigned in this class, so it has to be
     * set from outside before a save completes.
     */
    protected TrainingLogCallback callback;
    /**
     * These three fields fill in asynchronously after a save and stay null until their loader or
     * presenter answers.
     */
    protected List<BadgesWallEntity.BadgeData> badges;
    protected TrainingEarnCoinsData earnCoins;
    protected CoachTipsEntity.CoachTipsData coachTips;

    /**
     * Share state is recorded by prepareShare and read later by the upload callback and the share
     * tracking methods.
     */
    private ShareEntityData shareEntity;
    private File shareImageFile;
    private long shareStartMillis;
    private SocialShareHelper socialShareHelper;

    public BaseSendTrainingLogView(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated before initViews so that findViewById can resolve; one loading dialog
     * is created here and reused by every share.
     */
    public BaseSendTrainingLogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panel_training_finish, this);
        initViews();
        initTotalView();
        setClickable(true);
        loadingDialog = LoadingDialog.create(context);
        loadingDialog.setMessage(context.getString(R.string.intl_loading));
    }

    private void initViews() {
        uploadDataText = findViewById(R.id.text_upload_data);
        backButton = findViewById(R.id.img_back_send_training_log);
        shareViewPager = findViewById(R.id.view_pager_in_send);
        bottomButtonLayout = findViewById(R.id.layout_bottom_btn);
        pagerLayout = findViewById(R.id.layout_pager_in_send);
        pagerIndicator = findViewById(R.id.pager_indicator_in_send);
        uploadAnimation = findViewById(R.id.lottie_view_training_log_upload);
        shareWrapper = findViewById(R.id.layout_training_log_share);
        feedBackWrapper = findViewById(R.id.layout_feed_back_container);
        changeCoverButton = findViewById(R.id.img_change_cover_camera);
        userNameText = findViewById(R.id.img_finish_user_name);
        userAvatar = findViewById(R.id.img_finish_user_avatar);
        shareUserInfoLayout = findViewById(R.id.layout_share_user_info);
        // This is the same view as backButton; tapping it leaves the screen through
        // exitToHomeOrPlan.
        findViewById(R.id.img_back_send_training_log).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        exitToHomeOrPlan();
    }

    @Override
    public void onLogSaved(String logId, TrainingLogResponse.DataEntity entity, String workoutId) {
        if (entity.isDoubtful()) {
            showErrorDialog(entity.getDoubtfulTips());
            return;
        }

        this.logId = logId;

        // The coach tip presenter needs both the saved log id and the workout id; its answer comes
        // through coachTipsCallback.
        new CoachTipsBadgePresenter(coachTipsCallback, logId, workoutId).start();

        // Badge, coin and coach tip results arrive later: each lands in its field and is handed
        // on through onDialogAnswer.
        new BadgeLoader(this::setBadges).load();

        // Coins are loaded only in the training environment, so earnCoins stays null otherwise.
        if (AppEnvironment.INSTANCE.isTraining()) {
            new TrainingCoinsLoader(this::setEarnCoins).load();
        }

        EventBus.getDefault().post(new WorkoutConstants());
        EventBus.getDefault().post(new TrainingLogEvent());
        // The bottom buttons stay hidden after a successful save; onSaveFailed is where they
        // become visible again.
        bottomButtonLayout.setVisibility(GONE);
        WorkoutRepository.getInstance().refresh();
        UserMetaLocalFirstProxy.Companion.getInstance().refreshMeta(PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId());
        // Reads trainLogData, which bindTrainLogData must have set.
        DataCacheManager.getInstance().updateDoneDate(trainLogData.getDoneDate());
        callback.onSaveSuccess(entity);

        // The exercise type is chosen from the environment: STRENGTH_TRAINING when training, YOGA
        // in every other case.
        FitnessDataRecorder.recordWorkout(trainLogData.getPlanName(), trainLogData.getSecondDuration(), entity.getCalorie(),
                AppEnvironment.INSTANCE.isTraining() ? ExerciseType.STRENGTH_TRAINING : ExerciseType.YOGA);
    }

    /**
     * Each setter stores its answer and then calls onDialogAnswer, so the hook runs once for every
     * answer that arrives, in any order; it must check which fields are filled before acting.
     */
    private void setBadges(List badges) {
        this.badges = badges;
        onDialogAnswer();
    }

    private void setEarnCoins(TrainingEarnCoinsData earnCoins) {
        this.earnCoins = earnCoins;
        onDialogAnswer();
    }

    /** An answer for the after-training dialogs (tip, coins or badges) has landed in its field. */
    protected void onDialogAnswer() {
    }

    @Override
    public void onSaveFailed(int status) {
        bottomButtonLayout.setVisibility(VISIBLE);
        hideUploadIndicator();
        callback.onSaveError(status);
    }

    /**
     * Runs the same refresh steps as a successful save, without posting events; confirming the
     * doubtful-result dialog calls it.
     */
    public void refreshTrainingData() {
        WorkoutRepository.getInstance().refresh();
        DataCacheManager.getInstance().updateDoneDate(trainLogData.getDoneDate());
    }

    @Override
    public void hideCoverButton() {
        changeCoverButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the looping upload animation and a small calorie placeholder, then starts the save 300
     * ms later through an Rx timer on the main thread.
     */
    public void startCalculation(boolean calculating) {
        this.calculating = calculating;
        trainLogData.setOffline(calculating);
        uploadDataText.setText(R.string.intl_save_your_training_data);
        uploadDataText.setVisibility(VISIBLE);
        loadAnimation(true);
        totalView.setCalorieText(true, getContext().getString(R.string.intl_in_the_calculation));

        Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(this::submitTrainingLog);
    }

    /**
     * The Long emitted by the timer is ignored.
     */
    private void submitTrainingLog(Long next) {
        uploader.saveLog(trainLogData);
    }

    public void bindTrainLogData(TrainLogData trainLogData) {
        // Falls back to an empty workout id when the daily workout or its id is null.
        String workoutId = trainLogData.getDailyWorkout() == null || trainLogData.getDailyWorkout().get_id() == null
                ? "" : trainLogData.getDailyWorkout().get_id();

        // Because each bind creates a new uploader, any photo-uploaded or share-done state from an
        // earlier bind is dropped.
        uploader = new TrainingLogUploaderImpl(this, uploadCallback, workoutId);

        this.trainLogData = trainLogData;
        setVisibility(VISIBLE);
        // The list is cleared before the summary card is added, so a repeated bind does not add
        // the same view twice.
        pages.clear();
        totalView.setData(trainLogData);
        pages.add(totalView);
        userNameText.setText(PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserName());
        userAvatar.setPhotoUrl(PreferenceManager.INSTANCE.getUserInfoDataProvider().getAvatar(), R.drawable.ic_avatar_upload);
        TrainingLogPagerAdapter adapter = new TrainingLogPagerAdapter();
        shareViewPager.setAdapter(adapter);
        pagerIndicator.setViewPager(shareViewPager);
        // The offscreen limit equals the page count, which is 1 here, so the card stays attached
        // while other pages are shown.
        shareViewPager.setOffscreenPageLimit(pages.size());
        slideInPager();

        shareWrapper.setItemClickListener(this::prepareShare);
    }

    protected void exitToHomeOrPlan() {
        // Goes home only when the schedule id is empty and the schedule day is 0; for example, an
        // empty id with day 3 opens the plan. The context must be an Activity, because it is cast
        // in order to finish it.
        DailyWorkout dailyWorkout = trainLogData.getDailyWorkout();
        assert dailyWorkout != null;
        WorkoutRecorder.WorkoutStats.trackExit(dailyWorkout.get_id(), dailyWorkout.getName(), dailyWorkout.getWorkoutFinishCount());
        if (TextUtils.isEmpty(trainLogData.getScheduleId()) && 0 == trainLogData.getScheduleDay()) {
            SchemaRouter.INSTANCE.openHome(getContext());
        } else {
            SchemaRouter.INSTANCE.openPlan(getContext());
        }
        ((Activity) getContext()).overridePendingTransition(R.anim.open_main, R.anim.close_next);
        ((Activity) getContext()).finish();
        // The exit event is posted after finish has been requested.
        EventBus.getDefault().post(new TrainingLogExitEvent());
    }

    protected void setCalorieData(int totalCalorie) {
        totalView.setCalorie(totalCalorie);
    }

    protected void shareTrainingLog() {
        // The women environment skips the share chooser and shows the share controls directly.
        if (AppEnvironment.INSTANCE.isWomen()) {
            showShareControls();
            return;
        }
        // Both choices end in showShareControls, which dismisses this helper.
        socialShareHelper = new SocialShareHelper(this, new SocialShareListener() {
            @Override
            public void onKeepShare() {
                showShareControls();
                AnalyticsTracker.track("training_done");
            }

            @Override
            public void onSocialShare() {
                // The social service is looked up at runtime; when none is registered, the social
                // branch only shows the share controls.
                SocialService socialService = KRouter.INSTANCE.getService(SocialService.class);
                if (socialService != null) {
                    SocialMeta socialMeta = new SocialMeta();
                    socialMeta.setLogId(logId);
                    socialMeta.setWorkoutName(trainLogData.getWorkoutName());
                    socialService.share(getContext(), socialMeta);
                }
                showShareControls();
            }
        });
        socialShareHelper.show();
    }

    private void showShareControls() {
        if (socialShareHelper != null) {
            socialShareHelper.dismiss();
        }
        showBackButton();
        shareWrapper.show();
        // The pager moves down by the cover button's height while that button fades in above it.
        pagerLayout.animate().translationY(changeCoverButton.getHeight()).setDuration(500);
        changeCoverButton.setVisibility(View.VISIBLE);
        AnimatorUtils.fadeIn(changeCoverButton, 300);

        DailyWorkout dailyWorkout = trainLogData.getDailyWorkout();
        assert dailyWorkout != null;
        WorkoutRecorder.WorkoutStats.trackShareShown(dailyWorkout.get_id(), dailyWorkout.getName(), dailyWorkout.getWorkoutFinishCount());
    }

    public void setCover(String path) {
        // An empty path is ignored; otherwise the file path becomes a file URI string for the
        // cover image loader.
        if (!TextUtils.isEmpty(path)) {
            String uri = Uri.fromFile(new File(path)).toString();
            totalView.setWorkoutCover(uri);
        }
    }

    protected void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
        AnimatorUtils.fadeIn(backButton, 300);
    }

    private void initTotalView() {
        totalView = new TrainingLogTotalView(getContext());
    }

    private void prepareShare(ShareEntityData entity) {
        // Stores the chosen target and start time for the tracking methods, shows the loading
        // dialog, renders the summary card above the user info bar into one bitmap, saves it to a
        // file and uploads it for logId; uploadCallback dismisses the dialog.
        shareEntity = entity;
        loadingDialog.show();
        shareStartMillis = System.currentTimeMillis();
        // the summary card and the user info bar are merged into one share image
        Bitmap bottomBitmap = BitmapUtils.createBitmapFromView(shareUserInfoLayout);
        Bitmap topBitmap = BitmapUtils.createBitmapFromView(totalView.getLayoutLogTotal());
        assert topBitmap != null;
        assert bottomBitmap != null;
        Bitmap mergedBitmap = BitmapMerger.stitchBitmaps(topBitmap, bottomBitmap, null, null);
        shareImageFile = BitmapUtils.saveBitmap(mergedBitmap);
        uploader.uploadImage(logId, shareImageFile);
    }

    private void slideInPager() {
        // Slides the pager from 40 dp above its place down to 0 over 350 ms.
        AnimatorUtils.animateTranslationY(
                pagerLayout,
                -ViewUtils.dpToPx(getContext(), 40f),
                0,
                350);
    }

    private CoachTipsBadgePresenter.CoachTipsCallback coachTipsCallback = new CoachTipsBadgePresenter.CoachTipsCallback() {
        @Override
        public void onTipsReady(@Nullable CoachTipsEntity.CoachTipsData data) {
            // data may be null; it is stored either way and the hook still runs.
            coachTips = data;
            onDialogAnswer();
        }
    };

    private void showErrorDialog(String errorMessage) {
        new CustomDialog.Builder(getContext())
                .contentTextBuilder(errorMessage)
                .cancelableBuilder(true)
                .cancelableFlag(false)
                .mainActionRes(R.string.intl_confirm)
                .mainActionListenerBuilder(this::onDialogConfirm)
                .createDialog().show();
    }

    /**
     * Confirming only refreshes the workout repository and the done date.
     */
    private void onDialogConfirm(CustomDialog dialog) {
        refreshTrainingData();
    }

    protected void loadAnimation(boolean forUpload) {
        uploadAnimation.setVisibility(VISIBLE);

        // The upload animation loops until hideUploadIndicator cancels it, while the done
        // animation plays once.
        String assetName = forUpload ? "training_log_upload.json" : "training_log_done.json";
        LottieComposition.Factory.fromAssetFileName(getContext(), assetName, composition -> {
            uploadAnimation.loop(forUpload);
            assert composition != null;
            uploadAnimation.setComposition(composition);
            uploadAnimation.playAnimation();
        });
    }

    protected void hideUploadIndicator() {
        uploadAnimation.cancelAnimation();
        uploadAnimation.setVisibility(INVISIBLE);
        uploadDataText.setVisibility(INVISIBLE);
    }

    private TrainingLogUploaderImpl.ShareCallback uploadCallback = new TrainingLogUploaderImpl.ShareCallback() {
        @Override
        public void onShareResult(boolean success) {
            // Builds the share link from the show URL, "traininglog/" and the log id; the ordinal
            // is for currentDay + 1, so day 0 gives the suffix for 1.
            String logUrl = UrlConfig.INSTANCE.getShowUrl() + "traininglog/" + logId;
            String suffix = FormatUtils.ordinalSuffix(trainLogData.getCurrentDay() + 1);
            String shareText = getContext().getString(R.string.intl_share_training_log, suffix, trainLogData.getPlanName());
            assert shareImageFile != null;
            // Shares the merged image file saved by prepareShare through a content URI.
            Uri uri = FileUriUtils.getUriForFile(getContext(), shareImageFile);
            ShareLogParams shareLogParams = new ShareLogParams.Builder()
                    .setSubjectType("activitylog")
                    .setSubjectId(trainLogData.getDailyWorkout().get_id())
                    .build();
            ShareUtils.Builder builder = new ShareUtils.Builder((Activity) getContext())
                    .setUri(uri).setDescription(shareText).setUrl(logUrl).setLogParams(shareLogParams);
            // The share runs even when success is false, which happens when share data was already
            // sent for this log; only the success tracking is skipped.
            shareWrapper.share(builder, shareEntity);
            DialogUtils.dismissDialog(loadingDialog);
            if (success) {
                trackShareSuccess();
            }
        }

        @Override
        public void onShareFailed(String errorMessage, String process) {
            // Shows a toast, dismisses the loading dialog and tracks the failure with its process,
            // either "photo" or "server".
            ToastUtils.show(R.string.intl_photo_upload_failed);
            DialogUtils.dismissDialog(loadingDialog);
            trackShareFailure(errorMessage, process);
        }
    };

    private void trackShareSuccess() {
        Map<String, Object> params = new HashMap<>();
        params.put("to", shareEntity.target);
        // Elapsed time since prepareShare, in milliseconds, cast to int.
        params.put("duration_ms", (int) (System.currentTimeMillis() - shareStartMillis));
        params.put("photo_size", getFileSize());
        AnalyticsTracker.trackWithParams("share_process_success", params);
    }

    private String getFileSize() {
        // Returns an empty string when no image file has been saved.
        return shareImageFile != null ? FormatUtils.formatFileSize(shareImageFile.length()) : "";
    }

    private void trackShareFailure(String message, String process) {
        Map<String, Object> params = new HashMap<>();
        params.put("to", shareEntity.target);
        params.put("duration_ms", (int) (System.currentTimeMillis() - shareStartMillis));
        params.put("photo_size", getFileSize());
        params.put("error_message", message);
        params.put("process", process);
        AnalyticsTracker.trackWithParams("share_process_fail", params);
    }

    /**
     * Serves the views in pages by position; instantiateItem adds that same view instance to the
     * container.
     */
    private class TrainingLogPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }
}
