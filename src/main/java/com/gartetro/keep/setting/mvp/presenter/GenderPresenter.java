/*
 * Handles the gender row. bindData loads the stored gender, and when the stored data allows
 * editing, a tap opens a popup menu where male or female sets the code "M" or "F" and the row
 * text. When editing is not allowed, the text is disabled and no click listener is attached.
 * getGender returns the current code; nothing is saved here.
 */
package com.gartetro.keep.setting.mvp.presenter;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.setting.mvp.model.UserInfoModel;
import com.gartetro.keep.setting.mvp.view.UserInfoItemView;

public class GenderPresenter extends BaseUserInfoPresenter<UserInfoItemView, UserInfoModel> {

    /**
     * "" until bindData reads the stored value.
     */
    private String gender = "";

    public GenderPresenter(UserInfoItemView infoItemView) {
        super(infoItemView);
    }


    public boolean isValid() {
        return true;
    }

    @Override
    public void bindData(UserInfoModel model) {
        super.bindData(model);
        gender = PreferenceManager.INSTANCE.getUserInfoDataProvider().getGender();
        if (PreferenceManager.INSTANCE.getUserInfoDataProvider().isGenderEditable()) {
            view.getInfoText().setEnabled(true);
            view.setOnClickListener(this::showGenderMenu);
        } else {
            view.getInfoText().setEnabled(false);
        }
    }


    public String getGender() {
        return gender;
    }

    private void showGenderMenu(View view) {
        // Anchored on the presenter's row view, not the click parameter, and aligned with
        // Gravity.END.
        PopupMenu menu = new PopupMenu(this.view.getContext(), this.view, Gravity.END);
        menu.inflate(R.menu.menu_video_trainer_gender);
        menu.setOnMenuItemClickListener(this::onGenderSelected);
        menu.show();
    }

    private boolean onGenderSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.video_trainer_gender_male) {
            gender = "M";
            view.getInfoText().setText(R.string.male);
        } else if (itemId == R.id.video_trainer_gender_female) {
            gender = "F";
            view.getInfoText().setText(R.string.female);
        }
        // Reports the click as not handled by the listener; an unknown item id leaves gender and
        // the text unchanged.
        return false;
    }
}
