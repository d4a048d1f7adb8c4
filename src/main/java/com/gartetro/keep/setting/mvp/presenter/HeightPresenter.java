/*
 * Handles the height row. The constructor loads the stored height and unit in normalised form, and
 * the picker changes both in memory. saveHeight writes them back to UserInfoDataProvider.
 * getDisplayHeight applies the same normalisation straight from storage for callers that have no
 * presenter.
 */
package com.gartetro.keep.setting.mvp.presenter;

import android.text.TextUtils;
import android.view.View;

import com.gartetro.keep.commonui.utils.PickerUtils;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.data.preference.store.UserInfoDataProvider;
import com.gartetro.keep.setting.mvp.model.UserInfoModel;
import com.gartetro.keep.setting.mvp.view.UserInfoItemView;

public class HeightPresenter extends BaseUserInfoPresenter<UserInfoItemView, UserInfoModel> {

    private String height;
    private String unit;


    public HeightPresenter(UserInfoItemView infoItemView) {
        super(infoItemView);
        UserInfoDataProvider userInfoDataProvider = PreferenceManager.INSTANCE.getUserInfoDataProvider();

        height = formatHeight(userInfoDataProvider.getHeight());
        // An empty or null stored unit becomes "cm".
        unit = unitOrDefault(userInfoDataProvider.getHeightUnit());
    }

    public String getHeight() {
        return height;
    }


    public String getUnit() {
        return unit;
    }

    @Override
    public void bindData(UserInfoModel model) {
        super.bindData(model);
        view.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View v) {
        showHeightPicker();
    }


    private void showHeightPicker() {
        // The picker is seeded with the current height and unit, and its result goes to setHeight.
        PickerUtils.showTwoColumnPicker(view.getContext(), "" + height, unit, false, this::setHeight);
    }

    private void setHeight(String value, String unit) {
        this.height = formatHeight(value);
        this.unit = unitOrDefault(unit);
        // Value and unit are joined with no space, for example "175cm".
        view.getInfoText().setText(this.height + this.unit);
    }

    /**
     * An integer string is reduced to its plain form, so "0175" becomes "175". A value that does
     * not parse, such as "170.5" or null, is logged and returned unchanged.
     */
    private static String formatHeight(String height) {
        try {
            return "" + Integer.parseInt(height);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return height;
    }

    private static String unitOrDefault(String unit) {
        return TextUtils.isEmpty(unit) ? "cm" : unit;
    }

    /**
     * Picker changes stay in the fields until this is called; both values are set before a single
     * save().
     */
    public void saveHeight() {
        UserInfoDataProvider userInfoDataProvider = PreferenceManager.INSTANCE.getUserInfoDataProvider();
        userInfoDataProvider.setHeight(height);
        userInfoDataProvider.setHeightUnit(unit);
        userInfoDataProvider.save();
    }

    public static String getDisplayHeight() {
        UserInfoDataProvider userInfoDataProvider = PreferenceManager.INSTANCE.getUserInfoDataProvider();
        return formatHeight(userInfoDataProvider.getHeight()) + unitOrDefault(userInfoDataProvider.getHeightUnit());
    }
}
