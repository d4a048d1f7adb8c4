/*
 * Shows a workout's intro page: a scrolling list, a title bar that fades in as the list scrolls, a
 * join or quit button with a Lottie animation, a bottom training bar, coin payment and sharing.
 * initView wires views, the adapter, the view model and a WorkoutDetailPresenter, and loadData
 * asks the view model to select the workout. The presenter reports results through the listener
 * fields: the loaded workout is stored in dailyWorkout and later dynamic data in dynamicData,
 * which drive the bottom bar, the join state and the coin gate. Whether the user has joined is
 * read from and written to a preference map keyed by workoutId. Actions that need an account start
 * a login, register an AccountListener that resumes the action after sign-in and then removes
 * itself, and onDestroy removes all three listeners.
 */
package com.gartetro.keep.home.workoutintro;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.AccountListener;
import com.gartetro.framework.services.AccountService;
import com.gartetro.framework.services.Meta;
import com.gartetro.keep.account.LoginChecker;
import com.gartetro.keep.coins.CoinsPayDialog;
import com.gartetro.keep.coins.CoinsPayParams;
import com.gartetro.keep.coins.CoinsTaskListener;
import com.gartetro.keep.coins.ProductEventType;
import com.gartetro.keep.common.listeners.AnimatorEndListener;
import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.common.utils.NumberParser;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.base.BaseCompatActivity;
import com.gartetro.keep.commonui.framework.fragment.LazyFragment;
import com.gartetro.keep.commonui.utils.AnimatorUtils;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.data.http.UrlConfig;
import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.data.model.training.CoinsPayInfoData;
import com.gartetro.keep.data.model.training.WorkoutDynamicData;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.GenderProvider;
import com.gartetro.keep.domain.utils.GlobalEventHub;
import com.gartetro.keep.domain.utils.LanguageUtil;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.home.dailyworkout.WorkoutDetailPresenter;
import com.gartetro.keep.home.viewmodel.WorkoutDynamicViewModel;
import com.gartetro.keep.home.widget.TrainBottomBar;
import com.gartetro.keep.intl.analytics.AnalyticsTracker;
import com.gartetro.keep.intl.analytics.BranchEventTracker;
import com.gartetro.keep.livedata.CoinsPayInfoProvider;
import com.gartetro.keep.routing.EventTracker;
import com.gartetro.keep.routing.PageEvent;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.keep.workouts.activity.TrainDetailActivity;
import com.gartetro.keep.workouts.activity.TrainPrivateCourseDialogActivity;
import com.gartetro.keep.workouts.activity.TrainUnderShelfActivity;
import com.gartetro.keep.workouts.adapter.WorkoutIntroAdapter;
import com.gartetro.keep.workouts.callback.CoinsPayListener;
import com.gartetro.keep.workouts.callback.ExerciseListCallback;
import com.gartetro.keep.workouts.callback.JoinDialogListener;
import com.gartetro.keep.workouts.callback.ShelfCallback;
import com.gartetro.keep.workouts.callback.WorkoutCallback;
import com.gartetro.keep.workouts.callback.WorkoutDataListener;
import com.gartetro.keep.workouts.callback.WorkoutItemClickListener;
import com.gartetro.keep.workouts.model.DescriptionModel;
import com.gartetro.keep.workouts.model.PioneerModel;
import com.gartetro.keep.workouts.model.WorkoutIntroTypeModel;
import com.gartetro.keepshare.ShareLogParams;
import com.gartetro.keepshare.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract because launchWorkout is left to subclasses; the fragment passes itself to the adapter
 * and to coin dialogs as CoinsPayInfoProvider, CoinsTaskListener and WorkoutCallback.
 */
