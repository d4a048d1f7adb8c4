/*
 * Host activity for the goal status screen. start launches it with an empty intent, and onCreate
 * builds the fragment from whatever extras the intent carries and shows it through the base class.
 */
package com.gartetro.keep.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gartetro.keep.commonui.framework.activity.BaseActivity;
import com.gartetro.keep.setting.fragment.GoalStatusFragment;
import com.gartetro.keep.utils.ActivityNavigator;

public class GoalStatusActivity extends BaseActivity {

    public static void start(Context context) {
        ActivityNavigator
                .startActivityWithIntent(context, GoalStatusActivity.class, new Intent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoalStatusFragment fragment = GoalStatusFragment
                .newInstance(this, getIntent().getExtras());
        showFragment(fragment);
    }

}
