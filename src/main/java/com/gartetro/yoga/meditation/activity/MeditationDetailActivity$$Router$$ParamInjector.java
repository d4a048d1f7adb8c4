/*
 * Copies the activity's intent extras id, userScheduleId and scheduleDayIndex into its matching
 * fields. Each read passes the field's current value as the default, so an absent key leaves that
 * field unchanged.
 */
package com.gartetro.yoga.meditation.activity;

import android.os.Bundle;

import com.chenenyu.router.template.ParamInjector;

public class MeditationDetailActivity$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object instance) {
    com.gartetro.yoga.meditation.activity.MeditationDetailActivity substitute = (com.gartetro.yoga.meditation.activity.MeditationDetailActivity) instance;
    Bundle extras = substitute.getIntent().getExtras();
    substitute.courseId = extras.getString("id", substitute.courseId);
    substitute.userScheduleId = extras.getString("userScheduleId", substitute.userScheduleId);
    substitute.scheduleDayIndex = extras.getString("scheduleDayIndex", substitute.scheduleDayIndex);
  }
}
