/*
 * Binds a fragment's view-model streams to a workout intro list adapter. A detail result either
 * reports an off-shelf workout or rebuilds the adapter's list in place, using a builder chosen by
 * app environment. A dynamic-data result is stored and patched into the already built header,
 * action and completion rows. Join and quit results go to the pay and join listeners. Because the
 * workout and dynamic data are kept in fields, whichever result arrives second still sees the
 * first. The intro and header listeners are called without null checks, so they must be set before
 * results are delivered.
 */
package com.gartetro.keep.home.dailyworkout;

import android.annotation.SuppressLint;

import androidx.lifecycle.Observer;

import com.gartetro.keep.commonui.framework.fragment.BaseFragment;
import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.data.model.training.WorkoutDetailEntity;
import com.gartetro.keep.data.model.training.WorkoutDynamicData;
import com.gartetro.keep.domain.workout.MottoProvider;
import com.gartetro.keep.domain.workout.WorkoutRepository;
import com.gartetro.keep.home.viewmodel.WorkoutDynamicViewModel;
import com.gartetro.keep.home.widget.TrainBottomBar;
import com.gartetro.keep.dataloader.DataLoader;
import com.gartetro.keep.workouts.adapter.WorkoutIntroAdapter;
import com.gartetro.keep.workouts.callback.CoinsPayListener;
import com.gartetro.keep.workouts.callback.JoinDialogListener;
import com.gartetro.keep.workouts.callback.ShelfCallback;
import com.gartetro.keep.workouts.callback.WorkoutDataListener;
import com.gartetro.keep.workouts.model.ActionModel2;
import com.gartetro.keep.workouts.model.CompletionModel;
import com.gartetro.keep.workouts.model.MetaModel;
import com.gartetro.keep.workouts.model.PioneerModel;
import com.gartetro.keep.workouts.model.WorkoutIntroTypeModel;
import com.gartetro.yoga.session.helper.SessionDetailDataHelper;

import java8.util.stream.StreamSupport;

/**
 * 课程详情数据绑定
 */

public class WorkoutDetailPresenter {

    private DailyWorkout currentWorkout;
    private WorkoutDynamicData.DynamicData currentDynamicData;

    private WorkoutIntroAdapter adapter;
    private WorkoutDataListener introListener;
    private ShelfCallback headerListener;
    private TrainBottomBar widgetCallback;
    private CoinsPayListener callback;

    private JoinDialogListener stateListener;
    private boolean isDataLoaded;

    /**
     * Observers are tied to the fragment's lifecycle. When the view model has no detail provider,
     * only the dynamic, join and quit results are observed.
     */
    @SuppressLint("SwitchIntDef")
    public WorkoutDetailPresenter(final BaseFragment fragment, WorkoutDynamicViewModel viewModel,
                                  WorkoutIntroAdapter adapter) {
        this.adapter = adapter;
        DataLoader<WorkoutDetailEntity> detailProvider = viewModel.getDetailProvider();
        if (detailProvider != null) {
            detailProvider.observe(fragment,
                    (Observer<WorkoutDetailEntity>) entity -> onDetailLoaded(adapter, entity));
        }
        viewModel.getDynamicRequest().asLiveData().observe(fragment, this::onDynamicDataLoaded);
        viewModel.getJoinSessionRequest().getResult().observe(fragment, this::onCallbackState);
        viewModel.getQuitSessionRequest().getResult().observe(fragment, this::onLoadState);
    }

    /**
     * A null entity or payload is ignored. State value 5 hands the local plan id and name to the
     * header listener and leaves the list untouched. Any other state rebuilds the list, tells the
     * intro listener, then refreshes the adapter so it redraws the new rows.
     */
    private void onDetailLoaded(WorkoutIntroAdapter adapter, WorkoutDetailEntity entity) {
        if (entity == null || entity.getData() == null) {
            return;
        }
        DailyWorkout workout = entity.getData();
        if (workout.getStateValue() == 5) {
            headerListener.onOffShelf(workout.getLocalPlanId(), workout.getName());
        } else {
            workout.set_id(entity.getData().get_id());
            workout.setDetail(entity.getData().getDetail());
            loadIntroData(workout);
            introListener.onWorkoutLoaded(workout);
            adapter.refresh();
        }
    }

    /**
     * Null results are dropped, so applyDynamicData always receives a non-null payload.
     */
    private void onDynamicDataLoaded(com.gartetro.keep.data.model.training.WorkoutDynamicData data) {
        if (data != null && data.getData() != null) {
            applyDynamicData(data.getData());
        }
    }

