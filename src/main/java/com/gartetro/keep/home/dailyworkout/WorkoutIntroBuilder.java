/*
 * Fills a caller's list in place with the rows of a workout intro screen, in a fixed order:
 * header, description, equipment, action, meta, step count, then step rows and an optional end
 * row. build copies its arguments into fields that the add methods read. The stepIndex field only
 * grows and is never reset, so each build needs a fresh instance, as the presenter uses. Step rows
 * are capped near six unless the workout has six or fewer steps or the caller's flag is set.
 */
package com.gartetro.keep.home.dailyworkout;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.data.model.home.DailyStep;
import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.data.model.training.WorkoutDynamicData;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.workout.WorkoutRepository;
import com.gartetro.keep.domain.workout.WorkoutTypeHelper;
import com.gartetro.keep.workouts.model.WorkoutIntroTypeModel;
import com.gartetro.keep.workouts.model.ActionModel2;
import com.gartetro.keep.workouts.model.CompletionModel;
import com.gartetro.keep.workouts.model.DescriptionModel;
import com.gartetro.keep.workouts.model.EndModel;
import com.gartetro.keep.workouts.model.MetaModel;
import com.gartetro.keep.workouts.model.PioneerModel;
import com.gartetro.keep.workouts.model.SectionTitleModel;
import com.gartetro.keep.workouts.model.StepCountModel;
import com.gartetro.keep.workouts.model.StepModel;

import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * 课程详情数据构建
 */

public class WorkoutIntroBuilder {

    private List<WorkoutIntroTypeModel> models;
    private WorkoutDynamicData.DynamicData dynamicData;
    private boolean isFavorite;
    private DailyWorkout workout;
    private boolean isShortWorkout;
    private boolean isLocalPlan;
    private int stepIndex;

    /**
     * The parameter named isShortWorkout receives the presenter's isDataLoaded. When it is true,
     * every step row is shown and no end row is added.
     */
    public void build(List<WorkoutIntroTypeModel> models, DailyWorkout workout,
                      WorkoutDynamicData.DynamicData dynamicData, boolean isShortWorkout) {
        this.models = models;
        this.dynamicData = dynamicData;
        this.workout = workout;
        this.isFavorite = isFavoriteWorkout(this.workout.get_id());
        this.isShortWorkout = isShortWorkout;
        this.isLocalPlan = WorkoutTypeHelper.isLocalPlan(workout);
        buildIntroList();
    }

    /**
     * Clearing first leaves only this build's rows in the adapter's list. The end row depends on
     * isShortWorkout after addStepModels, which sets it for six or fewer steps. With the flag
     * false, 10 steps give an end row and 5 steps do not.
     */
    private void buildIntroList() {
        models.clear();
        addHeaderModel();
        addDescriptionModel();
        addEquipmentModel();
        addActionModel();
        addMetaModel();
        addStepCountModel();
        addStepModels();

        if (!isShortWorkout) {
            models.add(new EndModel());
        }
    }

    /**
     * The pioneer count falls back to 0 when dynamic data or its count is missing; the presenter
     * overwrites it when dynamic data arrives. Downloaded is true when the offline workout cache
     * contains this id.
     */
    private void addHeaderModel() {
        PioneerModel model = new PioneerModel();
        model.setFavorite(isFavorite);
        model.setName(workout.getName());
        model.setPicture(workout.getPicture());
        model.setDifficulty(workout.getDifficulty());
        model.setCalorie(workout.getCalorie());
        model.setDownloaded(PreferenceManager.INSTANCE.getTrainOfflineProvider().getWorkoutCache()
                .contains(workout.get_id()));

        if (dynamicData != null && dynamicData.getCount() != null) {
            model.setPioneer(dynamicData.getCount().getPioneer());
        } else {
            model.setPioneer(0);
        }
        model.setDuration(workout.getDuration());
        this.models.add(model);
    }

    private void addDescriptionModel() {
        DescriptionModel model = new DescriptionModel();
        model.setDescription(workout.getDescription());
        model.setDetail(workout.getDetail());
        model.setFavorite(isFavorite);
        models.add(model);
    }

