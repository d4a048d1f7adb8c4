/*
 * Stand-in for the app's backend: the meditations of the local API server (LocalApiServer). The
 * list (the phone's, and the TV's meditation row) is the catalogue's meditations in one group; a saved training log asks how the user feels
 * (three moods), and the answer is kept with that log.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Meditations {

    private static final String[][] MOODS = {{"stressful", "Stressful"}, {"peaceful", "Peaceful"}, {"smile", "Happy"}};

    /** The meditation list: every meditation of the catalogue's sections, as one group. */
    static JsonObject list(JsonArray sections) {
        JsonArray plans = new JsonArray();
        for (JsonElement section : sections) {
            plans.addAll(section.getAsJsonObject().getAsJsonArray("plans"));
        }
        JsonObject group = new JsonObject();
        group.addProperty("sectionName", "Meditations");
        group.add("plans", plans);
        JsonArray courses = new JsonArray();
        courses.add(group);
        JsonObject data = new JsonObject();
        data.add("courses", courses);
        return data;
    }

    /** The question asked after a saved training: how the user feels, one of three moods. */
    static JsonArray feedbackControls() {
        JsonArray options = new JsonArray();
        for (String[] mood : MOODS) {
            JsonObject option = new JsonObject();
            option.addProperty("id", mood[0]);
            option.addProperty("value", mood[0]);
            option.addProperty("text", mood[1]);
            options.add(option);
        }
        JsonObject control = new JsonObject();
        control.addProperty("id", "mood");
        control.addProperty("type", "emoji");
        control.addProperty("title", "How do you feel?");
        control.add("options", options);
        JsonArray controls = new JsonArray();
        controls.add(control);
        return controls;
    }

    /** Keeps the answers with the user's log (its detail then shows them); refuses another's log. */
    static void feedback(String userId, TrainingLogs logs, JsonObject feedback) {
        String logId = feedback != null && feedback.has("traininglogId") ? feedback.get("traininglogId").getAsString() : "";
        JsonObject log = logs.detail(logId);
        if (!logId.startsWith(userId + "_")) {
            throw new LocalApiServer.ApiException(403, 403, "Not your training log: " + logId);
        }
        log.add("feedbacks", feedback.has("feedbacks") ? feedback.get("feedbacks") : new JsonArray());
    }
}
