/*
 * Stand-in for the app's backend: the TV's code login on the local API server (LocalApiServer). A
 * TV (known by its device id header) asks for a login code; a signed-in phone confirms that code
 * for its account; the TV's check then answers that account's profile with a new token for the TV,
 * once. A new code replaces the device's earlier one. The TV's rows come from the catalogue
 * (Workouts): the course sections, and the meditations in one group (Meditations).
 */
package com.gartetro.stubs.api;

import com.gartetro.stubs.api.LocalApiServer.ApiException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class TvLogin {

    private final SecureRandom random = new SecureRandom();
    /** Per device, the code it was given last. */
    private final Map<String, String> codesByDevice = new HashMap<>();
    /** Per confirmed code, the token made for the TV of the account that confirmed it. */
    private final Map<String, String> tokensByCode = new HashMap<>();

    /** A new six-digit code for the device, as CodeEntity reads it. */
    JsonObject newCode(String deviceId) {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (codesByDevice.containsValue(code));
        String old = codesByDevice.put(device(deviceId), code);
        if (old != null) {
            tokensByCode.remove(old);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        return data;
    }

    /** The phone's account (its token) confirms a code shown on a TV; refuses an unknown code. */
    void confirm(Accounts accounts, String phoneToken, String code) {
        accounts.userId(phoneToken);
        if (code == null || !codesByDevice.containsValue(code)) {
            throw new ApiException(404, 404, "No such login code");
        }
        tokensByCode.put(code, accounts.refreshToken(phoneToken).get("jwt").getAsString());
    }

    /** The confirmed account's profile for the device's code, with the TV's token; once. */
    JsonObject check(Accounts accounts, String deviceId) {
        String code = codesByDevice.get(device(deviceId));
        if (code == null) {
            throw new ApiException(404, 404, "No login code for this device");
        }
        String token = tokensByCode.remove(code);
        if (token == null) {
            throw new ApiException(409, 409, "The code is not confirmed yet");
        }
        codesByDevice.remove(device(deviceId));
        return accounts.profile(token, accounts.userId(token));
    }

    /** The TV's rows: the catalogue's sections as the TV reads WorkoutsTabEntity (courses). */
    static JsonObject tabs(JsonArray sections) {
        JsonObject data = new JsonObject();
        data.add("courses", sections);
        return data;
    }

    private static String device(String deviceId) {
        return deviceId == null ? "" : deviceId;
    }
}
