/*
 * Registers page properties for activities and fragments from settings, fitness, plan, social,
 * workout, playlist, pay and training-log packages, keyed by fully qualified class name. Each
 * entry is a new map holding tag, schema and animation, put straight into the caller's registry. A
 * duplicate key would overwrite the earlier entry, though every key in this method is distinct.
 * Fragments and activities are registered the same way, so nothing in an entry marks which kind a
 * class is.
 */
package com.gartetro.framework.compile;

import com.gartetro.framework.PageRegistry;

import java.util.HashMap;
import java.util.Map;

public class FeatureBasePageRegistry implements PageRegistry {

    @Override
    public void registerPages(final Map<String, Map<String, Object>> registry) {
        // Each entry needs a new HashMap because the registry stores references; reusing one map
        // would make every class share the last values written.
        Map<String, Object> props = new HashMap<>();
        // Tags are plain strings. Several entries leave the tag empty and one uses a
        // trainer-prefixed name, so code reading them cannot rely on a "page_" prefix.
        props.put("tag", "page_settings");
        // The schema stays empty for every entry except PremiumActivity.
        props.put("schema", "");
        // Animation takes the values 0, 1 and 2 in this file, each stored as a boxed Integer.
        props.put("animation", 0);
        // A fragment's class name is registered exactly like an activity's.
        registry.put("com.gartetro.keep.setting.fragment.SettingsFragment", props);

        props = new HashMap<>();
        props.put("tag", "page_dashboard_weight_manual_input");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.fitness.WeightLogActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_program_join");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.plan.guide.ScheduleBmiActivity", props);

        props = new HashMap<>();
        // RecommendAppsActivity, RateUsActivity, TrainDetailActivity, PremiumRewardActivity and
        // SendTrainingLogActivity are registered with an empty tag.
        props.put("tag", "");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.setting.activity.RecommendAppsActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_badge_detail");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.setting.activity.BadgesDetailActivity", props);

        props = new HashMap<>();
        props.put("tag", "");
        props.put("schema", "");
        // RateUsActivity and SendTrainingLogActivity are the only entries here with animation 2,
        // and both also have an empty tag.
        props.put("animation", 2);
        registry.put("com.gartetro.keep.setting.activity.RateUsActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_milestone");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.setting.activity.TrainingLevelActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_trophies");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.setting.activity.BadgesWallActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_friends");
        props.put("schema", "");
        props.put("animation", 0);
        // RelationTabFragment and FriendsRankingListFragment get separate tags, page_friends and
        // page_friends_list.
        registry.put("com.gartetro.keep.social.friend.RelationTabFragment", props);

        props = new HashMap<>();
        props.put("tag", "");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.workouts.activity.TrainDetailActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_add_friends");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.social.invite.InviteFriendsFragment", props);

        props = new HashMap<>();
        props.put("tag", "page_downloads");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.setting.cache.CacheManageFragment", props);

        props = new HashMap<>();
        props.put("tag", "page_support_us");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.setting.activity.SupportUsActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_language");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.setting.activity.LanguageActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_music_detail");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.playlist.PlaylistDetailFragment", props);

        props = new HashMap<>();
        props.put("tag", "page_workout_favorite");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.workouts.favorite.FavoritesActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_subscription");
        // PremiumActivity is the only entry in this file given a non-empty schema value.
        props.put("schema", "keepintl://subscription");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.pay.premium.PremiumActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_activitylog");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.workouts.activity.TrainingLogDetailActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_dashboard_step_target");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.fitness.StepsGoalActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_account");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.setting.fragment.AccountManageFragment", props);

        props = new HashMap<>();
        props.put("tag", "");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.pay.premium.PremiumRewardActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_notifications");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.social.message.MessageListFragment", props);

        props = new HashMap<>();
        props.put("tag", "page_program_setting");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.plan.activity.ScheduleSettingActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_program_summary");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.plan.activity.ScheduleSummaryActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_friends_list");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.social.friend.FriendsRankingListFragment", props);

        props = new HashMap<>();
        props.put("tag", "page_reminders");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.setting.fragment.TrainingPushSettingFragment", props);

        props = new HashMap<>();
        props.put("tag", "page_program_detail");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.plan.activity.PlanDetailActivity", props);

        props = new HashMap<>();
        props.put("tag", "");
        props.put("schema", "");
        props.put("animation", 2);
        registry.put("com.gartetro.keep.traininglog.SendTrainingLogActivity", props);

        props = new HashMap<>();
        // This is the only tag in this file with the ":highPriority" suffix, the same form the
        // account registry uses for its registration screens.
        props.put("tag", "page_register_notification:highPriority");
        props.put("schema", "");
        props.put("animation", 1);
        registry.put("com.gartetro.keep.setting.activity.NotificationGuideActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_privacy");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.setting.fragment.PrivacySettingFragment", props);

        props = new HashMap<>();
        props.put("tag", "page_workout_list");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.workouts.search.WorkoutExploreActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_music");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.workouts.fragment.MusicPlaylistFragment", props);

        props = new HashMap<>();
        // The "trainer_" prefix keeps this tag distinct from ScheduleSummaryActivity's
        // page_program_summary.
        props.put("tag", "trainer_page_program_summary");
        props.put("schema", "");
        props.put("animation", 0);
        registry.put("com.gartetro.keep.plan.activity.TrainerSummaryActivity", props);

        props = new HashMap<>();
        props.put("tag", "page_services");
        props.put("schema", "");
        props.put("animation", 0);
        // The order of puts would only matter for duplicate keys, and none occur in this method.
        registry.put("com.gartetro.keep.fitness.HealthDeviceActivity", props);

    }
}
