/*
 * Stand-in for the app's backend: the data center of the local API server (LocalApiServer), computed
 * from a user's stored training logs (TrainingLogs): all-time records, a graph with a column per day,
 * week or month (newest first, paged back in time), and the logs themselves, newest first, paged and
 * grouped by day. The server keeps only training logs, so the running, cycling and hiking types have none.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every entry point first narrows the logs with ofType, which keeps all of them for an empty or
 * "null" type, "all", "training" or "yoga", and none for any other type. It then works from time,
 * which reads each log's doneDate as milliseconds, or 0 when no form parses, and days and periods
 * are taken in the system's default zone. The graph walks back one period per column, starting
 * from the current period or from the period before the cursor's, and it stops once a column
 * starts at or before the earliest log. The logs page drops every log at or after the cursor, and
 * its lastTimestamp is the cursor for the next page.
 */
final class DataCenter {

    private static final int COLUMNS_PER_PAGE = 12;
    private static final int LOGS_PER_PAGE = 10;
    private static final List<String> TRAINING_TYPES = Arrays.asList("all", "training", "yoga");

    private DataCenter() {
    }

    /** The all-time sums, the runs of days (from TrainingLogs' totals) and the longest log. */
    static JsonObject records(List<JsonObject> logs, String workoutType, JsonObject totals) {
        List<JsonObject> typed = ofType(logs, workoutType);
        JsonObject stats = sums(typed);
        stats.addProperty("id", "all");
        JsonObject combo = new JsonObject();
        combo.addProperty("current", typed.isEmpty() ? 0 : totals.get("currentCombo").getAsInt());
        combo.addProperty("max", typed.isEmpty() ? 0 : totals.get("maxCombo").getAsInt());
        stats.add("combo", combo);
        int longest = 0;
        for (JsonObject log : typed) {
            longest = Math.max(longest, number(log, "secondDuration"));
        }
        JsonObject best = new JsonObject();
        best.addProperty("duration", longest);
        stats.add("bestRecord", best);
        JsonObject detail = new JsonObject();
        detail.add("trainingStats", sums(typed));
        stats.add("statsDetail", detail);
        return stats;
    }

    /** A page of columns, each the sums of one period, before the cursor's period (or from now's). */
    static JsonObject graph(List<JsonObject> logs, String workoutType, String dateType, String cursor) {
        List<JsonObject> typed = ofType(logs, workoutType);
        JsonArray columns = new JsonArray();
        long earliest = Long.MAX_VALUE;
        for (JsonObject log : typed) {
            earliest = Math.min(earliest, time(log));
        }
        boolean lastPage = typed.isEmpty();
        if (!typed.isEmpty()) {
            ZonedDateTime start = isEmpty(cursor) ? periodStart(dateType, ZonedDateTime.now())
                    : previous(dateType, Instant.ofEpochMilli(Long.parseLong(cursor)).atZone(ZoneId.systemDefault()));
            for (int i = 0; i < COLUMNS_PER_PAGE && !lastPage; i++) {
                long from = start.toInstant().toEpochMilli();
                long to = next(dateType, start).toInstant().toEpochMilli();
                JsonObject column = sums(within(typed, from, to));
                column.addProperty("id", String.valueOf(from));
                column.addProperty("startTime", from);
                JsonArray timestamp = new JsonArray();
                timestamp.add(from);
                timestamp.add(to - 1);
                column.add("timestamp", timestamp);
                columns.add(column);
                lastPage = from <= earliest;
                start = previous(dateType, start);
            }
        }
        JsonObject page = new JsonObject();
        page.add("stats", columns);
        page.addProperty("lastPage", lastPage);
        return page;
    }

