package com.gartetro.yoga.session.helper;

import com.gartetro.keep.home.dailyworkout.WorkoutIntroBuilder;

/**
 * Builds a yoga session's detail rows: the same rows as a workout's.
 */
public class SessionDetailDataHelper extends WorkoutIntroBuilder {
}