    private void addEquipmentModel() {
        CompletionModel model = new CompletionModel();
        model.setEquipmentEmpty(CollectionUtils.isEmpty(workout.getDetailEquipments()));
        model.setDynamicData(dynamicData);
        models.add(model);
    }

    private void addActionModel() {
        ActionModel2 model = new ActionModel2();
        model.setWorkoutId(workout.get_id());
        model.setDynamicData(dynamicData);
        models.add(model);
    }

    /**
     * The presenter's markActionUpdated repeats this repository lookup to refresh the row.
     */
    private void addMetaModel() {
        MetaModel model = new MetaModel();
        String workoutId = workout.get_id();
        model.setMeta(WorkoutRepository.INSTANCE.getMeta(workoutId));
        model.setWorkoutId(workoutId);
        models.add(model);
    }

    private void addStepCountModel() {
        StepCountModel model = new StepCountModel();
        // Counts every step, including those the cap hides.
        model.setStepCount(workout.getSteps().size());
        models.add(model);
    }

    private void addStepItems(List<DailyStep> dailySteps) {
        StreamSupport.stream(dailySteps).forEach(dailyStep -> addStepItem(dailyStep));
    }

    /**
     * Without sections all steps are added, and none are capped because stepIndex stays 0 on that
     * path. With sections, steps are found by id: a duplicate id keeps the last step, and an
     * unknown id is skipped without counting. Each section adds 1 to stepIndex and each found step
     * adds 1 more, even when hidden. Example, flag false, 8 steps in sections of 3, 3 and 2: the
     * first title and 3 steps show (index 1 to 4). The second title and first step show (5), and
     * everything after is hidden.
     */
    private void addStepModels() {
        if (workout.getSteps().size() <= 6) {
            isShortWorkout = true;
        }
        List<DailyWorkout.DailySection> sections = workout.getSections();
        if (sections == null || sections.size() == 0) {
            addStepItems(workout.getSteps());
            return;
        }

        HashMap<String, DailyStep> stepHashMap = new HashMap<>();
        for (DailyStep dailyStep : workout.getSteps()) {
            stepHashMap.put(dailyStep.getId(), dailyStep);
        }

        for (DailyWorkout.DailySection section : sections) {
            section.setTotalTimeBySum(0);
            stepIndex++;
            if (section.getSubSteps() != null && section.getSubSteps().size() != 0) {
                addSectionTitle(section.getName());
                for (String subId : section.getSubSteps()) {
                    DailyStep step = stepHashMap.get(subId);
                    if (step != null) {
                        addStepItem(step);
                        stepIndex++;
                    }
                }
            }
        }
    }

    private void addSectionTitle(String title) {
        if (!shouldShowSteps()) {
            return;
        }
        SectionTitleModel model = new SectionTitleModel();
        model.setTitle(title);
        models.add(model);
    }

    /**
     * Each row also gets the workout's full step list. The video packet version is set only when
     * the workout has packets with a visual packet.
     */
    private void addStepItem(DailyStep step) {
        if (!shouldShowSteps()) {
            return;
        }
        StepModel model = new StepModel();
        model.setLocalPlan(isLocalPlan);
        model.setWorkoutId(workout.get_id());
        model.setPlanId(workout.getLocalPlanId());
        model.setDailySteps(workout.getSteps());
        model.setDailyStep(step);
        model.setPayInfo(workout.getPayInfo());
        if (workout.getPackets() != null && workout.getPackets().getVisualPacket() != null) {
            model.setVideoPacketVersion(workout.getPackets().getVisualPacket().getVersion());
        }
        models.add(model);
    }

    private boolean isFavoriteWorkout(String id) {
        return PreferenceManager.INSTANCE.getTrainDataProvider().getFavorites().get(id);
    }

    /**
     * A row is shown while the flag is set or fewer than six positions have been counted.
     */
    private boolean shouldShowSteps() {
        return isShortWorkout || stepIndex < 6;
    }
}
