/*
 * Stand-in for the app's backend: the fitness data of the local API server (LocalApiServer), kept
 * in memory per user: the daily steps goal and the weights (one a day, the last one sent wins).
 * Histories are computed for a day, a week (from its Monday) or a month. No device uploads steps
 * or heart rate here, so those periods hold no samples.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Fitness {

    private final Map<String, Integer> goals = new HashMap<>();
    private final Map<String, TreeMap<LocalDate, Double>> weights = new HashMap<>();

    void setStepsGoal(String userId, JsonObject body) {
        int goal = body != null && body.has("goal") ? body.get("goal").getAsInt() : 0;
        if (goal <= 0) {
            throw new LocalApiServer.ApiException(400, 400, "A steps goal must be above 0");
        }
        goals.put(userId, goal);
    }

    /** body: bodyWeightList, each with date (yyyy-MM-dd) and weight (kg). */
    void syncWeights(String userId, JsonObject body) {
        if (body == null || !body.has("bodyWeightList") || !body.get("bodyWeightList").isJsonArray()) {
            throw new LocalApiServer.ApiException(400, 400, "No bodyWeightList");
        }
        TreeMap<LocalDate, Double> userWeights = weights.computeIfAbsent(userId, k -> new TreeMap<>());
        for (JsonElement element : body.getAsJsonArray("bodyWeightList")) {
            JsonObject item = element.getAsJsonObject();
            double weight = Double.parseDouble(item.get("weight").getAsString());
            if (weight <= 0 || weight >= 1000) {
                throw new LocalApiServer.ApiException(400, 400, "Not a weight: " + weight);
            }
            userWeights.put(parse(item.get("date").getAsString(), "yyyy-MM-dd"), weight);
        }
    }

    JsonObject steps(String userId, String range, String date) {
        period(range, date);
        JsonObject data = new JsonObject();
        data.addProperty("totalSteps", 0);
        data.addProperty("goal", goals.getOrDefault(userId, 0));
        data.add("stepsData", new JsonArray());
        return data;
    }

    JsonObject weights(String userId, String range, String date) {
        LocalDate[] period = period(range, date);
        JsonArray list = new JsonArray();
        weights.getOrDefault(userId, new TreeMap<>()).subMap(period[0], period[1]).forEach((day, weight) -> {
            JsonObject item = new JsonObject();
            item.addProperty("startTime", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            item.addProperty("weight", weight);
            item.addProperty("weightValue", weight);
            list.add(item);
        });
        JsonObject data = new JsonObject();
        data.add("weightData", list);
        return data;
    }

    JsonArray heartRate(String range, String date) {
        period(range, date);
        return new JsonArray();
    }

    /** [first day, day after the last): daily yyyy/MM/dd, weekly yyyyMMdd (its Monday), monthly yyyy/MM. */
    private static LocalDate[] period(String range, String date) {
        if (date == null || range == null) {
            throw new LocalApiServer.ApiException(400, 400, "range and date are needed");
        }
        switch (range) {
            case "daily":
                LocalDate day = parse(date, "yyyy/MM/dd");
                return new LocalDate[]{day, day.plusDays(1)};
            case "weekly":
                LocalDate monday = parse(date, "yyyyMMdd");
                return new LocalDate[]{monday, monday.plusDays(7)};
            case "monthly":
                LocalDate first = parse(date + "/01", "yyyy/MM/dd");
                return new LocalDate[]{first, first.plusMonths(1)};
            default:
                throw new LocalApiServer.ApiException(400, 400, "Unknown range: " + range);
        }
    }

    private static LocalDate parse(String date, String pattern) {
        try {
            return LocalDate.parse(date, DateTimeFormatter.ofPattern(pattern));
        } catch (DateTimeParseException e) {
            throw new LocalApiServer.ApiException(400, 400, "Not a date: " + date);
        }
    }
}
