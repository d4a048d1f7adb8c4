/*
 * Stand-in for the app's backend: the accounts of the local API server (LocalApiServer), kept in
 * memory. Users have an id, email, password and the profile fields of the app's UserProfileEntity;
 * each sign-in or registration hands out a token that identifies its user until logout.
 */
package com.gartetro.stubs.api;

import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.stubs.api.LocalApiServer.ApiException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    /** The app's code for "login details incorrect". */
    static final int LOGIN_INCORRECT = 100008;

    /** How long a token stays valid: 30 days. */
    private static final long TOKEN_SECONDS = 30L * 24 * 60 * 60;

    /** Profile fields the server keeps itself; a profile update leaves them as they are. */
    private static final List<String> SERVER_FIELDS = Arrays.asList("id", "token", "createTime", "rewardInfo",
            "subscriptionInfo", "canUpdateGender", "userLevel", "trainingLevelName", "levelProgressRate", "totalDuration", "originUserId");

    private static final class User {
        String id;
        String email;
        String password;
        long createTime;
        final JsonObject profile = new JsonObject();
    }

    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    /** Passwords sent with an email to verify, for the registration of that email that follows. */
    private final Map<String, String> pendingPasswords = new HashMap<>();
    private int lastId;

    void verifyEmail(LoginParams params) {
        String email = requireEmail(params);
        if (usersByEmail.containsKey(email)) {
            throw new ApiException(409, 409, "This email is already registered");
        }
        if (!isEmpty(params.getPassword())) {
            pendingPasswords.put(email, params.getPassword());
        }
    }

    JsonObject registerEmail(LoginParams params) {
        String email = requireEmail(params);
        String password = isEmpty(params.getPassword()) ? pendingPasswords.get(email) : params.getPassword();
        if (isEmpty(password)) {
            throw new ApiException(400, 400, "A password is needed");
        }
        if (usersByEmail.containsKey(email)) {
            throw new ApiException(409, 409, "This email is already registered");
        }
        User user = new User();
        user.id = String.valueOf(++lastId);
        user.email = email;
        user.password = password;
        user.createTime = System.currentTimeMillis();
        // A name or avatar not given is empty, as the app reads "none".
        user.profile.addProperty("firstName", orEmpty(params.getFirstName()));
        user.profile.addProperty("lastName", orEmpty(params.getLastName()));
        user.profile.addProperty("avatar", orEmpty(params.getAvatar()));
        usersById.put(user.id, user);
        usersByEmail.put(email, user);
        pendingPasswords.remove(email);
        return view(user, newToken(user));
    }

    JsonObject login(LoginParams params) {
        User user = usersByEmail.get(isEmpty(params.getEmail()) ? "" : emailKey(params.getEmail()));
        if (user == null || !user.password.equals(params.getPassword())) {
            throw new ApiException(400, LOGIN_INCORRECT, "Login details incorrect");
        }
        return view(user, newToken(user));
    }

    /** A user's profile; the caller's own carries the caller's token. */
    JsonObject profile(String token, String userId) {
        User caller = signedIn(token);
        User user = usersById.get(userId);
        if (user == null) {
            throw new ApiException(404, 404, "No such user");
        }
        return view(user, user == caller ? token : null);
    }

    JsonObject updateProfile(String token, JsonObject changes) {
        User user = signedIn(token);
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            if (!SERVER_FIELDS.contains(change.getKey())) {
                user.profile.add(change.getKey(), change.getValue());
            }
        }
        return view(user, token);
    }

    void logout(String token) {
        signedIn(token);
        usersByToken.remove(token);
    }

    /** A new token for the caller (the old one stays valid until logout), as RefreshTokenEntity reads it. */
    JsonObject refreshToken(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("jwt", newToken(signedIn(token)));
        return data;
    }

    /** How the caller signs in: by email, with no social account bound and the email not confirmed. */
    JsonObject authInfo(String token) {
        User user = signedIn(token);
        JsonObject data = new JsonObject();
        data.addProperty("loginType", "email");
        data.addProperty("bindFacebook", false);
        data.addProperty("bindGoogle", false);
        data.addProperty("email", user.email);
        data.addProperty("emailConfirmed", false);
        return data;
    }

    /** Every account's profile as others see it, oldest first. */
    List<JsonObject> profiles() {
        List<JsonObject> profiles = new ArrayList<>();
        usersById.values().stream().sorted(Comparator.comparingInt((User user) -> Integer.parseInt(user.id)))
                .forEach(user -> profiles.add(view(user, null)));
        return profiles;
    }

    /** The id of the token's user; refuses a caller who is not signed in. */
    String userId(String token) {
        return signedIn(token).id;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private User signedIn(String token) {
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new ApiException(401, 401, "Not signed in");
        }
        return user;
    }

    /**
     * A token shaped as the app reads it (header.payload.signature, the payload's "exp" in seconds),
     * valid for TOKEN_SECONDS.
     */
    private String newToken(User user) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String payload = "{\"_id\":\"" + user.id + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + TOKEN_SECONDS) + "}";
        String token = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "."
                + UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    /** The profile as UserProfileEntity reads it; no premium is granted. */
    private static JsonObject view(User user, String token) {
        JsonObject view = user.profile.deepCopy();
        view.addProperty("id", user.id);
        view.addProperty("token", token);
        view.addProperty("createTime", user.createTime);
        view.addProperty("canUpdateGender", true);
        // The server keeps no training logs yet, so no user has trained a minute.
        int minutes = 0;
        view.addProperty("totalDuration", minutes);
        view.addProperty("trainingLevelName", Levels.name(minutes));
        view.addProperty("levelProgressRate", Levels.progressRate(minutes));
        JsonObject reward = new JsonObject();
        reward.addProperty("expiryDate", "");
        reward.addProperty("availableDays", 0);
        reward.addProperty("rewarded", false);
        view.add("rewardInfo", reward);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("expiryDate", "");
        subscription.addProperty("availableDays", 0);
        subscription.addProperty("subscribed", false);
        view.add("subscriptionInfo", subscription);
        return view;
    }

    private static String requireEmail(LoginParams params) {
        if (isEmpty(params.getEmail())) {
            throw new ApiException(400, 400, "An email is needed");
        }
        return emailKey(params.getEmail());
    }

    private static String emailKey(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
