/*
 * Stand-in for the app's backend: the training levels of the local API server (LocalApiServer). A
 * user's level follows the minutes they trained: each level starts at its threshold, and the
 * progress rate is the share of the way from it to the next one.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Levels {

    private static final String[] NAMES = {"Beginner", "Novice", "Intermediate", "Advanced", "Master"};
    private static final int[] THRESHOLDS = {0, 100, 500, 1500, 5000};

    private Levels() {
    }

    static String name(int minutes) {
        return NAMES[index(minutes)];
    }

    /** 0 at the level's threshold, towards 1 at the next; 1 at the last level. */
    static float progressRate(int minutes) {
        int i = index(minutes);
        if (i == THRESHOLDS.length - 1) {
            return 1f;
        }
        return (float) (minutes - THRESHOLDS[i]) / (THRESHOLDS[i + 1] - THRESHOLDS[i]);
    }

    /** The training level page: the current level, the minutes to the next one, and every level. */
    static JsonObject detail(int minutes, String mediaUrl) {
        int current = index(minutes);
        JsonObject data = new JsonObject();
        data.addProperty("curLevelName", NAMES[current]);
        data.addProperty("curLevelPicture", mediaUrl + "level_" + current + ".png");
        data.addProperty("levelProgressRate", progressRate(minutes));
        boolean last = current == NAMES.length - 1;
        data.addProperty("nextLevelName", last ? NAMES[current] : NAMES[current + 1]);
        data.addProperty("timeToNextLevel", last ? 0 : THRESHOLDS[current + 1] - minutes);
        JsonArray levels = new JsonArray();
        for (int i = 0; i < NAMES.length; i++) {
            JsonObject level = new JsonObject();
            level.addProperty("name", NAMES[i]);
            level.addProperty("picture", mediaUrl + "level_" + i + ".png");
            level.addProperty("threshold", THRESHOLDS[i]);
            level.addProperty("count", minutes);
            level.addProperty("achieved", i <= current);
            levels.add(level);
        }
        data.add("levels", levels);
        return data;
    }

    private static int index(int minutes) {
        int i = 0;
        while (i + 1 < THRESHOLDS.length && minutes >= THRESHOLDS[i + 1]) {
            i++;
        }
        return i;
    }
}