    /**
     * The logs of the period that starts at periodId (all of them without one), newest first, the
     * page after the cursor (a log's time), grouped by day.
     */
    static JsonObject logs(List<JsonObject> logs, String workoutType, String periodId, String dateType, String cursor) {
        List<JsonObject> chosen = ofType(logs, workoutType);
        if (!isEmpty(periodId) && periodId.matches("\\d+")) {
            ZonedDateTime start = Instant.ofEpochMilli(Long.parseLong(periodId)).atZone(ZoneId.systemDefault());
            chosen = within(chosen, start.toInstant().toEpochMilli(), next(dateType, start).toInstant().toEpochMilli());
        }
        chosen = new ArrayList<>(chosen);
        chosen.sort((a, b) -> Long.compare(time(b), time(a)));
        if (!isEmpty(cursor) && cursor.matches("\\d+")) {
            long before = Long.parseLong(cursor);
            chosen.removeIf(log -> time(log) >= before);
        }
        List<JsonObject> page = chosen.subList(0, Math.min(LOGS_PER_PAGE, chosen.size()));
        JsonArray records = new JsonArray();
        JsonObject day = null;
        for (JsonObject log : page) {
            String date = Instant.ofEpochMilli(time(log)).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            if (day == null || !date.equals(day.get("date").getAsString())) {
                day = new JsonObject();
                day.addProperty("date", date);
                day.addProperty("calorieSum", 0);
                day.addProperty("durationSum", 0);
                day.add("logs", new JsonArray());
                records.add(day);
            }
            day.addProperty("calorieSum", day.get("calorieSum").getAsInt() + number(log, "calorie"));
            day.addProperty("durationSum", day.get("durationSum").getAsInt() + number(log, "secondDuration"));
            JsonObject stats = new JsonObject();
            stats.addProperty("id", log.get("id").getAsString());
            stats.addProperty("type", "yoga");
            stats.addProperty("name", log.has("workoutName") ? log.get("workoutName").getAsString() : "");
            stats.addProperty("duration", number(log, "secondDuration"));
            stats.addProperty("calorie", number(log, "calorie"));
            stats.add("doneDate", log.get("doneDate"));
            stats.addProperty("schema", "keepintl://traininglogs/" + log.get("id").getAsString());
            JsonObject entry = new JsonObject();
            entry.addProperty("type", "training");
            entry.add("stats", stats);
            day.getAsJsonArray("logs").add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("lastPage", page.size() == chosen.size());
        data.addProperty("lastTimestamp", page.isEmpty() ? 0 : time(page.get(page.size() - 1)));
        return data;
    }

    /** Minutes, seconds, count, calories and days trained of the logs. */
    private static JsonObject sums(List<JsonObject> logs) {
        int minutes = 0;
        int seconds = 0;
        int calorie = 0;
        Set<LocalDate> days = new HashSet<>();
        for (JsonObject log : logs) {
            minutes += number(log, "duration");
            seconds += number(log, "secondDuration");
            calorie += number(log, "calorie");
            days.add(Instant.ofEpochMilli(time(log)).atZone(ZoneId.systemDefault()).toLocalDate());
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("minutesDuration", minutes);
        stats.addProperty("duration", seconds);
        stats.addProperty("count", logs.size());
        stats.addProperty("calorie", calorie);
        stats.addProperty("days", days.size());
        return stats;
    }

    private static List<JsonObject> ofType(List<JsonObject> logs, String workoutType) {
        return TRAINING_TYPES.contains(isEmpty(workoutType) ? "all" : workoutType) ? logs : new ArrayList<>();
    }

    private static List<JsonObject> within(List<JsonObject> logs, long from, long to) {
        List<JsonObject> inside = new ArrayList<>();
        for (JsonObject log : logs) {
            long time = time(log);
            if (time >= from && time < to) {
                inside.add(log);
            }
        }
        return inside;
    }

    private static ZonedDateTime periodStart(String dateType, ZonedDateTime time) {
        ZonedDateTime day = time.toLocalDate().atStartOfDay(time.getZone());
        if ("weekly".equals(dateType)) {
            return day.minusDays(day.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue());
        }
        return "monthly".equals(dateType) ? day.withDayOfMonth(1) : day;
    }

    private static ZonedDateTime next(String dateType, ZonedDateTime start) {
        if ("weekly".equals(dateType)) {
            return start.plusWeeks(1);
        }
        return "monthly".equals(dateType) ? start.plusMonths(1) : start.plusDays(1);
    }

    private static ZonedDateTime previous(String dateType, ZonedDateTime start) {
        ZonedDateTime period = periodStart(dateType, start);
        if ("weekly".equals(dateType)) {
            return period.minusWeeks(1);
        }
        return "monthly".equals(dateType) ? period.minusMonths(1) : period.minusDays(1);
    }

    /**
     * The log's done time in milliseconds: an instant ("...Z"), a local date and time ("yyyy-MM-dd
     * HH:mm:ss" or with a "T") or a day.
     */
    static long time(JsonObject log) {
        String done = log.get("doneDate").getAsString().trim();
        try {
            return Instant.parse(done).toEpochMilli();
        } catch (DateTimeParseException e) {
            // not an instant
        }
        try {
            return LocalDateTime.parse(done.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            // not a local date and time
        }
        try {
            return LocalDate.parse(done.length() >= 10 ? done.substring(0, 10) : done)
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    private static int number(JsonObject log, String name) {
        JsonElement value = log.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                ? (int) Math.round(value.getAsDouble()) : 0;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }
}
