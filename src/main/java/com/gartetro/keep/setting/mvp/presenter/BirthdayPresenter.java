/*
 * Handles the birthday row. Tapping it opens a day, month and year picker seeded from the row's
 * current text, and the picked values are written back as "day month year". The displayed text is
 * the only state, and getValue passes it through DurationUtils.formatBirthday.
 */
package com.gartetro.keep.setting.mvp.presenter;

import android.text.TextUtils;
import android.view.View;

import com.gartetro.keep.common.utils.DurationUtils;
import com.gartetro.keep.common.utils.NumberParser;
import com.gartetro.keep.commonui.utils.PickerUtils;
import com.gartetro.keep.setting.mvp.model.UserInfoModel;
import com.gartetro.keep.setting.mvp.view.UserInfoItemView;

import java.util.Arrays;

public class BirthdayPresenter extends BaseUserInfoPresenter<UserInfoItemView, UserInfoModel> {
    public BirthdayPresenter(UserInfoItemView infoItemView) {
        super(infoItemView);
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public void bindData(UserInfoModel model) {
        super.bindData(model);
        view.setOnClickListener(this::onItemClick);
    }


    private void onItemClick(View v) {
        showDatePicker();
    }

    public String getValue() {
        return DurationUtils.formatBirthday(view.getInfoText().getText().toString());
    }

    private void showDatePicker() {
        String str = view.getInfoText().getText().toString();
        // The defaults are used when the text has fewer than three space-separated parts or a part
        // is not a number. Example: "12 Mar 1985" gives 12, "Mar", 1985; "12 Mar" has only two
        // parts, so it gives 1, "", 1990.
        int day = 1;
        int year = 1990;
        String month = "";
        String[] array = str.split(" ");
        if (array.length > 2) {
            day = NumberParser.parseIntOrDefault(array[0], day);
            month = array[1];
            year = NumberParser.parseIntOrDefault(array[2], year);
        }

        PickerUtils.showNumberPicker(view.getContext(), day, month, year, this::setBirthday, false);
    }

    private void setBirthday(String date, String month, String year) {
        // Joining with single spaces matches split(" ") above, so reopening the picker seeds it
        // with the values just chosen.
        view.getInfoText().setText(TextUtils.join(" ", Arrays.asList(date, month, year)));
    }
}
