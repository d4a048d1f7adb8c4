/*
 * Runs the meditation course detail screen. initView finds the views, builds a
 * MeditationDetailPresenter from the fragment arguments, and applies the stored favorite state;
 * loadData then asks the presenter for the course. The presenter calls back through the
 * MeditationDetailView methods. These fill in the course info and move the UI from download
 * through playback, upload, save failure and the completion panel. Taps on MeditationView come
 * back through its listener and go on to the presenter. The title bar handles back, share and
 * favorite, and back asks for confirmation only while the presenter reports audio as ready.
 */
package com.gartetro.yoga.meditation.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerView;
import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.AccountListener;
import com.gartetro.framework.services.AccountService;
import com.gartetro.framework.services.Meta;
import com.gartetro.keep.account.LoginChecker;
import com.gartetro.keep.common.utils.ViewUtils;
import com.gartetro.keep.commonui.framework.fragment.LazyFragment;
import com.gartetro.keep.commonui.image.options.ImageOptions;
import com.gartetro.keep.commonui.image.type.OfflineType;
import com.gartetro.keep.commonui.image.view.KeepImageView;
import com.gartetro.keep.commonui.uilib.CircularImageView;
import com.gartetro.keep.commonui.utils.AvatarUtils;
import com.gartetro.keep.commonui.widget.CustomDialog;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.commonui.widget.KeepButton;
import com.gartetro.keep.data.http.UrlConfig;
import com.gartetro.keep.data.model.logdata.TrainingLogResponse;
import com.gartetro.keep.data.model.training.workout.WorkoutPioneer;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.utils.AvatarViewFactory;
import com.gartetro.keepshare.ShareLogParams;
import com.gartetro.keepshare.ShareUtils;
import com.gartetro.yoga.R;
import com.gartetro.yoga.meditation.mvp.MeditationDetailContract;
import com.gartetro.yoga.meditation.presenter.MeditationDetailPresenter;
import com.gartetro.yoga.meditation.widget.FeedBackView;
import com.gartetro.yoga.meditation.widget.MeditationView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MeditationDetailFragment extends LazyFragment implements MeditationDetailContract.MeditationDetailView,
        MeditationView.MeditationViewEventListener {

    /**
     * Format pattern whose single %s takes the course id in buildShareBuilder; its base comes from
     * UrlConfig when the class loads.
     */
    public static final String shareUrl = UrlConfig.INSTANCE.getShowUrl() + "meditation/%s";

    private CustomTitleBarItem titleBar;
    private TextView nameView;
    private TextView descView;
    private KeepImageView bgImageView;
    private TextView trainingCountView;
    private FrameLayout avatarContainer;
    private PlayerView videoPlayer;
    private TextView messageView;
    private MeditationView meditationView;
    private TextView durationView;
    /**
     * Bottom bar shown when a save fails; saveLaterView and tryAgainView stay null until
     * showSaveFailed first inflates it.
     */
    private ViewStub saveFailedStub;
    private View saveLaterView;
    private View tryAgainView;
    /**
     * Completion panel; completeView, summaryView and feedBackView stay null until the animation
     * in showTrainingLog ends, and other methods check for that before using them.
     */
    private ViewStub completeStub;
    private View completeView;
    private TextView summaryView;
    private FeedBackView feedBackView;
    private MeditationDetailPresenter presenter;
    private ImageView videoIcon;
    private KeepButton completeButton;

    private String courseId;
    private String courseName;
    private String scheduleId;
    /**
     * Comes from the arguments and is 0 when absent; the presenter reads it through
     * getTrainingSource, and reads scheduleId through getTrainingId.
     */
    private int dayIndex;
    /**
     * Favorite state, set from preferences in loadCollectState and by onFavoriteAdded and
     * onFavoriteRemoved; it is passed as is to saveFavorite.
     */
    private boolean collected = false;
    private AccountService accountService = KRouter.INSTANCE.getService(AccountService.class);

    /**
     * Single-use listener: both callbacks unregister it, so a later sign-in does not save again. A
     * successful sign-in completes the favorite save that toggleCollect put off.
     */
    private AccountListener accountListener = new AccountListener() {
        @Override
        public void onSignedIn(@NotNull Meta meta) {
            presenter.saveFavorite(courseId, collected);
            accountService.removeListener(this);
        }

        @Override
        public void onNotSignedIn(@NotNull Meta meta) {
            accountService.removeListener(this);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meditation_detail;
    }

    /**
     * LazyFragment calls this once loading is allowed; with no course id in the arguments nothing
     * is requested and the screen keeps its layout defaults.
     */
    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(courseId)) {
            presenter.loadCourse(courseId);
        }
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {
        // initViews must run before initPresenter, because loadCollectState updates the title bar
        // icon and those callbacks skip their work while titleBar is null.
        setAllowLoad(true);
        initViews(rootView);
        initPresenter();
    }

    private void initViews(View rootView) {
        titleBar = rootView.findViewById(R.id.titleBar);
        nameView = rootView.findViewById(R.id.name);
        descView = rootView.findViewById(R.id.desc);
        bgImageView = rootView.findViewById(R.id.bgImageView);
        trainingCountView = rootView.findViewById(R.id.trainingCount);
        avatarContainer = rootView.findViewById(R.id.avatarContainer);
        videoPlayer = rootView.findViewById(R.id.videoPlayer);
        // The player controls stay hidden at first, do not appear on their own, and hide again on
        // touch.
        videoPlayer.hideController();
        videoPlayer.setControllerAutoShow(false);
        videoPlayer.setControllerHideOnTouch(true);
        messageView = rootView.findViewById(R.id.message);
        durationView = rootView.findViewById(R.id.duration);
        meditationView = rootView.findViewById(R.id.meditationView);
        saveFailedStub = rootView.findViewById(R.id.saveFailedBottom);
        completeStub = rootView.findViewById(R.id.completeViewStub);
        videoIcon = rootView.findViewById(R.id.videoIcon);
        completeButton = rootView.findViewById(R.id.completeButton);
        meditationView.setEventListener(this);
        // The title bar starts with a fully transparent background over the content.
        titleBar.setBackgroundAlpha(0);
        titleBar.getLeftIcon().setOnClickListener(this::onBackClick);
        titleBar.getRightIcon().setOnClickListener(this::onShareClick);
        titleBar.getRightSecondIcon().setOnClickListener(this::onCollectClick);
        // Setting a click listener makes the overlay clickable, so it takes the taps instead of
        // the views beneath it.
        rootView.findViewById(R.id.gradientLayer).setOnClickListener(MeditationDetailFragment::onGradientClick);
        videoIcon.setOnClickListener(this::onVideoIconClick);
    }

    /**
     * While audio is ready, leaving needs confirmation; otherwise the host activity finishes at
     * once through closeFeedback.
     */
    private void onBackClick(View view) {
        if (presenter.isAudioReady()) {
            showExitDialog();
        } else {
            closeFeedback();
        }
    }

    private void onShareClick(View view) {
        share();
    }

    private void onCollectClick(View view) {
        toggleCollect();
    }

    private static void onGradientClick(View view) {
        // Intentionally empty: keeps touches from reaching the views below
    }

    private void onVideoIconClick(View view) {
        toggleVideo();
    }

    /**
     * When signed out, the save waits for the account listener to hear of a sign-in. When signed
     * in, the presenter saves at once with the current flag.
     */
    private void toggleCollect() {
        if (!LoginChecker.INSTANCE.isLoggedIn()) {
            accountService.addListener(accountListener);
            accountService.login(getContext(), null);
        } else {
            presenter.saveFavorite(courseId, collected);
        }
    }

    private void share() {
        Context context = getContext();
        // Nothing is shared while detached, because the title strings need a context.
        if (context != null) {
            ShareUtils.share(getContext(), buildShareBuilder(context));
        }
    }

    private ShareUtils.Builder buildShareBuilder(Context context) {
        // The share title format takes two strings: the course name kept by showTitle, which is
        // null until the course loads, and the keep_yoga string.
        String title = String.format(context.getString(R.string.intl_share_workout), courseName,
                context.getString(R.string.keep_yoga));
        // For a course id abc the URL is the show URL base followed by meditation/abc.
        String url = String.format(shareUrl, courseId);
        return new ShareUtils.Builder(getActivity())
                .setTitle(title)
                .setUrl(url)
                .setLogParams(new ShareLogParams.Builder().setSource("app").build());
    }

    /**
     * INVISIBLE rather than GONE keeps the player's layout space, so hiding the video does not
     * shift other views; the icon shows the new state.
     */
    private void toggleVideo() {
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            videoPlayer.setVisibility(View.INVISIBLE);
            videoIcon.setImageResource(R.drawable.ic_meditation_videobg_off);
        } else {
            videoPlayer.setVisibility(View.VISIBLE);
            videoIcon.setImageResource(R.drawable.ic_meditation_videobg_on);
        }
    }

    /**
     * Only the secondary stop action has a listener, and it closes the screen.
     */
    private void showExitDialog() {
        if (getContext() == null) {
            return;
        }
        new CustomDialog.Builder(getContext())
                .contentRes(R.string.hint_close_training)
                .secondaryActionRes(R.string.stop_exercise)
                .mainActionRes(R.string.intl_continue_train)
                .secondaryActionListenerBuilder(dialog -> onExitDialogClick(dialog))
                .createDialog()
                .show();
    }

    /**
     * The dialog argument is not used; stopping always finishes the host activity.
     */
    private void onExitDialogClick(CustomDialog dialog) {
        closeFeedback();
    }

    private void initPresenter() {
        presenter = new MeditationDetailPresenter(this);
        // Without arguments courseId stays null, so both loadCollectState and loadData do nothing.
        if (getArguments() != null) {
            courseId = getArguments().getString("meditation_course_id");
            scheduleId = getArguments().getString("userScheduleId");
            dayIndex = getArguments().getInt("scheduleDayIndex");
        }
        loadCollectState();
    }

    private void loadCollectState() {
        if (!TextUtils.isEmpty(courseId)) {
            // Looks up the course id in the stored collection map and applies the result through
            // the same callbacks the presenter uses, which set both the icon and the flag.
            collected = (Boolean) PreferenceManager.INSTANCE.getTrainDataProvider().getCollectionData().get(courseId);
            if (collected) {
                onFavoriteAdded();
            } else {
                onFavoriteRemoved();
            }
        }
    }

    /**
     * Fragment.instantiate makes the bundle the fragment's arguments. initPresenter reads the keys
     * meditation_course_id, userScheduleId and scheduleDayIndex from it.
     */
    public static MeditationDetailFragment newInstance(Context context, Bundle arguments) {
        return (MeditationDetailFragment) Fragment.instantiate(context,
                MeditationDetailFragment.class.getName(),
                arguments);
    }

    @Override
    public void showTitle(String title) {
        nameView.setText(title);
        // Kept as the name used in the share title.
        this.courseName = title;
    }

    @Override
    public void showDescription(String description) {
        descView.setText(description);
    }

    @Override
    public void showBackground(String url) {
        ImageOptions options = new ImageOptions()
                .setOfflineType(OfflineType.TRAIN)
                .setPlaceholder(R.drawable.placeholder292_292);
        bgImageView.loadImage(url, options);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showDurationText(String duration) {
        // Appends a fixed suffix; for example 10 is shown as 10min.
        durationView.setText(duration + "min");
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void showFinishedCount(int finishedCount) {
        // A zero or negative count leaves the view as the layout left it.
        if (finishedCount > 0) {
            trainingCountView.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                trainingCountView.setText(String.format(
                        getContext().getResources().getString(R.string.completed_user), finishedCount));
            }
        }
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void showPioneers(List<WorkoutPioneer> pioneerList) {
        if (getContext() == null) {
            return;
        }
        avatarContainer.setVisibility(View.VISIBLE);
        // Clearing first stops repeated calls from stacking avatars.
        avatarContainer.removeAllViews();
        // Shows at most three avatars, each 32dp wide, anchored to the right edge with a right
        // margin of 22dp times the index. So i=0 sits at 0, i=1 at 22dp and i=2 at 44dp, and
        // neighbours overlap by 10dp.
        for (int i = 0, size = pioneerList.size(); i < size && i < 3; i++) {
            CircularImageView civPioneer = AvatarViewFactory.INSTANCE.createAvatarView(i, getContext());
            civPioneer.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AvatarUtils.loadAvatar(civPioneer, pioneerList.get(i).getAvatar(), null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewUtils.dpToPx(getContext(), 32), ViewUtils.dpToPx(getContext(), 32));
            layoutParams.rightMargin = ViewUtils.dpToPx(getContext(), 22) * i;
            layoutParams.gravity = Gravity.RIGHT;
            avatarContainer.addView(civPioneer, layoutParams);
        }
    }

    @Override
    public PlayerView getVideoView() {
        return videoPlayer;
    }

    @Override
    public void updateProgress(long currentPosition, long totalLength) {
        meditationView.updateProgress(currentPosition, totalLength);
    }

    /**
     * Two animations run together. First a 200ms fade of the description, avatars, count and
     * duration, after which those views become INVISIBLE and the message appears. Second a 1000ms
     * move that shifts the name down 30dp and the meditation view up 70dp. Playback starts only
     * when the longer move ends.
     */
    @Override
    public void showDownloadComplete() {
        AnimatorSet fadeOut = new AnimatorSet();
        ObjectAnimator fadeOutDesc = ObjectAnimator.ofFloat(descView, "alpha", 1f, 0f);
        ObjectAnimator fadeOutAvatar = ObjectAnimator.ofFloat(avatarContainer, "alpha", 1f, 0f);
        ObjectAnimator fadeOutCount = ObjectAnimator.ofFloat(trainingCountView, "alpha", 1f, 0f);
        ObjectAnimator fadeOutDuration = ObjectAnimator.ofFloat(durationView, "alpha", 1f, 0f);
        fadeOut.play(fadeOutDesc).with(fadeOutAvatar).with(fadeOutCount).with(fadeOutDuration);
        fadeOut.setDuration(200);
        fadeOut.start();
        // Adding the listener after start still works, because the end callback comes on a later
        // frame.
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                messageView.setVisibility(View.VISIBLE);
                hideView(descView);
                hideView(avatarContainer);
                hideView(trainingCountView);
                hideView(durationView);
            }
        });

        AnimatorSet move = new AnimatorSet();
        ObjectAnimator nameMove = ObjectAnimator.ofFloat(nameView, "translationY", 0f,
                ViewUtils.dpToPx(getContext(), 30));
        ObjectAnimator meditationViewMove = ObjectAnimator.ofFloat(meditationView, "translationY", 0f,
                -ViewUtils.dpToPx(getContext(), 70));
        move.setDuration(1000);
        move.play(nameMove).with(meditationViewMove);
        move.start();
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the download as done before starting audio, then switches the meditation
                // view to its playing state.
                meditationView.setDownLoadState(true);
                presenter.startAudioPlayback();
                meditationView.showPlaying();
                // The video toggle icon is offered only while the player is visible.
                if (videoPlayer.getVisibility() == View.VISIBLE) {
                    videoIcon.setVisibility(View.VISIBLE);
                } else {
                    videoIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showElapsedTime(String timeText) {
        // Removes any failure icon left by showSaveFailed before the time text is shown.
        messageView.setCompoundDrawables(null, null, null, null);
        messageView.setText(timeText);
    }

    @Override
    public void showTotalTime(long millis) {
        // The progress animation runs over the full audio length in milliseconds.
        meditationView.startProgressAnimation(millis);
    }

    @Override
    public void showUploadSuccess() {
        // Switches the meditation view to uploading and replaces the message with the saving text.
        meditationView.showUploading();
        messageView.setCompoundDrawables(null, null, null, null);
        if (getContext() != null) {
            messageView.setText(getContext().getString(R.string.intl_save_your_training_data));
        }
    }

    @Override
    public void showLogSaved(boolean needShareCard) {
        // The flag is passed to the meditation view, which picks how to show the save result.
        meditationView.showSaveResult(needShareCard);
    }

    @Override
    public void showSaveFailed() {
        if (getContext() == null) {
            return;
        }
        // Shows the failure text with an icon to its left, 8dp apart.
        messageView.setText(getContext().getString(R.string.save_failed));
        messageView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 8));
        messageView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(getContext(), R.drawable.ic_meditation_save_failed),
                null, null, null);
        // The stub is inflated only on the first failure; later failures reuse the views found
        // here.
        if (saveLaterView == null || tryAgainView == null) {
            LinearLayout layout = (LinearLayout) saveFailedStub.inflate();
            saveLaterView = layout.findViewById(R.id.saveLater);
            tryAgainView = layout.findViewById(R.id.tryAgain);
        }
        // After inflation, setVisibility on the stub acts on the inflated layout.
        saveFailedStub.setVisibility(View.VISIBLE);
        videoIcon.setVisibility(View.INVISIBLE);
        saveLaterView.setOnClickListener(this::onSaveLaterClick);
        tryAgainView.setOnClickListener(this::onTryAgainClick);
        // Hides the video toggle and puts the meditation view into its error state.
        meditationView.showError();
    }

    private void onSaveLaterClick(View view) {
        saveLater();
    }

    private void onTryAgainClick(View view) {
        retrySave();
    }

    private void retrySave() {
        if (presenter != null) {
            // Hides the failure bar before the retry, so a second failure shows it again through
            // showSaveFailed.
            saveFailedStub.setVisibility(View.GONE);
            presenter.onRetryLog();
        }
    }

    private void saveLater() {
        if (presenter != null) {
            // Asks the presenter to save the training log; the failure bar stays visible.
            presenter.saveTrainingLog();
        }
    }

    @Override
    public void showTrainingLog(final TrainingLogResponse trainingLog) {
        ObjectAnimator messageViewAnima = ObjectAnimator.ofFloat(messageView, "alpha", 1f, 0f);
        ObjectAnimator nameAnimator = ObjectAnimator.ofFloat(nameView, "alpha", 1f, 0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(meditationView, "ScaleX", 1f, 0.44f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(meditationView, "ScaleY", 1f, 0.44f);
        // The start value of -70dp matches where showDownloadComplete left the view, so the move
        // does not jump.
        ObjectAnimator positionYAnimator = ObjectAnimator.ofFloat(meditationView, "translationY",
                -ViewUtils.dpToPx(getContext(), 70), -ViewUtils.dpToPx(getContext(), 230));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.play(messageViewAnima).with(nameAnimator).with(scaleXAnimator).with(scaleYAnimator).with(positionYAnimator);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (completeView == null) {
                    completeView = completeStub.inflate();
                    summaryView = completeView.findViewById(R.id.completeSummary);
                    feedBackView = completeView.findViewById(R.id.feelBackView);
                    // The feedback title comes from the first feedback control in the log's data
                    // and is set only on first inflation.
                    feedBackView.setTitle(trainingLog.getData().getFeedbackcontrols().get(0).getTitle());
                }
                completeButton.setVisibility(View.VISIBLE);
                // The listener captures this log, so a later showTrainingLog call replaces it with
                // the new one.
                completeButton.setOnClickListener(view -> submitLog(trainingLog));
                videoIcon.setVisibility(View.GONE);
                completeView.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    summaryView.setText(String.format(getContext().getString(
                            R.string.complete_text), nameView.getText()));
                }
                // Puts the meditation view into its complete state after the panel is shown.
                resetMeditationView();
            }
        });
    }

    @Override
    public FeedBackView.Select getSelectedFeedback() {
        // Reports PEACEFUL until the completion panel exists.
        return feedBackView == null ? FeedBackView.Select.PEACEFUL : feedBackView.getFeedBackSelect();
    }

    @Override
    public void closeFeedback() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void hideDownloadProgress() {
        // Stops the progress animation that showTotalTime started.
        meditationView.cancelProgressAnimation();
    }

    @Override
    public void showDownloadFailed() {
        // Acts only once the completion panel exists, since feedBackView is set together with
        // completeView. It swaps the feedback picker for a post button and divider and relabels
        // the complete button.
        if (feedBackView != null) {
            feedBackView.setVisibility(View.GONE);
            View postButton = completeView.findViewById(R.id.postButton);
            postButton.setOnClickListener(this::onPostClick);
            postButton.setVisibility(View.VISIBLE);
            completeView.findViewById(R.id.postLine).setVisibility(View.VISIBLE);
            completeButton.setText(R.string.complete);
        }
    }

    private void onPostClick(View view) {
        presenter.shareWorkout();
    }

    @Override
    public void onFavoriteRemoved() {
        // Before initViews, titleBar is null and neither the icon nor the flag changes.
        if (titleBar != null) {
            titleBar.getRightSecondIcon().setImageResource(R.drawable.ic_nav_white_collect);
            collected = false;
        }
    }

    @Override
    public void onFavoriteAdded() {
        if (titleBar != null) {
            titleBar.getRightSecondIcon().setImageResource(R.drawable.ic_collected_yoga);
            collected = true;
        }
    }

    @Override
    public int getTrainingSource() {
        return dayIndex;
    }

    @Override
    public String getTrainingId() {
        return scheduleId;
    }

    /**
     * Does nothing before the meditation view has been found.
     */
    private void resetMeditationView() {
        if (meditationView != null) {
            meditationView.showComplete();
        }
    }

    private void submitLog(TrainingLogResponse trainingLog) {
        if (presenter != null) {
            // Hands the captured log to the presenter when the complete button is tapped.
            presenter.onTrainingLogReady(trainingLog);
        }
    }

    private void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Frees the presenter's players and the meditation view before the fragment leaves its host.
     */
    @Override
    public void onDetach() {
        presenter.releasePlayers();
        meditationView.release();
        super.onDetach();
    }

    @Override
    public void onDownloadClick() {
        presenter.toggleDownload();
    }

    /**
     * Pausing keeps the audio and the progress animation in step.
     */
    @Override
    public void onPauseClick() {
        presenter.pauseAudio();
        meditationView.pauseProgressAnimation();
    }

    @Override
    public void onPlayClick() {
        presenter.resumeAudio();
        // Resuming restarts the progress animation from the presenter's current audio position, so
        // it matches the audio after any drift.
        meditationView.resumeProgressAnimation(presenter.getAudioPosition());
    }

    @Override
    public void onLongPress() {
        // A long press on the meditation view asks the presenter to retry the upload.
        presenter.retryUpload();
    }

    /**
     * The hardware back key does the same as the title bar back button while audio is ready, and
     * returning true consumes the key. Otherwise the key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && presenter.isAudioReady()) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
