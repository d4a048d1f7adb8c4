/*
 * Stand-in for the app's backend: the premium rewards of the local API server (LocalApiServer), kept
 * in memory per user. A user who accepts a friend's invite earns premium weeks once; the reward check
 * (PremiumRewardEntity's data) tells a reward not seen yet, and only once.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Premium {

    /** The weeks an accepted invite earns. */
    private static final int INVITE_REWARD_WEEKS = 1;

    /** Per user, the weeks earned; a user earns the invite reward once. */
    private final Map<String, Integer> awardWeeks = new HashMap<>();
    /** The users whose reward has not been checked yet. */
    private final Set<String> unseen = new HashSet<>();

    void inviteAccepted(String userId) {
        if (awardWeeks.putIfAbsent(userId, INVITE_REWARD_WEEKS) == null) {
            unseen.add(userId);
        }
    }

    JsonObject rewardCheck(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("awardWeeks", awardWeeks.getOrDefault(userId, 0));
        data.addProperty("hasNewReward", unseen.remove(userId));
        return data;
    }
}
