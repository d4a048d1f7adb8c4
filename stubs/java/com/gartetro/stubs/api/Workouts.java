/*
 * Stand-in for the app's backend: the workouts of the local API server (LocalApiServer). A small
 * catalogue of yoga courses and meditations, grouped by their tag on the explore tab, and per user
 * the workouts they joined, which a quit takes away. The catalogue has no pictures. The explore tab
 * also shows the exercise library and its challenges (Exercises).
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Workouts {

    private static final class Workout {
        final String id;
        final String name;
        final String tag;
        final int difficulty;
        final int duration;
        final boolean meditation;

        Workout(String id, String name, String tag, int difficulty, int duration, boolean meditation) {
            this.id = id;
            this.name = name;
            this.tag = tag;
            this.difficulty = difficulty;
            this.duration = duration;
            this.meditation = meditation;
        }
    }

    private final List<Workout> catalogue = List.of(
            new Workout("sun-salutation", "Sun Salutation", "Beginner", 1, 12, false),
            new Workout("gentle-stretch", "Gentle Stretch", "Beginner", 1, 15, false),
            new Workout("hip-opener", "Hip Opener", "Flexibility", 2, 20, false),
            new Workout("core-flow", "Core Flow", "Strength", 3, 25, false),
            new Workout("morning-breath", "Morning Breath", "Calm", 1, 10, true),
            new Workout("sleep-well", "Sleep Well", "Sleep", 1, 15, true));

    /** Per user, the ids of the joined workouts in the order they were joined. */
    private final Map<String, Set<String>> joined = new HashMap<>();

    private final Exercises exercises = new Exercises();

    /**
     * The explore tab: the exercise library and its challenges, course sections and meditation
     * sections by tag, and the tags as collections.
     */
    JsonObject exploreTab() {
        JsonObject data = new JsonObject();
        data.add("exercisesLib", exercises.library());
        data.add("exerciseChallenges", exercises.challenges());
        data.add("courses", sections(false));
        data.add("otherTags", collections("Collections", false));
        data.add("meditationTopSections", sections(true));
        data.add("meditationOtherTags", collections("Meditation collections", true));
        return data;
    }

    JsonObject joined(String userId) {
        JsonArray courses = new JsonArray();
        JsonArray meditations = new JsonArray();
        for (String id : joined.getOrDefault(userId, Set.of())) {
            Workout workout = find(id);
            JsonObject item = new JsonObject();
            item.addProperty("id", workout.id);
            item.addProperty("name", workout.name);
            item.addProperty("picture", "");
            item.addProperty("difficulty", workout.difficulty);
            item.addProperty("averageDuration", workout.duration);
            (workout.meditation ? meditations : courses).add(item);
        }
        JsonObject data = new JsonObject();
        data.add("joinedCourse", section("Courses", courses));
        data.add("joinedMeditation", section("Meditations", meditations));
        return data;
    }

    void join(String userId, String workoutId) {
        if (find(workoutId) == null) {
            throw new LocalApiServer.ApiException(404, 404, "No such workout: " + workoutId);
        }
        joined.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(workoutId);
    }

    void quit(String userId, String workoutId) {
        joined.getOrDefault(userId, new LinkedHashSet<>()).remove(workoutId);
    }

    private Workout find(String id) {
        return catalogue.stream().filter(w -> w.id.equals(id)).findFirst().orElse(null);
    }

    private Map<String, List<Workout>> byTag(boolean meditation) {
        Map<String, List<Workout>> tags = new LinkedHashMap<>();
        for (Workout workout : catalogue) {
            if (workout.meditation == meditation) {
                tags.computeIfAbsent(workout.tag, k -> new ArrayList<>()).add(workout);
            }
        }
        return tags;
    }

    private JsonArray sections(boolean meditation) {
        JsonArray sections = new JsonArray();
        byTag(meditation).forEach((tag, workouts) -> {
            JsonArray plans = new JsonArray();
            for (Workout workout : workouts) {
                JsonObject plan = new JsonObject();
                plan.addProperty("id", workout.id);
                plan.addProperty("name", workout.name);
                plan.addProperty("picture", "");
                plan.addProperty("duration", workout.duration);
                plan.addProperty("difficulty", workout.difficulty);
                plan.addProperty("schema", meditation
                        ? "keepintl://meditation/detail?id=" + workout.id : "keepintl://workouts/" + workout.id);
                plans.add(plan);
            }
            JsonObject section = new JsonObject();
            section.addProperty("sectionName", tag);
            section.addProperty("hashTagId", tagId(tag));
            section.add("plans", plans);
            sections.add(section);
        });
        return sections;
    }

    private JsonObject collections(String name, boolean meditation) {
        JsonArray hashtags = new JsonArray();
        byTag(meditation).forEach((tag, workouts) -> {
            JsonObject hashtag = new JsonObject();
            hashtag.addProperty("id", tagId(tag));
            hashtag.addProperty("title", tag);
            hashtag.addProperty("picture", "");
            hashtag.addProperty("schema", "keepintl://training/hashtag/" + tagId(tag));
            hashtag.addProperty("workoutsCount", workouts.size());
            hashtags.add(hashtag);
        });
        JsonObject collections = new JsonObject();
        collections.addProperty("sectionName", name);
        collections.add("hashtags", hashtags);
        return collections;
    }

    private static String tagId(String tag) {
        return tag.toLowerCase();
    }

    private static JsonObject section(String name, JsonArray workouts) {
        JsonObject section = new JsonObject();
        section.addProperty("sectionName", name);
        section.add("workouts", workouts);
        return section;
    }
}
