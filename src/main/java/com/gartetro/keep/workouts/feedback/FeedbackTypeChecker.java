package com.gartetro.keep.workouts.feedback;

/** The feedback controls the app can show (TrainFeedBackWrapper builds one item for each). */
public class FeedbackTypeChecker {

    public static boolean isSupported(String type) {
        return "pictureWords".equals(type) || "words".equals(type) || "slider".equals(type);
    }
}
