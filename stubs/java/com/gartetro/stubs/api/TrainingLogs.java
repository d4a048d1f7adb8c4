/*
 * Stand-in for the app's backend: the training logs of the local API server (LocalApiServer), kept
 * in memory. A saved log gets an id of its user, its number and "_tr"; its detail is the log as
 * sent, with the workout's name and the calories computed here; a user's totals sum their logs. A
 * log of a workout of the user's plan day marks that day's workout done (Plans).
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TrainingLogs {

    private final Map<String, JsonObject> logs = new LinkedHashMap<>();
    private final Map<String, String> owners = new LinkedHashMap<>();
    private final Plans plans;

    TrainingLogs(Plans plans) {
        this.plans = plans;
    }

    /** Stores the log as sent (TrainingSendLogData's fields) and answers its id. */
    JsonObject save(String userId, JsonObject log, String workoutName) {
        if (log == null || !log.has("doneDate") || !log.get("doneDate").isJsonPrimitive()) {
            throw new LocalApiServer.ApiException(400, 400, "A training log needs its doneDate");
        }
        String id = userId + "_" + (logs.size() + 1) + "_tr";
        JsonObject stored = log.deepCopy();
        stored.addProperty("_id", id);
        stored.addProperty("id", id);
        stored.addProperty("workoutName", workoutName);
        stored.addProperty("name", workoutName);
        JsonArray groups = stored.has("groups") && stored.get("groups").isJsonArray()
                ? stored.getAsJsonArray("groups") : new JsonArray();
        stored.add("groups", groups);
        stored.addProperty("exerciseCount", groups.size());
        stored.addProperty("calorie", number(stored.get("duration")) * 4);
        logs.put(id, stored);
        owners.put(id, userId);
        String day = stored.get("doneDate").getAsString();
        LocalDate date = parse(day.length() >= 10 ? day.substring(0, 10) : day);
        if (date != null && stored.has("workoutId")) {
            plans.workoutDone(userId, stored.get("workoutId").getAsString(), date, number(stored.get("feel")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("traininglog", id);
        data.addProperty("calorie", stored.get("calorie").getAsInt());
        data.addProperty("doubtful", false);
        data.add("feedbackcontrols", feedbackControls());
        return data;
    }

    /** The day a log was done ("2026-12-16"). */
    static String day(JsonObject log) {
        String day = log.get("doneDate").getAsString();
        return day.length() >= 10 ? day.substring(0, 10) : day;
    }

    /** The number of days the user trained on. */
    int daysTrained(String userId) {
        return totals(userId).get("totalDays").getAsInt();
    }

    /** The question asked after each workout: how it felt. */
    private static JsonArray feedbackControls() {
        JsonObject control = new JsonObject();
        control.addProperty("id", "feeling");
        control.addProperty("type", "words");
        control.addProperty("title", "How did the workout feel?");
        JsonArray options = new JsonArray();
        for (String option : new String[] {"Easy", "Just right", "Hard"}) {
            JsonObject item = new JsonObject();
            item.addProperty("id", option.toLowerCase().replace(' ', '-'));
            item.addProperty("title", option);
            options.add(item);
        }
        control.add("options", options);
        JsonArray controls = new JsonArray();
        controls.add(control);
        return controls;
    }
    /** Keeps the log's share picture. */
    void share(String userId, JsonObject params) {
        owned(userId, params.get("id")).add("sharePicUrl", params.get("sharePicUrl"));
    }

    /** A tip after the user's first log of a workout. */
    JsonObject coachTips(String userId, String logId) {
        JsonObject log = owned(userId, new com.google.gson.JsonPrimitive(logId));
        String workoutId = log.has("workoutId") ? log.get("workoutId").getAsString() : "";
        boolean first = true;
        for (Map.Entry<String, JsonObject> entry : logs.entrySet()) {
            JsonObject other = entry.getValue();
            if (!entry.getKey().equals(logId) && userId.equals(owners.get(entry.getKey()))
                    && other.has("workoutId") && other.get("workoutId").getAsString().equals(workoutId)) {
                first = false;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasKoachTip", first);
        data.addProperty("showKoachTip", first);
        if (first) {
            data.addProperty("title", "First " + log.get("workoutName").getAsString());
            data.addProperty("coachTip", "A good start: the same course again in two days makes it a habit.");
        }
        return data;
    }

    private JsonObject owned(String userId, JsonElement id) {
        String logId = id != null && id.isJsonPrimitive() ? id.getAsString() : "";
        if (!logs.containsKey(logId) || !userId.equals(owners.get(logId))) {
            throw new LocalApiServer.ApiException(404, 404, "No such training log: " + logId);
        }
        return logs.get(logId);
    }

    JsonObject detail(String id) {
        JsonObject log = logs.get(id);
        if (log == null) {
            throw new LocalApiServer.ApiException(404, 404, "No such training log: " + id);
        }
        return log;
    }

    /** The user's stored logs in the order saved (the data center and the badges compute from them). */
    List<JsonObject> of(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : logs.entrySet()) {
            if (userId.equals(owners.get(entry.getKey()))) {
                mine.add(entry.getValue());
            }
        }
        return mine;
    }

    /** The number of logs of the workout per user who trained it. */
    Map<String, Integer> trainees(String workoutId) {
        Map<String, Integer> trainees = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> entry : logs.entrySet()) {
            JsonElement workout = entry.getValue().get("workoutId");
            if (workout != null && workout.isJsonPrimitive() && workoutId.equals(workout.getAsString())) {
                trainees.merge(owners.get(entry.getKey()), 1, Integer::sum);
            }
        }
        return trainees;
    }

    /** The user's totals: days trained, minutes, and the longest and current runs of days. */
    JsonObject totals(String userId) {
        List<String> days = new ArrayList<>();
        int minutes = 0;
        for (Map.Entry<String, JsonObject> entry : logs.entrySet()) {
            if (!userId.equals(owners.get(entry.getKey()))) {
                continue;
            }
            JsonObject log = entry.getValue();
            minutes += number(log.get("duration"));
            String day = day(log);
            if (!days.contains(day)) {
                days.add(day);
            }
        }
        days.sort(null);
        int maxCombo = 0;
        int combo = 0;
        LocalDate previous = null;
        for (String day : days) {
            LocalDate date = parse(day);
            combo = previous != null && date != null && previous.plusDays(1).equals(date) ? combo + 1 : 1;
            maxCombo = Math.max(maxCombo, combo);
            previous = date;
        }
        boolean current = previous != null && !previous.isBefore(LocalDate.now().minusDays(1));
        JsonObject totals = new JsonObject();
        totals.addProperty("totalDays", days.size());
        totals.addProperty("maxCombo", maxCombo);
        totals.addProperty("currentCombo", current ? combo : 0);
        totals.addProperty("totalMinutesDuration", minutes);
        return totals;
    }

    /** The sum of the field (e.g. duration, in minutes) over the user's logs done from the day from until before to. */
    int sum(String userId, String field, LocalDate from, LocalDate to) {
        int sum = 0;
        for (Map.Entry<String, JsonObject> entry : logs.entrySet()) {
            String day = entry.getValue().get("doneDate").getAsString();
            LocalDate date = parse(day.length() >= 10 ? day.substring(0, 10) : day);
            if (userId.equals(owners.get(entry.getKey())) && date != null && !date.isBefore(from) && date.isBefore(to)) {
                sum += number(entry.getValue().get(field));
            }
        }
        return sum;
    }

    private static int number(JsonElement element) {
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }

    private static LocalDate parse(String day) {
        try {
            return LocalDate.parse(day);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
