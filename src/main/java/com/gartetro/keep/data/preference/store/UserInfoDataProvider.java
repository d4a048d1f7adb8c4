/*
 * Mirrors the signed-in user's account and profile as fields of one preference file. The
 * constructor loads every field, Lombok's generated setters change them in memory, and save or
 * commit writes all of them through the shared edit() builder. A new field therefore needs a key,
 * a line in edit() and a line in loadPreferences. Reward and subscription info are stored as Gson
 * JSON and the login type by its constant name. clearUserInfo empties the file but carries the FCM
 * token across.
 */
package com.gartetro.keep.data.preference.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.model.settings.LoginType;
import com.gartetro.keep.data.preference.BasePreference;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The signed-in user's account and profile, kept from the login and profile responses.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserInfoDataProvider extends BasePreference {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_COUNTRY_CODE = "countryCode";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_GOAL = "goal";
    private static final String KEY_EXPERIENCE = "experience";
    private static final String KEY_REWARD_INFO = "rewardInfo";
    private static final String KEY_SUBSCRIPTION_INFO = "subscriptionInfo";
    private static final String KEY_CAN_UPDATE_GENDER = "canUpdateGender";
    private static final String KEY_FCM_TOKEN = "fcmToken";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_HEIGHT_UNIT = "heightUnit";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_WEIGHT_UNIT = "weightUnit";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_TRAINING_LEVEL_NAME = "trainingLevelName";
    private static final String KEY_LEVEL_PROGRESS_RATE = "levelProgressRate";
    private static final String KEY_TOTAL_DURATION = "totalDuration";
    private static final String KEY_BMR = "bmr";
    private static final String KEY_WORK_NATURE = "workNature";
    private static final String KEY_WALKING_TIME = "walkingTime";
    private static final String KEY_HOUSEWORK_TIME = "houseworkTime";
    private static final String KEY_CODE = "code";

    private String userId;
    private String token;
    private LoginType loginType;
    private String countryCode;
    private String phone;
    private String email;
    private String firstName;
    private String lastName;
    private String gender;
    private String avatar;
    private int goal;
    private int experience;
    private UserProfileEntity.RewardInfo rewardInfo;
    private UserProfileEntity.SubscriptionInfo subscriptionInfo;
    private Boolean canUpdateGender;
    private String fcmToken;
    private String birthday;
    private String height;
    private String heightUnit;
    private String weight;
    private String weightUnit;
    private int level;
    private String trainingLevelName;
    private float levelProgressRate;
    private int totalDuration;
    private float bmr;
    private int workNature;
    private int walkingTime;
    private int houseworkTime;
    /** The account code of a TV sign-in, lowercased. */
    private String code;

    /**
     * Loads at once so every getter mirrors the file from construction on; string fields read as
     * an empty string when their key is missing.
     */
    public UserInfoDataProvider(Context context) {
        preferences = context.getSharedPreferences("user_info_sharepererence", Context.MODE_PRIVATE);
        loadPreferences();
    }

    /**
     * First and last name joined by a space; a missing half is left out.
     */
    public String getUserName() {
        // Each missing half becomes an empty string before the join, and trim drops the spare
        // space: first "Ann" with last null gives "Ann " and then "Ann"; both empty give "".
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    /**
     * An active subscription or an active reward, as the server last reported them.
     */
    public boolean isVip() {
        // Either source alone is enough; a null info object counts as not active, which is what
        // loading gives when its key was never written.
        return (subscriptionInfo != null && subscriptionInfo.getSubscribed())
                || (rewardInfo != null && rewardInfo.getRewarded());
    }

    /** Whether the profile's gender may still be changed, as the server last said (yes until it says). */
    public boolean isGenderEditable() {
        // A null value, possible only through the setter since loading always reads a boolean,
        // counts as editable.
        return canUpdateGender == null || canUpdateGender;
    }

    public void save() {
        // Asynchronous: memory is updated now, the disk later, and no result is reported.
        edit().apply();
    }

    /**
     * Writes the same values as save(), but synchronously.
     */
    public void commit() {
        // The boolean result of commit is dropped, so a failed write goes unnoticed here.
        edit().commit();
    }

    /**
     * Signs the user out of this store: every key goes except the FCM token, which belongs to the
     * device and is sent again for the next user.
     */
    public void clearUserInfo() {
        // Read before clear(), because clear() reloads every field from the emptied file and so
        // resets fcmToken to an empty string.
        String deviceToken = fcmToken;
        clear();
        fcmToken = deviceToken;
        // Writes only the token back, so the other fields keep their defaults in the file as well
        // as in memory.
        preferences.edit().putString(KEY_FCM_TOKEN, fcmToken).apply();
    }

    /**
     * Builds one editor holding every field, and callers choose apply or commit. A null string
     * field or a null loginType is passed to putString as null, which removes that key, and the
     * next load gives an empty string or a null loginType. Reward and subscription info go through
     * Gson, which writes a null object as the text null and reads it back as null.
     */
    private SharedPreferences.Editor edit() {
        return preferences.edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_TOKEN, token)
                .putString(KEY_LOGIN_TYPE, loginType == null ? null : loginType.name())
                .putString(KEY_COUNTRY_CODE, countryCode)
                .putString(KEY_PHONE, phone)
                .putString(KEY_EMAIL, email)
                .putString(KEY_FIRST_NAME, firstName)
                .putString(KEY_LAST_NAME, lastName)
                .putString(KEY_GENDER, gender)
                .putString(KEY_AVATAR, avatar)
                .putInt(KEY_GOAL, goal)
                .putInt(KEY_EXPERIENCE, experience)
                .putString(KEY_REWARD_INFO, new Gson().toJson(rewardInfo))
                .putString(KEY_SUBSCRIPTION_INFO, new Gson().toJson(subscriptionInfo))
                .putBoolean(KEY_CAN_UPDATE_GENDER, canUpdateGender)
                .putString(KEY_FCM_TOKEN, fcmToken)
                .putString(KEY_BIRTHDAY, birthday)
                .putString(KEY_HEIGHT, height)
                .putString(KEY_HEIGHT_UNIT, heightUnit)
                .putString(KEY_WEIGHT, weight)
                .putString(KEY_WEIGHT_UNIT, weightUnit)
                .putInt(KEY_LEVEL, level)
                .putString(KEY_TRAINING_LEVEL_NAME, trainingLevelName)
                .putFloat(KEY_LEVEL_PROGRESS_RATE, levelProgressRate)
                .putInt(KEY_TOTAL_DURATION, totalDuration)
                .putFloat(KEY_BMR, bmr)
                .putInt(KEY_WORK_NATURE, workNature)
                .putInt(KEY_WALKING_TIME, walkingTime)
                .putInt(KEY_HOUSEWORK_TIME, houseworkTime)
                .putString(KEY_CODE, code);
    }

    /**
     * Fills every field from the file, with a default for each missing key; BasePreference.clear
     * relies on this to reset the fields.
     */
    @Override
    protected void loadPreferences() {
        userId = preferences.getString(KEY_USER_ID, "");
        token = preferences.getString(KEY_TOKEN, "");
        String type = preferences.getString(KEY_LOGIN_TYPE, null);
        // An empty or missing name gives a null login type; a stored name matching no LoginType
        // constant makes valueOf throw.
        loginType = TextUtils.isEmpty(type) ? null : LoginType.valueOf(type);
        countryCode = preferences.getString(KEY_COUNTRY_CODE, "");
        phone = preferences.getString(KEY_PHONE, "");
        email = preferences.getString(KEY_EMAIL, "");
        firstName = preferences.getString(KEY_FIRST_NAME, "");
        lastName = preferences.getString(KEY_LAST_NAME, "");
        gender = preferences.getString(KEY_GENDER, "");
        avatar = preferences.getString(KEY_AVATAR, "");
        // Numeric fields default to 0, except bmr below.
        goal = preferences.getInt(KEY_GOAL, 0);
        experience = preferences.getInt(KEY_EXPERIENCE, 0);
        // A missing key reads as "", which Gson turns into null.
        rewardInfo = new Gson().fromJson(preferences.getString(KEY_REWARD_INFO, ""), UserProfileEntity.RewardInfo.class);
        subscriptionInfo = new Gson().fromJson(preferences.getString(KEY_SUBSCRIPTION_INFO, ""), UserProfileEntity.SubscriptionInfo.class);
        // Read as a primitive with default true, so after loading this field is never null.
        canUpdateGender = preferences.getBoolean(KEY_CAN_UPDATE_GENDER, true);
        fcmToken = preferences.getString(KEY_FCM_TOKEN, "");
        birthday = preferences.getString(KEY_BIRTHDAY, "");
        height = preferences.getString(KEY_HEIGHT, "");
        heightUnit = preferences.getString(KEY_HEIGHT_UNIT, "");
        weight = preferences.getString(KEY_WEIGHT, "");
        weightUnit = preferences.getString(KEY_WEIGHT_UNIT, "");
        level = preferences.getInt(KEY_LEVEL, 0);
        trainingLevelName = preferences.getString(KEY_TRAINING_LEVEL_NAME, "");
        levelProgressRate = preferences.getFloat(KEY_LEVEL_PROGRESS_RATE, 0f);
        totalDuration = preferences.getInt(KEY_TOTAL_DURATION, 0);
        // The same fallback the login uses when the profile has no bmr.
        bmr = preferences.getFloat(KEY_BMR, 1.2f);
        workNature = preferences.getInt(KEY_WORK_NATURE, 0);
        walkingTime = preferences.getInt(KEY_WALKING_TIME, 0);
        houseworkTime = preferences.getInt(KEY_HOUSEWORK_TIME, 0);
        code = preferences.getString(KEY_CODE, "");
    }
}
