/*
 * Stand-in for the app's backend: the coins of the local API server (LocalApiServer), kept in
 * memory per user. Reported events earn coins by the rules below: a check-in once a day, a watched
 * ad each time, every other event once per user.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Coins {

    private static final Map<String, Integer> REWARDS = Map.of(
            "checkIn", 5, "watchAd", 10, "followFacebook", 20, "followInstagram", 20,
            "activeNotification", 20, "activeDashboard", 20, "syncCalender", 20);

    private final Map<String, Integer> balances = new HashMap<>();
    /** Per user, the events already rewarded (a check-in under its day). */
    private final Map<String, Set<String>> rewarded = new HashMap<>();

    JsonObject balance(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("coins", balances.getOrDefault(userId, 0));
        return data;
    }

    /** Rewards the event unless unknown or already rewarded; success tells which. */
    JsonObject report(String userId, String event) {
        Integer reward = REWARDS.get(event);
        String key = "checkIn".equals(event) ? event + "@" + LocalDate.now() : event;
        boolean success = reward != null
                && ("watchAd".equals(event) || rewarded.computeIfAbsent(userId, k -> new HashSet<>()).add(key));
        if (success) {
            balances.merge(userId, reward, Integer::sum);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        data.addProperty("desc", event);
        data.addProperty("coins", success ? reward : 0);
        data.addProperty("label", success ? "+" + reward : "");
        return data;
    }
}
