package com.gartetro.keep.data.model.home;

import java.io.Serializable;

/**
 * The exercise a step of a daily workout shows.
 */
public class DailyExerciseData implements Serializable {
}
