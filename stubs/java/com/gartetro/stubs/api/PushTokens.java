/*
 * Part of the local API server (the stand-in for the app's backend): the push tokens the app
 * uploads, one per user, which the backend's push service would send to.
 */
package com.gartetro.stubs.api;

import com.gartetro.stubs.api.LocalApiServer.ApiException;

import java.util.HashMap;
import java.util.Map;

final class PushTokens {

    private final Map<String, String> tokens = new HashMap<>();

    void register(String userId, String token) {
        if (token == null || token.isEmpty()) {
            throw new ApiException(400, 400, "No registration token");
        }
        tokens.put(userId, token);
    }

    String token(String userId) {
        return tokens.get(userId);
    }
}
