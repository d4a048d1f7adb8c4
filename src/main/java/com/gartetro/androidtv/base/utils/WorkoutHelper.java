/*
 * Chooses which gender's exercise video to play and then the URL for it. isMale decides the gender
 * from the workout and falls back to the user's profile, and its answer is then passed into
 * getVideoUrl to pick among an exercise's videos.
 */
package com.gartetro.androidtv.base.utils;

import android.text.TextUtils;

import com.gartetro.keep.data.model.home.DailyExerciseData;
import com.gartetro.keep.data.model.home.DailyExerciseDataVideo;
import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.GenderProvider;

public class WorkoutHelper {

    /**
     * Only the exact strings "m" and "f" decide the answer. A null workout, a null gender or any
     * other value, such as "M", falls back to the user's trainer gender setting.
     */
    public static boolean isMale(DailyWorkout dailyWorkout) {
        if (dailyWorkout == null) {
            return GenderProvider.isMale(PreferenceManager.INSTANCE);
        }

        if (dailyWorkout.getGender() == null) {
            return GenderProvider.isMale(PreferenceManager.INSTANCE);
        }

        if (dailyWorkout.getGender().equals("m")) {
            return true;
        } else if (dailyWorkout.getGender().equals("f")) {
            return false;
        } else {
            return GenderProvider.isMale(PreferenceManager.INSTANCE);
        }
    }

    public static String getVideoUrl(DailyExerciseData dailyExerciseData, boolean isMale) {
        String videoUrl = "";
        // No break, so the last matching video wins: with two "m" videos, the second one's URL is
        // returned.
        for (DailyExerciseDataVideo video : dailyExerciseData.getVideos()) {
            if (isMale) {
                if (video.getGender().equals("m")) {
                    videoUrl = video.getUrl();
                }
            } else {
                if (video.getGender().equals("f")) {
                    videoUrl = video.getUrl();
                }
            }
        }

        // If no video matches the gender, or the match has an empty URL, the first video's URL is
        // used. An empty video list fails here.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = dailyExerciseData.getVideos().get(0).getUrl();
        }
        return videoUrl;
    }
}
