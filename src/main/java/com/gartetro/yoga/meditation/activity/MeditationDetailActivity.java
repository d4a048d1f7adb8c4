package com.gartetro.yoga.meditation.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.InjectParam;
import com.chenenyu.router.annotation.Route;
import com.gartetro.keep.common.utils.NumberParser;
import com.gartetro.keep.commonui.framework.activity.BaseActivity;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.yoga.meditation.fragment.MeditationDetailFragment;

/**
 * 冥想课程Activity
 */
@Route("keepintl://meditation/detail")
public class MeditationDetailActivity extends BaseActivity {

  @InjectParam(key = "id")
  String courseId;

  @InjectParam(key = "userScheduleId")
  String userScheduleId;

  @InjectParam(key = "scheduleDayIndex")
  String scheduleDayIndex;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Router.injectParams(this);

    if (TextUtils.isEmpty(courseId)) {
      showFragment(MeditationDetailFragment.newInstance(this, getIntent().getExtras()));
    } else {
      Bundle args = new Bundle();
      args.putString("meditation_course_id", courseId);
      args.putString("userScheduleId", userScheduleId);
      // Route values arrive as strings, so the day index is parsed to an int with 0 as the
      // fallback; for example, "3" gives 3.
      args.putInt("scheduleDayIndex", NumberParser.parseIntOrDefault(scheduleDayIndex, 0));
      showFragment(MeditationDetailFragment.newInstance(this, args));
    }
  }

  /**
   * Puts the id under meditation_course_id rather than the id key the injected field reads, so
   * onCreate takes its empty-courseId branch and forwards the extras unchanged.
   */
  public static void start(Context context, String courseId) {
    Bundle bundle = new Bundle();
    bundle.putString("meditation_course_id", courseId);
    ActivityNavigator.startActivityWithBundle(context, MeditationDetailActivity.class, bundle);
  }

}
