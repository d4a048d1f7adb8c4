/*
 * Builds the rows of a profile list and a profile entity from plain strings. Each create*Item
 * method reads the current value from the user info data provider on PreferenceManager and pairs
 * it with a localized label, so a row reflects the stored data at the moment it is created.
 * createUserProfile works the other way, copying its arguments unchanged into a new
 * UserProfileEntity.
 */
package com.gartetro.keep.setting.profile;

import android.text.TextUtils;

import com.gartetro.keep.common.utils.DurationUtils;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.GenderProvider;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.setting.mvp.model.AvatarInfoModel;
import com.gartetro.keep.setting.mvp.model.UserInfoModel;
import com.gartetro.keep.setting.mvp.presenter.HeightPresenter;

public class ProfileItemFactory {

    public static AvatarInfoModel createPhotoItem() {
        return new AvatarInfoModel(ResourceUtils.getString(R.string.intl_profile_change_photo),
                PreferenceManager.INSTANCE.getUserInfoDataProvider().getAvatar());

    }

    public static UserInfoModel createFirstNameItem() {
        // The trailing boolean is true only for the first- and last-name rows; the gender,
        // birthday and height rows pass false.
        return new UserInfoModel(ResourceUtils.getString(R.string.intl_profile_first_name), "",
                PreferenceManager.INSTANCE.getUserInfoDataProvider().getFirstName(), true);
    }

    public static UserInfoModel createLastNameItem() {
        return new UserInfoModel(ResourceUtils.getString(R.string.intl_profile_last_name), "",
                PreferenceManager.INSTANCE.getUserInfoDataProvider().getLastName(), true);
    }

    public static UserInfoModel createGenderItem() {
        // Only the exact string "M" counts as male. Any other stored value, including lowercase
        // "m", yields the non-male name from GenderProvider.
        boolean isGenderMale = PreferenceManager.INSTANCE.getUserInfoDataProvider().getGender().equals("M");
        return new UserInfoModel(ResourceUtils.getString(R.string.intl_profile_gender), null,
                GenderProvider.getGenderName(isGenderMale), false);
    }

    public static UserInfoModel createBirthdayItem() {
        String birthday = PreferenceManager.INSTANCE.getUserInfoDataProvider().getBirthday();
        // Empty or null birthdays skip formatting and reach the model unchanged, so formatBirthday
        // only ever sees non-empty input.
        if (!TextUtils.isEmpty(birthday)) {
            birthday = DurationUtils.formatBirthday(birthday);
        }
        // The second argument here is a fixed literal, whereas the name rows pass an empty string
        // and the gender and height rows pass null.
        return new UserInfoModel(ResourceUtils.getString(R.string.intl_profile_born_at), "01 July 1990", birthday, false);
    }

    public static UserInfoModel createHeightItem() {
        // The value comes from HeightPresenter rather than the data provider, so its formatting
        // and unit follow that presenter.
        return new UserInfoModel(ResourceUtils.getString(R.string.height), null, HeightPresenter.getDisplayHeight(), false);
    }

    public static UserProfileEntity createUserProfile(String iconPath, String firstName, String lastName,
                                                      String birthday, String stature, String unit, String gender) {
        UserProfileEntity userProfile = new UserProfileEntity();
        userProfile.setAvatar(iconPath);
        userProfile.setFirstName(firstName);
        userProfile.setLastName(lastName);
        userProfile.setBirthday(birthday);
        // Height and unit are stored as separate strings. Nothing is parsed or validated here, and
        // null arguments go straight to the setters.
        userProfile.setHeight(stature);
        userProfile.setHeightUnit(unit);
        userProfile.setGender(gender);
        return userProfile;
    }
}