    /**
     * Status 4 calls the pay listener's onSuccess. Status 5 calls onFailure with the error code
     * read from resource.data as a CommonResponse, and reports nothing when data is null. Other
     * statuses, or an unset listener, are ignored.
     */
    private void onCallbackState(Resource resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case 4:
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
            case 5:
                if (resource.data != null) {
                    int errorCode = ((CommonResponse) (resource.data)).getErrorCode();
                    if (callback != null) {
                        callback.onFailure(errorCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles statuses the same way as onCallbackState, for the quit request. The join listener's
     * onFailure gets no error code, so status 5 does not depend on resource.data.
     */
    private void onLoadState(Resource resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case 4:
                if (stateListener != null) {
                    stateListener.onSuccess();
                }
                break;
            case 5:
                if (stateListener != null) {
                    stateListener.onFailure();
                }
                break;
            default:
                break;
        }
    }

    /**
     * currentWorkout is only assigned in loadIntroData, so this needs a completed detail load or
     * reload first.
     */
    public String getWorkoutName() {
        return currentWorkout.getName();
    }

    public DailyWorkout getWorkout() {
        return currentWorkout;
    }

    public void setCallback(CoinsPayListener callback) {
        this.callback = callback;
    }

    public void setStateListener(JoinDialogListener listener) {
        this.stateListener = listener;
    }

    public void setIntroListener(WorkoutDataListener introListener) {
        this.introListener = introListener;
    }

    public void setHeaderListener(ShelfCallback headerListener) {
        this.headerListener = headerListener;
    }

    public void setWidgetCallback(TrainBottomBar widgetCallback) {
        this.widgetCallback = widgetCallback;
    }

    /**
     * Sets isDataLoaded for good. It is passed as the builder's fourth argument, which for
     * WorkoutIntroBuilder shows every step row and drops the trailing end row.
     */
    public void reload() {
        isDataLoaded = true;
        loadIntroData(currentWorkout);
        adapter.refresh();
    }

    /**
     * Rebuilds with isDataLoaded as it currently stands, so step rows stay capped until reload has
     * been called.
     */
    public void reloadWorkout() {
        loadIntroData(currentWorkout);
        adapter.refresh();
    }

    /**
     * Re-reads the meta for the MetaModel's workout from WorkoutRepository and redraws only that
     * row. Does nothing while the list holds no MetaModel.
     */
    public void markActionUpdated() {
        MetaModel model = findMetaModel();
        if (adapter == null || model == null) {
            return;
        }
        model.setMeta(WorkoutRepository.INSTANCE.getMeta(model.getWorkoutId()));
        int pos = adapter.getData().indexOf(model);
        adapter.refreshItem(pos);
    }

    /**
     * Marks the PioneerModel header as downloaded and redraws its row. The lookup result is not
     * null-checked, so the list must already be built.
     */
    public void markMetaUpdated() {
        PioneerModel model = findStepCountModel();
        model.setDownloaded(true);
        int pos = adapter.getData().indexOf(model);
        adapter.refreshItem(pos);
    }

    // 动态数据设置
    private void applyDynamicData(WorkoutDynamicData.DynamicData dynamicData) {
        // Stored so that later rebuilds through loadIntroData pass it to the builder.
        this.currentDynamicData = dynamicData;

        introListener.onDynamicDataLoaded(dynamicData);

        // The motto is only updated once a detail load has set currentWorkout.
        if (currentWorkout != null) {
            MottoProvider.INSTANCE.updateMotto(currentWorkout.get_id(), dynamicData.getMotto());
        }

        if (widgetCallback != null) {
            widgetCallback.bindDynamicData(dynamicData.getCount(), dynamicData);
        }

        // Rows are patched in place and redrawn one at a time instead of rebuilding the list. Each
        // is skipped when its row is absent, and indexOf finds the row's current position.
        PioneerModel pioneerModel = findStepCountModel();
        if (pioneerModel != null) {
            pioneerModel.setPioneer(dynamicData.getCount().getPioneer());
            adapter.refreshItem(adapter.getData().indexOf(pioneerModel));
        }

        ActionModel2 actionModel = findActionModel();
        if (actionModel != null) {
            actionModel.setDynamicData(dynamicData);
            adapter.refreshItem(adapter.getData().indexOf(actionModel));
        }

        CompletionModel completionModel = findCompletionModel();
        if (completionModel != null) {
            completionModel.setDynamicData(dynamicData);
            adapter.refreshItem(adapter.getData().indexOf(completionModel));
        }
    }

    /**
     * Replaces the adapter's list contents; callers refresh the adapter afterwards. The yoga app
     * uses SessionDetailDataHelper and every other environment uses WorkoutIntroBuilder. Both
     * receive the last dynamic data, which may still be null.
     */
    private void loadIntroData(DailyWorkout workout) {
        currentWorkout = workout;
        if (AppEnvironment.INSTANCE.isYoga()) {
            new SessionDetailDataHelper().build(adapter.getData(), workout, currentDynamicData, isDataLoaded);
        } else {
            new WorkoutIntroBuilder().build(adapter.getData(), workout, currentDynamicData, isDataLoaded);
        }
    }

    /**
     * Returns the first PioneerModel, which is the header row the builder adds first, or null when
     * the list holds none.
     */
    private PioneerModel findStepCountModel() {
        return (PioneerModel) StreamSupport.stream(adapter.getData())
                .filter(WorkoutDetailPresenter::isStepCountModel)
                .findFirst().orElse(null);
    }

    private static boolean isStepCountModel(WorkoutIntroTypeModel model) {
        return model instanceof PioneerModel;
    }

    /**
     * First CompletionModel in the list, or null. The action and meta finders follow the same
     * first-match-or-null pattern.
     */
    private CompletionModel findCompletionModel() {
        return (CompletionModel) StreamSupport.stream(adapter.getData())
                .filter(WorkoutDetailPresenter::isCompletionModel)
                .findFirst().orElse(null);
    }

    private static boolean isCompletionModel(WorkoutIntroTypeModel model) {
        return model instanceof CompletionModel;
    }

    private ActionModel2 findActionModel() {
        return (ActionModel2) StreamSupport.stream(adapter.getData())
                .filter(WorkoutDetailPresenter::isActionModel)
                .findFirst().orElse(null);
    }

    private static boolean isActionModel(WorkoutIntroTypeModel model) {
        return model instanceof ActionModel2;
    }

    private MetaModel findMetaModel() {
        return (MetaModel) StreamSupport.stream(adapter.getData())
                .filter(WorkoutDetailPresenter::isMetaModel)
                .findFirst().orElse(null);
    }

    private static boolean isMetaModel(WorkoutIntroTypeModel model) {
        return model instanceof MetaModel;
    }
}