public abstract class WorkoutIntroFragment extends LazyFragment implements CoinsPayInfoProvider,
        CoinsTaskListener, WorkoutCallback {

    private RecyclerView recyclerView;
    private CustomTitleBarItem titleBar;
    private View titleBarLine;
    private RelativeLayout bottomContainer;

    private RelativeLayout workoutBottomLayout;
    private LottieAnimationView joinLottieView;
    private FrameLayout lottieContainer;

    private TrainBottomBar trainPopup;
    private ViewStub coinsUnlockStub;

    /**
     * Taken from the "lastPathId" argument and used as the key into the joined-workouts map, for
     * join or quit requests, and in tracking.
     */
    private String workoutId;
    private WorkoutDynamicViewModel viewModel;
    /**
     * Null until the presenter's onDynamicDataLoaded runs, so getCoinsPayInfo returns null and
     * completeCount is skipped before then.
     */
    private WorkoutDynamicData.DynamicData dynamicData;

    private WorkoutDetailPresenter presenter;
    /**
     * Read from "pre_load_id" and passed to the view model as its source type; Bundle.getInt gives
     * 0 when the key is absent.
     */
    private int preLoadId;
    /**
     * True when a non-empty "userScheduleId" argument is present; it lets the exercise list open
     * without the coin check and sets the bottom bar's lock override.
     */
    private boolean isScheduled;

    /**
     * Protected so subclasses can read the extras built by the latest startWorkoutDetail call; it
     * is replaced on each call.
     */
    protected Bundle workoutBundle;
    private DailyWorkout dailyWorkout;
    private WorkoutIntroAdapter adapter;
    private AccountService accountService = KRouter.INSTANCE.getService(AccountService.class);

    /**
     * After a login started from the join button succeeds, this refreshes the join animation and
     * bottom bar instead of toggling, then unregisters itself.
     */
    private AccountListener joinAccountListener = new AccountListener() {
        @Override
        public void onSignedIn(@NotNull Meta meta) {
            refreshJoinState();
            accountService.removeListener(this);
        }

        @Override
        public void onNotSignedIn(@NotNull Meta meta) {
            // a code of -1 ends the login flow, so the listener is no longer needed
            if (-1 == meta.getType()) {
                accountService.removeListener(this);
            }
        }
    };

    /**
     * Reruns onComplete after sign-in; the user is now logged in, so the second pass skips the
     * login and shows the coin payment dialog.
     */
    private AccountListener exitAccountListener = new AccountListener() {
        @Override
        public void onSignedIn(@NotNull Meta meta) {
            onComplete();
            accountService.removeListener(this);
        }

        @Override
        public void onNotSignedIn(@NotNull Meta meta) {
            if (-1 == meta.getType()) {
                accountService.removeListener(this);
            }
        }
    };

    /**
     * Resumes the exercise-list gate after sign-in by opening the coin payment dialog.
     */
    private AccountListener coinsPayAccountListener = new AccountListener() {
        @Override
        public void onSignedIn(@NotNull Meta meta) {
            showCoinsPayDialog();
            accountService.removeListener(this);
        }

        @Override
        public void onNotSignedIn(@NotNull Meta meta) {
            if (-1 == meta.getType()) {
                accountService.removeListener(this);
            }
        }
    };

    /**
     * Order matters: bindViews binds the views and creates trainPopup, initArguments then uses
     * them and builds the adapter, and initViewModel hands that adapter and workoutId to the
     * presenter.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        bindViews();
        initArguments();
        initListeners();
        initViewModel();
        BranchEventTracker.INSTANCE.trackEvent(getActivity(), BranchEventTracker.INSTANCE.getViewItemEvent(), null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        titleBar = findViewById(R.id.title_bar_workout_intro);
        titleBarLine = findViewById(R.id.view_title_bar_line);
        recyclerView = findViewById(R.id.recycle_view_workout_intro);
        bottomContainer = findViewById(R.id.train_page_bottom);
        workoutBottomLayout = findViewById(R.id.layoutWorkoutBottom);
        joinLottieView = findViewById(R.id.lottieViewWorkoutJoin);
        lottieContainer = findViewById(R.id.layoutLottieView);
        coinsUnlockStub = findViewById(R.id.coinsUnlockViewStub);
        // Change animations are turned off so items updated by the adapter are rebound in place
        // rather than cross-faded between two views.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The bottom bar background follows the app flavour: yoga first, then women, and any other
        // flavour gets the default button drawable.
        if (AppEnvironment.INSTANCE.isYoga()) {
            bottomContainer.setBackgroundResource(R.drawable.bg_btn_yoga_session_detail);
        } else if (AppEnvironment.INSTANCE.isWomen()) {
            bottomContainer.setBackgroundResource(R.drawable.bg_btn_women_workout_detail);
        } else {
            bottomContainer.setBackgroundResource(R.drawable.bg_btn_register_with_disable);
        }
        // Must run after bottomContainer, titleBar and coinsUnlockStub are bound, because
        // TrainBottomBar receives those views.
        initTrainPopup();
        recyclerView.setOnTouchListener(this::onRecyclerTouch);
        GlobalEventHub.INSTANCE.observe(this, this::refreshWorkout);
    }

    /**
     * Returning true consumes the touch, so a tap that only closes the coin tips neither scrolls
     * the list nor clicks an item.
     */
    private boolean onRecyclerTouch(View view, MotionEvent motionEvent) {
        if (trainPopup.isCoinsTipsVisible()) {
            trainPopup.hideCoinsTips();
            return true;
        }
        return false;
    }

    /**
     * This observer is registered in bindViews, before initViewModel runs, so viewModel can
     * still be null when an event arrives. The status value is not used; any event reloads the
     * dynamic data.
     */
    private void refreshWorkout(Integer status) {
        if (viewModel != null && dailyWorkout != null && dailyWorkout.get_id() != null) {
            viewModel.loadDynamic(dailyWorkout.get_id());
        }
    }

    @Nullable
    @Override
    public CoinsPayInfoData getCoinsPayInfo() {
        if (dynamicData != null) {
            return dynamicData.getCoinsPayInfo();
        }
        return null;
    }

    /**
     * After a coin task finishes, dynamic data is reloaded so getCoinsPayInfo reflects the new
     * unlock state.
     */
    @Override
    public void onCoinsTaskDone() {
        if (dailyWorkout != null && dailyWorkout.get_id() != null) {
            viewModel.loadDynamic(dailyWorkout.get_id());
        }
    }

    private void initTrainPopup() {
        trainPopup = new TrainBottomBar(bottomContainer, titleBar, coinsUnlockStub, this);
        trainPopup.setFragmentManager(getFragmentManager());
        trainPopup.setTrainingListener(this::onPopupConfirm);
    }

    /**
     * The presenter is marked as updated on every confirm, but the workout is launched only when
     * the bar reports the user as joined; the context is cast to Activity to pass along its launch
     * intent.
     */
    private void onPopupConfirm(DailyWorkout workout, Boolean isJoined) {
        presenter.markMetaUpdated();
        if (isJoined) {
            Context context = getContext();
            if (context != null) {
                launchWorkout(context, ((Activity) context).getIntent(), workout);
            }
        }
    }

    private void initArguments() {
        String trainName = null;
        String trainCover = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            preLoadId = bundle.getInt("pre_load_id");
            workoutId = bundle.getString("lastPathId");
            String scheduledId = bundle.getString("userScheduleId");
            isScheduled = !TextUtils.isEmpty(scheduledId);
            trainName = bundle.getString("name");
            trainCover = bundle.getString("cover");
        }

        // The title bar and its divider start fully transparent; the scroll listener raises their
        // alpha as the list moves.
        titleBar.setBackgroundAlpha(0);
        titleBarLine.setAlpha(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WorkoutIntroAdapter(exerciseListListener, workoutItemClickListener, this, this);

        // The list starts with one pioneer row built from the passed name and cover, or empty when
        // either is missing.
        List<WorkoutIntroTypeModel> typeModelList = new ArrayList<>();
        if (trainName != null && trainCover != null) {
            PioneerModel pioneerModel = new PioneerModel();
            pioneerModel.setName(trainName);
            pioneerModel.setCover(trainCover);
            typeModelList.add(pioneerModel);
        }
        adapter.setData(typeModelList);
        recyclerView.setAdapter(adapter);

        // A scheduled workout overrides the bottom bar's lock state; this needs trainPopup, so
        // bindViews must already have run.
        trainPopup.setLockOverride(isScheduled);
    }

    private void initListeners() {
        // A no-op listener makes the title bar clickable, so taps on it are consumed instead of
        // reaching the list underneath.
        titleBar.setOnClickListener(WorkoutIntroFragment::ignoreClick);
        titleBar.getLeftIcon().setOnClickListener(this::onBackClick);
        titleBar.getRightIcon().setOnClickListener(this::onShareClick);
        lottieContainer.setOnClickListener(this::onJoinClick);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The title shows the workout name only once the scroll offset passes the bar's
                // gradient height; for example, with a gradient height of 200 px an offset of 250
                // shows the name and 150 clears it.
                int scrollY = recyclerView.computeVerticalScrollOffset();
                titleBar.setAlphaWithScrollY(scrollY);
                // The divider copies the background alpha the bar just computed, so both fade
                // together.
                titleBarLine.setAlpha(titleBar.getBackgroundLayout().getAlpha());
                if (scrollY > titleBar.getGradientHeight()) {
                    titleBar.setTitle(presenter.getWorkoutName());
                } else {
                    titleBar.setTitle("");
                }
            }
        });
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    /**
     * Sharing does nothing until the workout has loaded, because the share title, URL and log
     * parameters all read dailyWorkout.
     */
    private void onShareClick(View view) {
        if (isWorkoutMissing()) {
            return;
        }
        ShareUtils.share(getActivity(), buildShareContent());
        BranchEventTracker.INSTANCE.trackEvent(getActivity(), BranchEventTracker.INSTANCE.getShareEvent(), null);
    }

    /**
     * When a login is started the toggle is deferred; joinAccountListener then refreshes the join
     * state after sign-in instead of toggling.
     */
    private void onJoinClick(View view) {
        if (!loginWithListener(joinAccountListener)) {
            toggleJoin();
        }
    }

    /**
     * The animation for the target state plays before the request: a joined user sees the exit
     * animation while quitSession is sent, and a user who has not joined sees the join animation
     * while joinSession is sent.
     */
    private void toggleJoin() {
        if (isJoined()) {
            loadLottie(getLottieFileName(false));
            viewModel.quitSession(workoutId);
        } else {
            loadLottie(getLottieFileName(true));
            viewModel.joinSession(workoutId);
        }
    }

    // Starts the login flow when it is needed; the listener then resumes the action.
    private boolean loginWithListener(AccountListener accountListener) {
        // A login is started only when the account service exists, a context is available and the
        // user is not logged in; a true result tells callers to stop and leave the rest to the
        // listener.
        if (accountService != null && getContext() != null && !LoginChecker.INSTANCE.isLoggedIn()) {
            accountService.login(getContext(), null);
            accountService.addListener(accountListener);
            return true;
        }
        return false;
    }

    private void loadLottie(String path) {
        // The composition is loaded from the assets folder and playLottie runs when loading
        // finishes, so playback starts after this call returns.
        LottieComposition.Factory.fromAssetFileName(getContext(), path, this::playLottie);
    }

    private void playLottie(LottieComposition composition) {
        assert composition != null;
        joinLottieView.setComposition(composition);
        joinLottieView.playAnimation();
    }

    private void initViewModel() {
        // The view model is scoped to this fragment, so the same instance is returned if
        // initViewModel runs again for the same fragment.
        viewModel = ViewModelProviders.of(this).get(WorkoutDynamicViewModel.class);
        viewModel.setWorkoutId(workoutId);
        viewModel.setSourceType(preLoadId);
        // The presenter receives the adapter built in initArguments, which is why initArguments
        // must run before this method.
        presenter = new WorkoutDetailPresenter(this, viewModel, adapter);
        presenter.setCallback(coinsPayListener);
        presenter.setStateListener(joinDialogListener);
        presenter.setHeaderListener(shelfListener);
        presenter.setIntroListener(workoutDataListener);
    }

    /**
     * Called after a workout loads, after a login from the join button and when the course goes
     * off shelf; the bottom layout fades in over 500 ms and is made visible when the fade ends.
     */
    private void refreshJoinState() {
        boolean joined = isJoined();
        loadLottie(getLottieFileName(joined));
        AnimatorUtils.fadeIn(workoutBottomLayout, 500L).addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                workoutBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        trackJoinStatus(joined);
    }

    /**
     * Returns without navigating when there is no context or activity, when the activity is
     * paused, or when the workout is null, so a late callback cannot open a screen behind a paused
     * page.
     */
    protected void startWorkoutDetail(Context context, @NonNull Class cls, Intent intent, DailyWorkout dailyWorkout) {
        if (context == null || getActivity() == null || ((BaseCompatActivity) getActivity()).isActivityPaused()) {
            return;
        }
        if (dailyWorkout == null) {
            return;
        }

        workoutBundle = new Bundle();
        String source = intent.getStringExtra("source");
        // An empty or missing "source" extra becomes "workout"; a non-empty schedule id below
        // replaces it with "official_schedule".
        source = TextUtils.isEmpty(source) ? "workout" : source;
        workoutBundle.putString("source", source);
        String scheduledId = intent.getStringExtra("userScheduleId");
        if (!TextUtils.isEmpty(scheduledId)) {
            workoutBundle.putString("userScheduleId", scheduledId);
            // The schedule day index arrives as a string; for example "3" gives 3, and a missing
            // value falls back to the default of 0.
            int scheduleDayIndex = NumberParser.parseIntOrDefault(intent.getStringExtra("scheduleDayIndex"), 0);
            workoutBundle.putInt("scheduleDayIndex", scheduleDayIndex);
            workoutBundle.putString("source", "official_schedule");
        }

        // The user's completion count is copied onto the workout and into the extras only when it
        // is positive; a count of 0 adds nothing.
        if (null != dynamicData && dynamicData.getStats() != null) {
            int completeCount = dynamicData.getStats().getCurrUserCompleted();
            if (completeCount > 0) {
                dailyWorkout.setWorkoutFinishCount(completeCount);
                workoutBundle.putInt("completeCount", completeCount);
            }
        }
        workoutBundle.putSerializable("workout", dailyWorkout);
        workoutBundle.putString("planName", dailyWorkout.getName());
        workoutBundle.putString("planId", dailyWorkout.get_id());
        ActivityNavigator.startActivityWithBundle(context, cls, workoutBundle);
    }

    /**
     * For example, a joined user on a free workout sends status "join" and type "free"; the type
     * is left out while dailyWorkout is still null.
     */
    private void trackJoinStatus(boolean joined) {
        PageEvent pageEvent = new PageEvent();
        pageEvent.setPageName("page_workout");
        HashMap<String, Object> paramMaps = new HashMap<>();
        paramMaps.put("status", joined ? "join" : "unjoin");
        paramMaps.put("workout_id", workoutId);
        if (dailyWorkout != null) {
            paramMaps.put("type", dailyWorkout.isFree() ? "free" : "premium");
        }
        pageEvent.setParams(paramMaps);
        EventTracker.INSTANCE.track(pageEvent);
    }

    private boolean isWorkoutMissing() {
        return dailyWorkout == null;
    }

    /**
     * On success this records the workout as not joined in the preference map and reloads it;
     * failures are ignored.
     */
    private JoinDialogListener joinDialogListener = new JoinDialogListener() {
        @Override
        public void onSuccess() {
            // The write goes to the map keyed by workoutId, the same map isJoined reads, so the
            // next refreshJoinState picks up the new state.
            PreferenceManager.INSTANCE.getTrainDataProvider().getJoinedWorkouts().put(workoutId, false);
            presenter.reloadWorkout();
        }

        @Override
        public void onFailure() {

        }
    };

    private WorkoutItemClickListener workoutItemClickListener = (DescriptionModel model) -> onTrainClick(model);

    /**
     * When the course is reported off shelf, the join state is refreshed and an off-shelf page
     * opens with the current joined and scheduled flags.
     */
    private ShelfCallback shelfListener = new ShelfCallback() {
        @Override
        public void onOffShelf(String courseId, String courseName) {
            refreshJoinState();
            TrainUnderShelfActivity.start(getActivity(), isJoined(), courseId, courseName, isScheduled);
        }
    };

    /**
     * A successful payment records the workout as joined and reloads it.
     */
    private CoinsPayListener coinsPayListener = new CoinsPayListener() {
        @Override
        public void onSuccess() {
            PreferenceManager.INSTANCE.getTrainDataProvider().getJoinedWorkouts().put(workoutId, true);
            presenter.reloadWorkout();
            BranchEventTracker.INSTANCE.trackEvent(getActivity(), BranchEventTracker.INSTANCE.getRateEvent(), null);
        }

        @Override
        public void onFailure(int code) {
            // Only this failure code opens the private course dialog; other codes are ignored.
            if (100031 == code) {
                TrainPrivateCourseDialogActivity.start(getActivity(), presenter.getWorkout());
            }
        }
    };

    private boolean isJoined() {
        return PreferenceManager.INSTANCE.getTrainDataProvider().getJoinedWorkouts().get(workoutId);
    }

    private WorkoutDataListener workoutDataListener = new WorkoutDataListener() {
        @Override
        public void onWorkoutLoaded(DailyWorkout workout) {
            dailyWorkout = workout;
            trainPopup.bindWorkout(dailyWorkout);
            updateSourceTag();
            refreshJoinState();
            // The bottom bar becomes the presenter's widget callback only after it has a workout
            // to show.
            presenter.setWidgetCallback(trainPopup);
            if (workout.get_id() != null) {
                viewModel.loadDynamic(workout.get_id());
            }
        }

        @Override
        public void onDynamicDataLoaded(WorkoutDynamicData.DynamicData dynamicData) {
            WorkoutIntroFragment.this.dynamicData = dynamicData;
        }
    };

    /**
     * Repeats the source rule used in startWorkoutDetail: the launch intent's "source", "workout"
     * when empty, or "official_schedule" when a schedule id is present.
     */
    private void updateSourceTag() {
        Context context = getContext();
        Intent intent = ((Activity) context).getIntent();
        String trainingSource = intent.getStringExtra("source");
        trainingSource = TextUtils.isEmpty(trainingSource) ? "workout" : trainingSource;
        String userSchedule = intent.getStringExtra("userScheduleId");
        if (!TextUtils.isEmpty(userSchedule)) {
            trainingSource = "official_schedule";
        }
        trainPopup.setTrainingSource(trainingSource);
    }

    /**
     * Opening the exercise list needs a loaded workout; it is allowed directly for scheduled or
     * unlocked workouts, otherwise the user is asked to log in and then to pay with coins.
     */
    private ExerciseListCallback exerciseListListener = new ExerciseListCallback() {
        @Override
        public void onExerciseListClick() {
            if (dailyWorkout != null) {
                if (isScheduled || GlobalEventHub.INSTANCE.isUnlocked(getCoinsPayInfo())) {
                    presenter.reload();
                    AnalyticsTracker.track("training_exercise_list_show");
                } else {
                    if (loginWithListener(coinsPayAccountListener)) {
                        return;
                    }
                    showCoinsPayDialog();
                }
            }
        }
    };

    @Override
    protected void loadData() {
        // Uses the view model created in initViewModel, so initView must run before this.
        viewModel.selectWorkout(workoutId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_workout_intro;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            LanguageUtil.applyLocale(getContext());
        }
        // The presenter is null until initView has run, so the update mark is skipped on a resume
        // before that.
        if (presenter != null) {
            presenter.markActionUpdated();
        }
    }

    private ShareUtils.Builder buildShareContent() {
        // The app name is chosen by flavour: women, then training, otherwise yoga, and it is empty
        // without a context.
        String appName = getContext() == null ? "" : AppEnvironment.INSTANCE.isWomen() ? getContext().getString(R.string.women_app_name)
                : AppEnvironment.INSTANCE.isTraining() ? getContext().getString(R.string.keep_app_name) : getContext().getString(R.string.keep_yoga_app_name);
        String shareTitle = ResourceUtils.getString(R.string.intl_share_workout, dailyWorkout.getName(), appName);
        String trainerGender = GenderProvider.getGender().toLowerCase();
        // For example, a workout id of "abc" and a gender of "Male" give the show URL followed by
        // "training/detail/abc?trainer_gender=male".
        String shareUrl = UrlConfig.INSTANCE.getShowUrl()
                + "training/detail/" + dailyWorkout.get_id()
                + "?trainer_gender=" + trainerGender;
        return new ShareUtils.Builder((Activity) getContext())
                .setLogParams(buildShareLogParams()).setTitle(shareTitle).setUrl(shareUrl);
    }

    private ShareLogParams buildShareLogParams() {
        return new ShareLogParams.Builder().setSubject("workout").setSubjectId(dailyWorkout.get_id()).build();
    }

    private void showCoinsPayDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            CoinsPayDialog.Companion.newInstance(buildCoinsPayParams()).showWithCallback(fragmentManager, this);
        }
    }

    /**
     * The coin payment uses the workout's getWorkoutId as entity id, while the share and tracking
     * code use get_id.
     */
    private CoinsPayParams buildCoinsPayParams() {
        CoinsPayParams params = new CoinsPayParams();
        params.setName(dailyWorkout.getName());
        params.setEntityId(dailyWorkout.getWorkoutId());
        params.setEntityType(ProductEventType.WORKOUT.getEntityType());
        return params;
    }

    /**
     * While the coin tips are visible, the first tap on an item only closes them; a later tap
     * opens the detail page with the item's detail text.
     */
    private void onTrainClick(DescriptionModel model) {
        if (!isWorkoutMissing()) {
            if (trainPopup != null && trainPopup.isCoinsTipsVisible()) {
                trainPopup.hideCoinsTips();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("train_detail", model.getDetail());
            ActivityNavigator.startActivityWithBundle(getContext(), TrainDetailActivity.class, bundle);
            AnalyticsTracker.track("training_intro_click");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the coin tips first and reports the key as handled, so the page stays open;
        // otherwise the key falls through to LazyFragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (trainPopup != null && trainPopup.isCoinsTipsVisible()) {
                trainPopup.hideCoinsTips();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // All three listeners are removed because each removes itself only after a sign-in or a -1
        // code, and one could still be registered when the fragment goes away.
        if (accountService != null) {
            accountService.removeListener(joinAccountListener);
            accountService.removeListener(exitAccountListener);
            accountService.removeListener(coinsPayAccountListener);
        }
        super.onDestroy();
    }

    @Override
    public void onComplete() {
        // When no login is needed, the coin payment dialog opens right away; otherwise
        // exitAccountListener calls this method again after sign-in.
        if (!loginWithListener(exitAccountListener)) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                CoinsPayDialog.Companion.newInstance(buildCoinsPayParams()).showWithCallback(fragmentManager, this);
            }
        }
    }

    protected abstract void launchWorkout(Context context, Intent i, DailyWorkout d);

    /**
     * Joined gives the join animation file and not joined gives the exit file, so refreshJoinState
     * shows the current state while toggleJoin passes the target state.
     */
    private String getLottieFileName(boolean isJoined) {
        return isJoined ? "lottie_workout_join.json" : "lottie_workout_exit.json";
    }

    private static void ignoreClick(View v) {

    }
}
