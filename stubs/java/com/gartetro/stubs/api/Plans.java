/*
 * Stand-in for the app's backend: the plans of the local API server (LocalApiServer). A small
 * catalogue of multi-week plans listed by level, and per user the schedule they joined (none until
 * they join one).
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Plans {

    private static final class Plan {
        final String id;
        final String name;
        final String section;
        final int difficulty;
        final int weekCount;

        Plan(String id, String name, String section, int difficulty, int weekCount) {
            this.id = id;
            this.name = name;
            this.section = section;
            this.difficulty = difficulty;
            this.weekCount = weekCount;
        }
    }

    private final List<Plan> catalogue = List.of(
            new Plan("first-steps", "First Steps", "Start here", 1, 2),
            new Plan("flexible-body", "Flexible Body", "Go further", 2, 4),
            new Plan("strong-core", "Strong Core", "Go further", 3, 6));

    /** Per user, the id of their joined schedule. */
    private final Map<String, String> schedules = new HashMap<>();

    JsonArray list() {
        JsonArray sections = new JsonArray();
        JsonObject section = null;
        for (Plan plan : catalogue) {
            if (section == null || !section.get("sectionName").getAsString().equals(plan.section)) {
                section = new JsonObject();
                section.addProperty("sectionName", plan.section);
                section.add("schedules", new JsonArray());
                sections.add(section);
            }
            JsonObject payInfo = new JsonObject();
            payInfo.addProperty("type", "free");
            JsonObject item = new JsonObject();
            item.addProperty("id", plan.id);
            item.addProperty("name", plan.name);
            item.addProperty("picture", "");
            item.addProperty("difficulty", plan.difficulty);
            item.addProperty("weekCount", plan.weekCount);
            item.add("payInfo", payInfo);
            section.getAsJsonArray("schedules").add(item);
        }
        return sections;
    }

    /** The user's joined schedule; its id is empty when they have none. */
    JsonObject joined(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("userScheduleId", schedules.getOrDefault(userId, ""));
        return data;
    }
}
