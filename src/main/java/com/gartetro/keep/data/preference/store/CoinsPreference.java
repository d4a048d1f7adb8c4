/*
 * Mirrors a block of settings from the "NotDeleteWhenLogout" preferences file in plain fields: tip
 * flags, notification-guide state, launch interval, language, rating and river counters, and coin
 * reward events. The constructor binds the file and then calls loadPreferences, which copies each
 * stored value, or its default, into a field. Callers change fields through the Lombok accessors
 * or the public userLanguage field and then call save, which writes all 24 fields back. Nothing
 * reaches the store until save runs, so save and loadPreferences must use the same key for each
 * field.
 */
package com.gartetro.keep.data.preference.store;

import android.content.Context;
import android.util.Pair;

import com.gartetro.keep.data.preference.BasePreference;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok skips any method already written by hand, so the explicit getters and the toString below
 * are the ones in use. callSuper = true makes the generated equals and hashCode also consult the
 * superclass's versions.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CoinsPreference extends BasePreference {
    private static final String COINS_TIPS_SHOWED = "coins_pay_tips_showed";
    private static final String FEED_TAB_TIPS = "feed_tab_tips";
    private static final String TRAINING_MUSIC_TIPS = "training_music_tips";

    private static final String USER_LANGUAGE = "user_language";
    private static final String FIRST_LAUNCH = "isFirstLaunch";
    private static final String LAUNCH_INTERVAL_TIME = "launch_interval_time";

    private static final String CLEAR_DRAFT = "clearDraft_3_14";

    private static final String GUIDE_TO_NOTIFICATION = "guide_to_notification";

    private static final String HAS_NOTIFICATION_GUIDED = "has_notification_guided";

    private static final String LAST_NOTIFICATION_GUIDE_TIME = "last_notification_guide_time";

    private static final String MOVED_DEFAULT_TRAIN_MUSIC = "movedDefaultTrainMusic";
    private static final String KEY_WEAR_PRIVACY_SHOW = "is_wear_privacy_show";

    // 评分功能
    private static final String RATE_TRAIN_COUNT = "rate_train_count";
    private static final String RATE_US_TIPS = "rate_us_tips";

    private static final String RIVER_COUNT = "river_count";
    private static final String RIVER_TIPS = "river_tips";

    /**
     * Stored under the literal key "ClearPlanWorkout26" rather than a constant, as are the six
     * coin flags and openNotificationCoinGet. Each of these literals is repeated in save and
     * loadPreferences and must match exactly.
     */
    private boolean clearPlanWorkout;
    private boolean clearDraft;
    private int launchIntervalTime;
    private boolean shouldGuideToNotificationSetting;
    private boolean hasNotificationGuided;
    private long lastNotificationGuideTime;
    private boolean movedDefaultTrainMusic;
    private boolean firstLaunch;
    private boolean isWearPrivacyShow;

    /**
     * Public, so code can assign it directly without a setter. getLanguageRegion expects a value
     * of the form language-region.
     */
    public String userLanguage;

    //表示用户评分次数
    private int rateTrainCount;
    //表示评论拦是否显示
    private boolean rateUsTips;

    private int riverCount;
    private boolean riverTips;

    //coins
    private boolean coinsGuide;
    private boolean coinsNotificationEvent;
    private boolean coinsDashBoardEvent;
    private boolean coinsSyncCalenderEvent;
    private boolean coinsFollowFacebookEvent;
    private boolean coinsFollowInstagram;
    /**
     * These field initializers run before the constructor body, so loadPreferences overwrites them
     * with stored values or with the same defaults.
     */
    private int openNotificationCoinGet = 0;

    private boolean coinsTipsShowed = false;

    private boolean feedTabTips = false;

    private boolean trainingMusicTips = false;

    public int getOpenNotificationCoinGet() {
        return openNotificationCoinGet;
    }

    public boolean isCoinsTipsShowed() {
        return coinsTipsShowed;
    }

    public boolean isFeedTabTips() {
        return feedTabTips;
    }

    public boolean isTrainingMusicTips() {
        return trainingMusicTips;
    }

    public CoinsPreference(Context context) {
        // The preferences field must be bound before loadPreferences runs, because every read
        // there goes through it.
        preferences = context.getSharedPreferences("NotDeleteWhenLogout", Context.MODE_PRIVATE);
        loadPreferences();
    }

    /**
     * Splits userLanguage at each '-' and pairs the first two parts. The default "auto-US" gives
     * ("auto", "US"), and "en-GB-x" gives ("en", "GB") and drops the rest. A value with no '-'
     * leaves a one-element array, so split[1] throws ArrayIndexOutOfBoundsException; a null
     * userLanguage throws NullPointerException.
     */
    public Pair<String, String> getLanguageRegion() {
        String[] split = userLanguage.split("-");
        return new Pair<>(split[0], split[1]);
    }

    @Override
    public String toString() {
        // Labels the output NotDeleteWhenLogoutDataProvider and prints clearDraft as clearDraft314
        // and launchIntervalTime as launchIntervalTimeForTest, so the log text does not match the
        // field names one to one.
        return "NotDeleteWhenLogoutDataProvider(clearPlanWorkout=" + clearPlanWorkout
                + ", clearDraft314=" + clearDraft
                + ", launchIntervalTimeForTest=" + launchIntervalTime
                + ", shouldGuideToNotificationSetting=" + shouldGuideToNotificationSetting
                + ", hasNotificationGuided=" + hasNotificationGuided
                + ", lastNotificationGuideTime=" + lastNotificationGuideTime
                + ", movedDefaultTrainMusic=" + movedDefaultTrainMusic
                + ", firstLaunch=" + firstLaunch
                + ", isWearPrivacyShow=" + isWearPrivacyShow
                + ", userLanguage=" + userLanguage
                + ", rateTrainCount=" + rateTrainCount
                + ", rateUsTips=" + rateUsTips
                + ", riverCount=" + riverCount
                + ", riverTips=" + riverTips
                + ", coinsGuide=" + coinsGuide
                + ", coinsNotificationEvent=" + coinsNotificationEvent
                + ", coinsDashBoardEvent=" + coinsDashBoardEvent
                + ", coinsSyncCalenderEvent=" + coinsSyncCalenderEvent
                + ", coinsFollowFacebookEvent=" + coinsFollowFacebookEvent
                + ", coinsFollowInstagram=" + coinsFollowInstagram
                + ", openNotificationCoinGet=" + openNotificationCoinGet
                + ", coinsTipsShowed=" + coinsTipsShowed
                + ", feedTabTips=" + feedTabTips
                + ", trainingMusicTips=" + trainingMusicTips + ")";
    }

    public void save() {
        // Writes every field in one editor and commits with apply. apply updates the in-memory
        // store at once and writes to disk asynchronously, so the caller gets no success or
        // failure result.
        preferences.edit()
                .putBoolean("ClearPlanWorkout26", clearPlanWorkout)
                .putBoolean(FIRST_LAUNCH, firstLaunch)
                .putInt(LAUNCH_INTERVAL_TIME, launchIntervalTime)
                .putBoolean(CLEAR_DRAFT, clearDraft)
                .putBoolean(GUIDE_TO_NOTIFICATION, shouldGuideToNotificationSetting)
                .putBoolean(HAS_NOTIFICATION_GUIDED, hasNotificationGuided)
                .putLong(LAST_NOTIFICATION_GUIDE_TIME, lastNotificationGuideTime)
                .putBoolean(MOVED_DEFAULT_TRAIN_MUSIC, movedDefaultTrainMusic)
                .putBoolean(KEY_WEAR_PRIVACY_SHOW, isWearPrivacyShow)
                .putString(USER_LANGUAGE, userLanguage)
                .putBoolean(RATE_US_TIPS, rateUsTips)
                .putInt(RATE_TRAIN_COUNT, rateTrainCount)
                .putBoolean(RIVER_TIPS, riverTips)
                .putBoolean("coins_guide", coinsGuide)
                .putBoolean("coins_notification_report_success", coinsNotificationEvent)
                .putBoolean("coins_dashboard_report_success", coinsDashBoardEvent)
                .putBoolean("coins_sync_calender_success", coinsSyncCalenderEvent)
                .putBoolean("coins_follow_facebook", coinsFollowFacebookEvent)
                .putBoolean("coins_follow_instagram", coinsFollowInstagram)
                .putInt(RIVER_COUNT, riverCount)
                .putInt("open_notification_get", openNotificationCoinGet)
                .putBoolean(COINS_TIPS_SHOWED, coinsTipsShowed)
                .putBoolean(FEED_TAB_TIPS, feedTabTips)
                .putBoolean(TRAINING_MUSIC_TIPS, trainingMusicTips)
                .apply();

    }

    @Override
    protected void loadPreferences() {

        // Each read supplies a default that is used when the key is absent. Most flags default to
        // false and counters to 0, but hasNotificationGuided, firstLaunch and isWearPrivacyShow
        // default to true, so on a fresh file those three read true.
        clearPlanWorkout = preferences.getBoolean("ClearPlanWorkout26", false);
        launchIntervalTime = preferences.getInt(LAUNCH_INTERVAL_TIME, 500);
        // Caps only the upper end: a stored 800 becomes 500 and a stored 300 stays 300, while a
        // negative value passes through unchanged. The capped value is not written back until save
        // runs.
        if (launchIntervalTime > 500) {
            launchIntervalTime = 500;
        }
        clearDraft = preferences.getBoolean(CLEAR_DRAFT, false);
        shouldGuideToNotificationSetting = preferences.getBoolean(GUIDE_TO_NOTIFICATION, false);
        hasNotificationGuided = preferences.getBoolean(HAS_NOTIFICATION_GUIDED, true);
        lastNotificationGuideTime = preferences.getLong(LAST_NOTIFICATION_GUIDE_TIME, 0L);
        movedDefaultTrainMusic = preferences.getBoolean(MOVED_DEFAULT_TRAIN_MUSIC, false);
        firstLaunch = preferences.getBoolean(FIRST_LAUNCH, true);
        isWearPrivacyShow = preferences.getBoolean(KEY_WEAR_PRIVACY_SHOW, true);
        userLanguage = preferences.getString(USER_LANGUAGE, "auto-US");
        rateTrainCount = preferences.getInt(RATE_TRAIN_COUNT, 0);
        rateUsTips = preferences.getBoolean(RATE_US_TIPS, false);
        riverCount = preferences.getInt(RIVER_COUNT, 0);
        riverTips = preferences.getBoolean(RIVER_TIPS, false);
        coinsGuide = preferences.getBoolean("coins_guide", false);
        coinsNotificationEvent = preferences.getBoolean("coins_notification_report_success", false);
        coinsDashBoardEvent = preferences.getBoolean("coins_dashboard_report_success", false);
        coinsSyncCalenderEvent = preferences.getBoolean("coins_sync_calender_success", false);
        coinsFollowFacebookEvent = preferences.getBoolean("coins_follow_facebook", false);
        coinsFollowInstagram = preferences.getBoolean("coins_follow_instagram", false);
        openNotificationCoinGet = preferences.getInt("open_notification_get", 0);
        coinsTipsShowed = preferences.getBoolean(COINS_TIPS_SHOWED, false);
        feedTabTips = preferences.getBoolean(FEED_TAB_TIPS, false);
        trainingMusicTips = preferences.getBoolean(TRAINING_MUSIC_TIPS, false);
    }
}
