/*
 * Stand-in for the app's backend: the settings each user keeps on the local API server
 * (LocalApiServer): who may see their profile (0 everyone, the default; 1 friends; 2 only them).
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class Settings {

    private final Map<String, Integer> privacy = new HashMap<>();

    JsonObject privacy(String userId) {
        int level = privacy.getOrDefault(userId, 0);
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("privacy", level);
        data.addProperty("publicProfile", level == 0);
        return data;
    }

    void setPrivacy(String userId, JsonObject body) {
        int level = body != null && body.has("privacy") ? body.get("privacy").getAsInt() : -1;
        if (level < 0 || level > 2) {
            throw new LocalApiServer.ApiException(400, 400, "Privacy is 0, 1 or 2");
        }
        privacy.put(userId, level);
    }
}
