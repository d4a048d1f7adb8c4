/*
 * Stand-in for the app's backend: the workouts of the local API server (LocalApiServer). A small
 * catalogue of yoga courses and meditations, grouped by their tag on the explore tab, and per user
 * the workouts they joined, which a quit takes away. Each course, meditation and tag has a cover: a
 * placeholder picture of its own colour from this server's media (LocalApiServer). The explore tab
 * also shows the exercise library and its challenges (Exercises). A course's detail lists its poses
 * (steps, in one section; each pose shown from the course's video) and its video and audio, small
 * placeholder files this server serves under files/; one course is off the shelf (only its detail
 * answers, saying so).
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
        final boolean offShelf;

        Workout(String id, String name, String tag, int difficulty, int duration, boolean meditation) {
            this(id, name, tag, difficulty, duration, meditation, false);
        }

        Workout(String id, String name, String tag, int difficulty, int duration, boolean meditation, boolean offShelf) {
            this.id = id;
            this.name = name;
            this.tag = tag;
            this.difficulty = difficulty;
            this.duration = duration;
            this.meditation = meditation;
            this.offShelf = offShelf;
        }
    }

    /** The poses a course's steps are made of, in order; each step lasts a share of the course. */
    private static final List<String> POSES = List.of("Mountain", "Forward Fold", "Plank", "Cobra",
            "Downward Dog", "Child's Pose", "Warrior", "Tree");

    /** The size of each placeholder media file. */
    static final int MEDIA_SIZE = 64 * 1024;

    private final List<Workout> catalogue = List.of(
            new Workout("sun-salutation", "Sun Salutation", "Beginner", 1, 12, false),
            new Workout("gentle-stretch", "Gentle Stretch", "Beginner", 1, 15, false),
            new Workout("hip-opener", "Hip Opener", "Flexibility", 2, 20, false),
            new Workout("core-flow", "Core Flow", "Strength", 3, 25, false),
            new Workout("power-flow", "Power Flow", "Strength", 3, 30, false),
            new Workout("morning-breath", "Morning Breath", "Calm", 1, 10, true),
            new Workout("sleep-well", "Sleep Well", "Sleep", 1, 15, true),
            new Workout("old-flow", "Old Flow", "Strength", 2, 20, false, true));

    /** Each workout's motto, which its dynamic data brings for the player's pause screen. */
    private static final Map<String, String> MOTTOS = Map.of(
            "sun-salutation", "Greet the day one breath at a time.",
            "gentle-stretch", "Ease in; the body opens when it is ready.",
            "hip-opener", "Let go where you hold the most.",
            "core-flow", "Strength grows from a steady center.",
            "power-flow", "Move with power, rest with purpose.",
            "morning-breath", "Every breath is a fresh start.",
            "sleep-well", "Let the day go and rest.",
            "old-flow", "Keep flowing.");

    /** Where the covers are (the server's media/, set by LocalApiServer). */
    String mediaUrl;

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
            item.addProperty("picture", cover(workout.id));
            item.addProperty("difficulty", workout.difficulty);
            item.addProperty("averageDuration", workout.duration);
            (workout.meditation ? meditations : courses).add(item);
        }
        JsonObject data = new JsonObject();
        data.add("joinedCourse", section("Courses", courses));
        data.add("joinedMeditation", section("Meditations", meditations));
        return data;
    }

    /** A course as the search results and favorites list it. */
    private JsonObject listed(Workout workout) {
        JsonObject info = new JsonObject();
        info.addProperty("planId", workout.id);
        info.addProperty("workoutId", workout.id);
        info.addProperty("name", workout.name);
        info.addProperty("picture", cover(workout.id));
        info.addProperty("difficulty", workout.difficulty);
        info.addProperty("duration", workout.duration);
        info.addProperty("pioneer", users(workout.id));
        return info;
    }

    /** The user's favorites: the courses they joined (a course's heart joins it), newest last. */
    JsonArray favorites(String userId) {
        JsonArray favorites = new JsonArray();
        for (String id : joined.getOrDefault(userId, Set.of())) {
            Workout workout = find(id);
            favorites.add(listed(workout));
        }
        return favorites;
    }

    /**
     * A course's detail: its poses as steps (three per difficulty level, at most all poses), each
     * with its exercise, and its video and audio under the server's files/.
     */
    JsonObject detail(String workoutId, String baseUrl) {
        Workout workout = require(workoutId);
        JsonObject data = new JsonObject();
        data.addProperty("_id", workout.id);
        data.addProperty("name", workout.name);
        data.addProperty("description", workout.name + ": a " + workout.tag.toLowerCase()
                + " course of " + workout.duration + " minutes.");
        data.addProperty("picture", cover(workout.id));
        data.addProperty("duration", workout.duration);
        data.addProperty("difficulty", workout.difficulty);
        data.addProperty("calorie", workout.duration * 4);
        data.addProperty("stateValue", workout.offShelf ? 5 : 0);
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("type", "free");
        data.add("payInfo", payInfo);
        JsonArray steps = new JsonArray();
        List<String> poses = POSES.subList(0, Math.min(POSES.size(), 3 * workout.difficulty));
        for (int i = 0; i < poses.size(); i++) {
            String pose = poses.get(i);
            JsonObject exercise = new JsonObject();
            exercise.addProperty("_id", tagId(pose).replaceAll("[^a-z]+", "-"));
            exercise.addProperty("name", pose);
            exercise.addProperty("picture", "");
            // The pose is shown from the course's video (the trainer's, female).
            JsonObject video = new JsonObject();
            video.addProperty("gender", "f");
            video.addProperty("url", baseUrl + "files/" + workout.id + "/video.mp4");
            JsonArray videos = new JsonArray();
            videos.add(video);
            exercise.add("videos", videos);
            JsonObject step = new JsonObject();
            step.addProperty("id", workout.id + "-" + i);
            step.addProperty("_id", workout.id + "-" + i);
            step.addProperty("name", pose);
            step.addProperty("type", "countdown");
            float seconds = workout.duration * 60f / poses.size();
            step.addProperty("duration", seconds);
            step.addProperty("mduration", seconds);
            step.addProperty("fduration", seconds);
            // where the step begins in the course's video
            step.addProperty("seekPosition", (long) (i * seconds * 1000));
            step.add("exercise", exercise);
            steps.add(step);
        }
        data.add("steps", steps);
        // One section holds the poses.
        JsonObject section = new JsonObject();
        section.addProperty("name", "Poses");
        section.add("steps", steps);
        JsonArray subSteps = new JsonArray();
        steps.forEach(step -> subSteps.add(step.getAsJsonObject().get("id")));
        section.add("subSteps", subSteps);
        JsonArray sections = new JsonArray();
        sections.add(section);
        data.add("sections", sections);
        data.add("courseVideo", media(baseUrl + "files/" + workout.id + "/video.mp4"));
        data.add("courseAudio", media(baseUrl + "files/" + workout.id + "/audio.mp3"));
        return data;
    }

    /**
     * A course's data for this user: how many users took it, how many joined or trained it (of the
     * logs per user, trainees), how often this user completed it and its unlock state: a course
     * sold for coins needs a privilege until the user unlocks it.
     */
    JsonObject dynamic(String workoutId, boolean locked, String userId, Map<String, Integer> trainees) {
        require(workoutId);
        Set<String> training = new HashSet<>(trainees.keySet());
        joined.forEach((user, ids) -> {
            if (ids.contains(workoutId)) training.add(user);
        });
        JsonObject count = new JsonObject();
        count.addProperty("pioneer", users(workoutId));
        count.addProperty("currUserCompleted", trainees.getOrDefault(userId, 0));
        JsonObject coinsPayInfo = new JsonObject();
        coinsPayInfo.addProperty("locked", locked);
        JsonObject data = new JsonObject();
        data.addProperty("trainingUserCount", training.size());
        data.add("count", count);
        data.add("stats", count);
        data.addProperty("privilege", locked ? "coins" : "");
        data.add("coinsPayInfo", coinsPayInfo);
        JsonObject motto = new JsonObject();
        motto.addProperty("_id", workoutId + "-motto");
        motto.addProperty("content", MOTTOS.get(workoutId));
        data.add("motto", motto);
        return data;
    }

    /** A hashtag (a tag of the catalogue): its name, colour, description and courses. */
    JsonObject hashtag(String hashtagId) {
        for (boolean meditation : new boolean[] {false, true}) {
            for (Map.Entry<String, List<Workout>> tag : byTag(meditation).entrySet()) {
                if (tagId(tag.getKey()).equals(hashtagId)) {
                    JsonArray courses = new JsonArray();
                    for (Workout workout : tag.getValue()) {
                        JsonObject course = new JsonObject();
                        course.addProperty("id", workout.id);
                        course.addProperty("name", workout.name);
                        course.addProperty("picture", cover(workout.id));
                        course.addProperty("duration", workout.duration);
                        course.addProperty("difficulty", workout.difficulty);
                        course.addProperty("pioneer", users(workout.id));
                        JsonObject free = new JsonObject();
                        free.addProperty("type", "free");
                        course.add("payInfo", free);
                        courses.add(course);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("name", tag.getKey());
                    data.addProperty("workoutCount", tag.getValue().size());
                    data.addProperty("description", "Courses for " + tag.getKey().toLowerCase() + ".");
                    data.addProperty("coverUrl", "");
                    data.addProperty("color", "#7B5CD6");
                    data.add("courses", courses);
                    return data;
                }
            }
        }
        throw new LocalApiServer.ApiException(404, 404, "No such hashtag: " + hashtagId);
    }

    /** The difficulty levels a search filters by, as its coach types. */
    private static final List<String> LEVELS = List.of("Beginner", "Intermediate", "Advanced");

    /** The search's sort orders (popular: most joined first; shortest first) and filters. */
    JsonObject searchOptions() {
        JsonArray orders = new JsonArray();
        orders.add(option("popular", "Most popular"));
        orders.add(option("shortest", "Shortest"));
        JsonArray programs = new JsonArray();
        List<String> tags = new ArrayList<>(byTag(false).keySet());
        for (int i = 0; i < tags.size(); i++) {
            programs.add(filterItem(i + 1, tags.get(i)));
        }
        JsonArray coachTypes = new JsonArray();
        for (int i = 0; i < LEVELS.size(); i++) {
            coachTypes.add(filterItem(i + 1, LEVELS.get(i)));
        }
        JsonArray filters = new JsonArray();
        filters.add(filterItem(1, "Under 15 min"));
        filters.add(filterItem(2, "15 min or more"));
        JsonObject filter = new JsonObject();
        filter.add("programs", programs);
        filter.add("coachTypes", coachTypes);
        filter.add("filters", filters);
        JsonObject data = new JsonObject();
        data.add("orders", orders);
        data.add("filter", filter);
        return data;
    }

    /**
     * The courses matching the search: the keyword in the name or tag, the chosen programs (tags),
     * coach types (levels) and durations, in the chosen order, a page of limit after lastId.
     */
    JsonObject search(JsonObject param) {
        String keyword = string(param, "keyword");
        List<String> tags = new ArrayList<>(byTag(false).keySet());
        List<String> programs = strings(param, "programs");
        List<String> levels = strings(param, "coachTypes");
        List<String> durations = strings(param, "filters");
        List<Workout> found = new ArrayList<>();
        for (Workout workout : catalogue) {
            if (workout.meditation || workout.offShelf) continue;
            if (keyword != null && !(workout.name + " " + workout.tag).toLowerCase().contains(keyword.toLowerCase())) continue;
            if (!programs.isEmpty() && !programs.contains(String.valueOf(tags.indexOf(workout.tag) + 1))) continue;
            if (!levels.isEmpty() && !levels.contains(String.valueOf(Math.min(workout.difficulty, LEVELS.size())))) continue;
            if (!durations.isEmpty() && !durations.contains(workout.duration < 15 ? "1" : "2")) continue;
            found.add(workout);
        }
        if ("popular".equals(string(param, "order"))) {
            found.sort((a, b) -> users(b.id) - users(a.id));
        } else if ("shortest".equals(string(param, "order"))) {
            found.sort((a, b) -> a.duration - b.duration);
        }
        String lastId = string(param, "lastId");
        int from = lastId == null ? 0 : found.indexOf(find(lastId)) + 1;
        int limit = param.has("limit") ? param.get("limit").getAsInt() : 20;
        JsonArray workouts = new JsonArray();
        for (Workout workout : found.subList(from, Math.min(found.size(), from + limit))) {
            workouts.add(listed(workout));
        }
        JsonObject data = new JsonObject();
        data.addProperty("keyword", keyword);
        data.add("workouts", workouts);
        return data;
    }

    private int users(String workoutId) {
        int users = 0;
        for (Set<String> ids : joined.values()) {
            users += ids.contains(workoutId) ? 1 : 0;
        }
        return users;
    }

    private static JsonObject option(String key, String name) {
        JsonObject option = new JsonObject();
        option.addProperty("key", key);
        option.addProperty("name", name);
        return option;
    }

    private static JsonObject filterItem(int id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        return item;
    }

    private static String string(JsonObject param, String name) {
        return param.has(name) && !param.get(name).isJsonNull() && !param.get(name).getAsString().isEmpty()
                ? param.get(name).getAsString() : null;
    }

    private static List<String> strings(JsonObject param, String name) {
        List<String> values = new ArrayList<>();
        if (param.has(name) && param.get(name).isJsonArray()) {
            param.get(name).getAsJsonArray().forEach(value -> values.add(value.getAsString()));
        }
        return values;
    }

    /** Whether the server has this media file: a course's video.mp4 or audio.mp3. */
    boolean hasMedia(String path) {
        String[] parts = path.split("/");
        return parts.length == 2 && find(parts[0]) != null
                && (parts[1].equals("video.mp4") || parts[1].equals("audio.mp3"));
    }

    /** A plan's resources: each of its workouts' video and audio, which the app downloads ahead. */
    JsonObject resources(Iterable<String> workoutIds, String baseUrl) {
        JsonArray list = new JsonArray();
        for (String id : workoutIds) {
            JsonObject resource = new JsonObject();
            resource.addProperty("workoutId", require(id).id);
            resource.add("courseVideo", media(baseUrl + "files/" + id + "/video.mp4"));
            resource.add("courseAudio", media(baseUrl + "files/" + id + "/audio.mp3"));
            list.add(resource);
        }
        JsonObject data = new JsonObject();
        data.add("workoutResourceList", list);
        return data;
    }

    private static JsonObject media(String url) {
        JsonObject media = new JsonObject();
        media.addProperty("url", url);
        media.addProperty("size", MEDIA_SIZE);
        return media;
    }

    private Workout require(String workoutId) {
        Workout workout = find(workoutId);
        if (workout == null) {
            throw new LocalApiServer.ApiException(404, 404, "No such workout: " + workoutId);
        }
        return workout;
    }

    void join(String userId, String workoutId) {
        if (find(workoutId) == null) {
            throw new LocalApiServer.ApiException(404, 404, "No such workout: " + workoutId);
        }
        joined.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(workoutId);
    }

    boolean joined(String userId, String workoutId) {
        return joined.getOrDefault(userId, Set.of()).contains(workoutId);
    }

    void quit(String userId, String workoutId) {
        joined.getOrDefault(userId, new LinkedHashSet<>()).remove(workoutId);
    }

    /** The workout's name, or "" for none in the catalogue. */
    String name(String workoutId) {
        Workout workout = find(workoutId);
        return workout != null ? workout.name : "";
    }

    private Workout find(String id) {
        return catalogue.stream().filter(w -> w.id.equals(id)).findFirst().orElse(null);
    }

    private Map<String, List<Workout>> byTag(boolean meditation) {
        Map<String, List<Workout>> tags = new LinkedHashMap<>();
        for (Workout workout : catalogue) {
            if (workout.meditation == meditation && !workout.offShelf) {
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
                plan.addProperty("picture", cover(workout.id));
                plan.addProperty("duration", workout.duration);
                plan.addProperty("difficulty", workout.difficulty);
                plan.addProperty("schema", meditation
                        ? "keepintl://meditation/detail?id=" + workout.id : "keepintl://workouts/" + workout.id);
                plans.add(plan);
            }
            JsonObject section = new JsonObject();
            section.addProperty("sectionName", tag);
            section.addProperty("hashTagId", tagId(tag));
            section.addProperty("picture", cover(tagId(tag)));
            section.addProperty("color", "#997B5CD6");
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
            hashtag.addProperty("picture", cover(tagId(tag)));
            hashtag.addProperty("schema", "keepintl://training/hashtag/" + tagId(tag));
            hashtag.addProperty("workoutsCount", workouts.size());
            hashtags.add(hashtag);
        });
        JsonObject collections = new JsonObject();
        collections.addProperty("sectionName", name);
        collections.add("hashtags", hashtags);
        return collections;
    }

    /** The cover of a course, meditation, tag or plan: one colour per id. */
    String cover(String id) {
        return mediaUrl + "cover-" + id + ".png";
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
