/*
 * Stand-in for the app's backend: the activities (campaigns) of the local API server
 * (LocalApiServer), shown as the main screen's popup. The catalogue holds one campaign, running for
 * a week from the server's start; its picture is one of the server's media.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

final class Activities {

    private final long startTime = System.currentTimeMillis();
    private final String mediaUrl;

    Activities(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /** The campaigns running now. */
    JsonObject running() {
        JsonArray items = new JsonArray();
        long now = System.currentTimeMillis();
        long endTime = startTime + TimeUnit.DAYS.toMillis(7);
        if (now >= startTime && now <= endTime) {
            JsonArray images = new JsonArray();
            images.add(mediaUrl + "first-steps-week.png");
            JsonObject item = new JsonObject();
            item.addProperty("id", "first-steps-week");
            item.addProperty("title", "First Steps week");
            item.addProperty("content", "Two weeks, a little yoga each day: start the First Steps plan.");
            item.addProperty("schema", "keepintl://main/plan");
            item.add("images", images);
            item.addProperty("showOnce", false);
            item.addProperty("startTime", startTime);
            item.addProperty("endTime", endTime);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }
}
