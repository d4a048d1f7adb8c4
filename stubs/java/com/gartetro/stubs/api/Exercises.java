/*
 * Stand-in for the app's backend: the exercises of the local API server (LocalApiServer). A small
 * library of yoga poses, some of them held as challenges, for the explore tab's exercise library
 * entry and its challenge row. No one has completed a challenge on this server, and the library has
 * no pictures.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Exercises {

    private static final class Exercise {
        final String id;
        final String name;
        final int difficulty;
        final boolean challenge;

        Exercise(String id, String name, int difficulty, boolean challenge) {
            this.id = id;
            this.name = name;
            this.difficulty = difficulty;
            this.challenge = challenge;
        }
    }

    private final List<Exercise> catalogue = List.of(
            new Exercise("mountain-pose", "Mountain Pose", 1, false),
            new Exercise("downward-dog", "Downward Dog", 1, false),
            new Exercise("warrior-two", "Warrior II", 2, false),
            new Exercise("plank-hold", "Plank Hold", 2, true),
            new Exercise("crow-pose", "Crow Pose", 3, true));

    /** The library entry: its size, and the route to the whole list. */
    JsonObject library() {
        JsonObject library = new JsonObject();
        library.addProperty("title", "Exercise library");
        library.addProperty("subTitle", catalogue.size() + " exercises");
        library.addProperty("picture", "");
        library.addProperty("schema", "keepintl://exercise/list");
        return library;
    }

    /** The exercises held as challenges, each leading to its detail. */
    JsonObject challenges() {
        JsonArray items = new JsonArray();
        for (Exercise exercise : catalogue) {
            if (exercise.challenge) {
                JsonObject item = new JsonObject();
                item.addProperty("id", exercise.id);
                item.addProperty("name", exercise.name);
                item.addProperty("difficulty", exercise.difficulty);
                item.addProperty("userCount", 0);
                item.addProperty("picture", "");
                item.addProperty("schema", "keepintl://exercise/detail/" + exercise.id);
                items.add(item);
            }
        }
        JsonObject challenges = new JsonObject();
        challenges.addProperty("sectionName", "Challenges");
        challenges.addProperty("more", "keepintl://actions/list");
        challenges.add("items", items);
        return challenges;
    }
}
