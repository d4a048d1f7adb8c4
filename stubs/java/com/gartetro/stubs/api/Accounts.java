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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    /** The app's code for "login details incorrect". */
    static final int LOGIN_INCORRECT = 100008;

    /** Profile fields the server keeps itself; a profile update leaves them as they are. */
    private static final List<String> SERVER_FIELDS = Arrays.asList("id", "token", "createTime", "rewardInfo",
            "subscriptionInfo", "canUpdateGender", "userLevel", "levelProgressRate", "totalDuration", "originUserId");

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
        user.profile.addProperty("firstName", params.getFirstName());
        user.profile.addProperty("lastName", params.getLastName());
        user.profile.addProperty("avatar", params.getAvatar());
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

    private User signedIn(String token) {
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new ApiException(401, 401, "Not signed in");
        }
        return user;
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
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
