/*
 * Stand-in for the app's backend: the badges of the local API server (LocalApiServer). A badge is
 * earned by a user's stored training logs (TrainingLogs): a number of workouts, of minutes, or of
 * days trained in a row; it is dated by the log that earned it. The wall lists every badge in its
 * group, earned or not.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Badges {

    /** One badge: its group, id, name, description, and the rule (workouts, minutes or days in a row). */
    private static final class Rule {
        final String group;
        final String type;
        final String name;
        final String desc;
        final String measure;
        final int goal;

        Rule(String group, String type, String name, String desc, String measure, int goal) {
            this.group = group;
            this.type = type;
            this.name = name;
            this.desc = desc;
            this.measure = measure;
            this.goal = goal;
        }
    }

    private static final Rule[] RULES = {
            new Rule("Workouts", "workouts_1", "First workout", "Finish your first workout", "workouts", 1),
            new Rule("Workouts", "workouts_10", "10 workouts", "Finish 10 workouts", "workouts", 10),
            new Rule("Workouts", "workouts_50", "50 workouts", "Finish 50 workouts", "workouts", 50),
            new Rule("Minutes", "minutes_60", "One hour", "Train 60 minutes in all", "minutes", 60),
            new Rule("Minutes", "minutes_300", "Five hours", "Train 300 minutes in all", "minutes", 300),
            new Rule("Minutes", "minutes_1000", "1000 minutes", "Train 1000 minutes in all", "minutes", 1000),
            new Rule("Streaks", "streak_3", "Three days in a row", "Train three days in a row", "streak", 3),
            new Rule("Streaks", "streak_7", "A week in a row", "Train seven days in a row", "streak", 7),
    };

    private Badges() {
    }

    /** The wall: each group with its badges, earned (with the day of the log that earned it) or not. */
    static JsonObject wall(String mediaUrl, List<JsonObject> logs) {
        List<JsonObject> ordered = ordered(logs);
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        int achieved = 0;
        for (Rule rule : RULES) {
            if (group == null || !rule.group.equals(group.get("name").getAsString())) {
                group = new JsonObject();
                group.addProperty("name", rule.group);
                group.add("badges", new JsonArray());
                groups.add(group);
            }
            JsonObject badge = badge(mediaUrl, rule);
            int earnedAt = earnedAt(rule, ordered);
            badge.addProperty("achieved", earnedAt >= 0);
            if (earnedAt >= 0) {
                achieved++;
                badge.addProperty("achievedDate", day(ordered.get(earnedAt)).toString());
            }
            group.getAsJsonArray("badges").add(badge);
        }
        JsonObject wall = new JsonObject();
        wall.addProperty("totalCount", RULES.length);
        wall.addProperty("achievedCount", achieved);
        wall.add("badges", groups);
        return wall;
    }

    /**
     * The badges that the log earns: earned by the user's logs up to and with it, not by those
     * before it. userLogs are the user's stored logs, the new one among them; pictures come from
     * mediaUrl (the server's media/ path).
     */
    static JsonArray newlyEarned(String mediaUrl, List<JsonObject> userLogs, JsonObject log) {
        List<JsonObject> ordered = ordered(userLogs);
        int index = ordered.indexOf(log);
        JsonArray earned = new JsonArray();
        for (Rule rule : RULES) {
            if (index >= 0 && earnedAt(rule, ordered) == index) {
                JsonObject badge = badge(mediaUrl, rule);
                badge.addProperty("achieved", true);
                badge.addProperty("achievedDate", day(log).toString());
                earned.add(badge);
            }
        }
        return earned;
    }

    private static JsonObject badge(String mediaUrl, Rule rule) {
        JsonObject badge = new JsonObject();
        badge.addProperty("type", rule.type);
        badge.addProperty("name", rule.name);
        badge.addProperty("desc", rule.desc);
        badge.addProperty("picture", mediaUrl + "badge_" + rule.type + ".png");
        return badge;
    }

    /** The index of the log (in time order) that earns the badge, -1 when none does yet. */
    private static int earnedAt(Rule rule, List<JsonObject> ordered) {
        int minutes = 0;
        Set<LocalDate> days = new LinkedHashSet<>();
        for (int i = 0; i < ordered.size(); i++) {
            JsonObject log = ordered.get(i);
            minutes += log.has("duration") && log.get("duration").isJsonPrimitive() ? log.get("duration").getAsInt() : 0;
            days.add(day(log));
            int value = "workouts".equals(rule.measure) ? i + 1 : "minutes".equals(rule.measure) ? minutes : run(days);
            if (value >= rule.goal) {
                return i;
            }
        }
        return -1;
    }

    /** The longest run of days in a row among the days (in time order). */
    private static int run(Set<LocalDate> days) {
        int longest = 0;
        int current = 0;
        LocalDate previous = null;
        for (LocalDate day : days) {
            current = previous != null && previous.plusDays(1).equals(day) ? current + 1 : 1;
            longest = Math.max(longest, current);
            previous = day;
        }
        return longest;
    }

    private static List<JsonObject> ordered(List<JsonObject> logs) {
        List<JsonObject> ordered = new ArrayList<>(logs);
        ordered.sort((a, b) -> Long.compare(DataCenter.time(a), DataCenter.time(b)));
        return ordered;
    }

    private static LocalDate day(JsonObject log) {
        return Instant.ofEpochMilli(DataCenter.time(log)).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
