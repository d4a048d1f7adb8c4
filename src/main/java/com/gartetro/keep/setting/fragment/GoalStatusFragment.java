/*
 * Shows the user's stored goal, experience and a BMI-level label, with a close control that
 * finishes the host activity and an edit button that opens goal setting through SchemaRouter.
 * initView runs bindViews, then bindData, then bindListeners; the order matters because the last
 * two use the fields bindViews sets. The values are read once in initView, so a change made
 * elsewhere shows only when the view is built again.
 */
package com.gartetro.keep.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gartetro.keep.commonui.framework.fragment.BaseFragment;
import com.gartetro.keep.commonui.widget.KeepButton;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.data.preference.store.UserInfoDataProvider;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.keep.utils.FitnessLabels;

public class GoalStatusFragment extends BaseFragment {

    private TextView goalText;
    private TextView statusText;
    private TextView bmrText;
    private View closeView;
    private KeepButton editButton;

    public static GoalStatusFragment newInstance(Context context, Bundle args) {
        // Fragment.instantiate attaches args as this fragment's arguments.
        return (GoalStatusFragment) Fragment.instantiate(context, GoalStatusFragment.class.getName(), args);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        bindViews();
        bindData();
        bindListeners();
    }

    private void bindViews() {
        goalText = findViewById(R.id.text_your_goal);
        statusText = findViewById(R.id.text_your_status);
        bmrText = findViewById(R.id.text_your_bmr);
        closeView = findViewById(R.id.img_goal_status_close);
        editButton = findViewById(R.id.btn_goal_status_edit);
    }

    private void bindData() {
        // Each label comes from FitnessLabels, which maps a raw stored value to the text shown.
        UserInfoDataProvider userInfoDataProvider = PreferenceManager.INSTANCE.getUserInfoDataProvider();

        goalText.setText(FitnessLabels.getGoalLabel(userInfoDataProvider.getGoal()));
        statusText.setText(FitnessLabels.getExperienceLabel(userInfoDataProvider.getExperience()));
        // bmrText shows the BMI level label derived from getBmr().
        bmrText.setText(FitnessLabels.getBmiLevelLabel(userInfoDataProvider.getBmr()));
    }

    private void bindListeners() {
        closeView.setOnClickListener(this::onCloseClick);
        // A static reference is enough here because the handler needs only the clicked button's
        // context to open the goal setting page.
        editButton.setOnClickListener(GoalStatusFragment::onEditClick);
    }

    private void onCloseClick(View closeView) {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }


    private static void onEditClick(View editButton) {
        SchemaRouter.INSTANCE.openGoalSetting(editButton.getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_status;
    }
}
