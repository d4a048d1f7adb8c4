/*
 * Stand-in for the app's backend: the accounts of the local API server (LocalApiServer), kept in
 * memory. Users have an id, email, password and the profile fields of the app's UserProfileEntity;
 * each sign-in or registration hands out a token that identifies its user until logout.
 */
package com.gartetro.stubs.api;

import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.login.PhoneInfo;
import com.gartetro.keep.data.model.login.PhoneParam;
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
import java.util.Random;
import java.util.UUID;

final class Accounts {

    /** The app's code for "login details incorrect". */
    static final int LOGIN_INCORRECT = 100008;

    /** The app's code for "no account with this social login yet": vendor registration follows. */
    static final int VENDOR_UNKNOWN = 100007;

    /** The app's code for "a code was sent less than a minute ago": the one sent still counts. */
    static final int CODE_ALREADY_SENT = 100074;

    /** The app's code for "this phone is already registered". */
    static final int PHONE_EXISTS = 100075;

    /** How long a token stays valid: 30 days. */
    private static final long TOKEN_SECONDS = 30L * 24 * 60 * 60;

    /** Profile fields the server keeps itself; a profile update leaves them as they are. */
    private static final List<String> SERVER_FIELDS = Arrays.asList("id", "token", "createTime", "rewardInfo",
            "subscriptionInfo", "canUpdateGender", "userLevel", "trainingLevelName", "levelProgressRate", "totalDuration", "originUserId");

    private static final class User {
        String id;
        String email;
        String password;
        String phone;
        boolean emailConfirmed;
        String loginType = "email";
        long createTime;
        final JsonObject profile = new JsonObject();
    }

    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    /** Passwords sent with an email to verify, for the registration of that email that follows. */
    private final Map<String, String> pendingPasswords = new HashMap<>();
    /** Codes sent by SMS, by phone ("code phone"), with the password a registration gave. */
    private final Map<String, SentCode> sentCodes = new HashMap<>();
    /** Phones whose code was checked, for the password change that follows. */
    private final Map<String, Long> verifiedPhones = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    /** Social accounts, by "type:accessToken". */
    private final Map<String, User> usersByVendor = new HashMap<>();
    /** Users by the token of the confirmation link last mailed to them. */
    private final Map<String, User> emailConfirmations = new HashMap<>();
    /** The last text message or mail sent, as the person it went to reads it. */
    private String lastSent;
    private final Random random = new Random();
    /** The server's URL, which the links in its mails start with. */
    private final String baseUrl;
    private int lastId;

    Accounts(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private static final class SentCode {
        String code;
        String password;
        long sentAt;
    }

    /**
     * An email to register, checked before the registration. For a caller whose signed-up address
     * is still to confirm, its confirmation link is mailed again, to the address given (changed
     * when it differs).
     */
    void verifyEmail(String token, LoginParams params) {
        String email = requireEmail(params);
        User caller = token == null ? null : usersByToken.get(token);
        if (caller != null && caller.email != null && !caller.emailConfirmed) {
            if (email.equals(caller.email)) {
                mailConfirmation(caller);
            } else {
                changeEmail(token, email);
            }
            return;
        }
        if (usersByEmail.containsKey(email)) {
            throw new ApiException(409, 409, "This email is already registered");
        }
        if (!isEmpty(params.getPassword())) {
            pendingPasswords.put(email, params.getPassword());
        }
    }

    /** A new email account; with no password, the caller's own account under that email (its sign-up goes on). */
    JsonObject registerEmail(String token, LoginParams params) {
        String email = requireEmail(params);
        User caller = token == null ? null : usersByToken.get(token);
        if (caller != null && email.equals(caller.email) && isEmpty(params.getPassword())) {
            return view(caller, token);
        }
        String password = isEmpty(params.getPassword()) ? pendingPasswords.get(email) : params.getPassword();
        if (isEmpty(password)) {
            throw new ApiException(400, 400, "A password is needed");
        }
        if (usersByEmail.containsKey(email)) {
            throw new ApiException(409, 409, "This email is already registered");
        }
        User user = newUser(params, password);
        user.email = email;
        usersByEmail.put(email, user);
        pendingPasswords.remove(email);
        mailConfirmation(user);
        return view(user, newToken(user));
    }

    private User newUser(LoginParams params, String password) {
        User user = new User();
        user.id = String.valueOf(++lastId);
        user.password = password;
        user.createTime = System.currentTimeMillis();
        // A name or avatar not given is empty, as the app reads "none".
        user.profile.addProperty("firstName", orEmpty(params.getFirstName()));
        user.profile.addProperty("lastName", orEmpty(params.getLastName()));
        user.profile.addProperty("avatar", orEmpty(params.getAvatar()));
        usersById.put(user.id, user);
        return user;
    }

    /**
     * Phone registration, first step: a code goes to the phone by SMS. A code sent less than a
     * minute ago still counts and none is sent again.
     */
    void registerPhone(PhoneParam params) {
        String phone = phoneKey(params.getPhoneInfo());
        if (usersByPhone.containsKey(phone)) {
            throw new ApiException(400, PHONE_EXISTS, "This phone is already registered");
        }
        sendCode(phone, params.getPassword());
    }

    /** Password recovery by phone: a code goes to a registered phone. */
    void sendPhoneCode(PhoneInfo info) {
        String phone = phoneKey(info);
        if (!usersByPhone.containsKey(phone)) {
            throw new ApiException(404, 404, "No account with this phone");
        }
        sendCode(phone, null);
    }

    private void sendCode(String phone, String password) {
        SentCode sent = sentCodes.get(phone);
        if (sent != null && System.currentTimeMillis() - sent.sentAt < 60_000) {
            if (password != null) sent.password = password;
            throw new ApiException(400, CODE_ALREADY_SENT, "A code was sent less than a minute ago");
        }
        sent = new SentCode();
        sent.code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        sent.password = password;
        sent.sentAt = System.currentTimeMillis();
        sentCodes.put(phone, sent);
        send("+" + phone, sent.code);
    }

    /**
     * Checks the code sent to the phone (valid ten minutes). For a pending registration the account
     * is made with its password; for a registered phone the password may now be changed.
     */
    void verifyPhoneCode(PhoneParam params) {
        String phone = phoneKey(params.getPhoneInfo());
        SentCode sent = sentCodes.get(phone);
        if (sent == null || !sent.code.equals(params.getCode())
                || System.currentTimeMillis() - sent.sentAt > 10 * 60_000) {
            throw new ApiException(400, 400, "Wrong verification code");
        }
        sentCodes.remove(phone);
        if (usersByPhone.containsKey(phone)) {
            verifiedPhones.put(phone, System.currentTimeMillis());
            return;
        }
        User user = newUser(new LoginParams(), sent.password);
        user.phone = phone;
        user.loginType = "phone";
        usersByPhone.put(phone, user);
    }

    JsonObject loginByPhone(PhoneParam params) {
        User user = usersByPhone.get(phoneKey(params.getPhoneInfo()));
        if (user == null || !user.password.equals(params.getPassword())) {
            throw new ApiException(400, LOGIN_INCORRECT, "Login details incorrect");
        }
        return view(user, newToken(user));
    }

    /** A new password for a phone whose code was checked in the last ten minutes. */
    JsonObject changePasswordByPhone(PhoneParam params) {
        String phone = phoneKey(params.getPhoneInfo());
        Long verifiedAt = verifiedPhones.remove(phone);
        if (verifiedAt == null || System.currentTimeMillis() - verifiedAt > 10 * 60_000) {
            throw new ApiException(403, 403, "The phone is not verified");
        }
        User user = usersByPhone.get(phone);
        user.password = params.getPassword();
        return view(user, newToken(user));
    }

    /** A forgotten password by email: a new one is mailed to the account's address. */
    void resetEmailPassword(LoginParams params) {
        User user = usersByEmail.get(requireEmail(params));
        if (user == null) {
            throw new ApiException(404, 404, "No account with this email");
        }
        user.password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
        send(user.email, user.password);
    }

    /** Mails the caller's unconfirmed address its confirmation link again. */
    void resendConfirmation(String token) {
        User user = signedIn(token);
        if (user.email == null || user.emailConfirmed) {
            throw new ApiException(400, 400, "There is no email to confirm");
        }
        mailConfirmation(user);
    }

    /** An email and password for an account that signs in by phone or a social login. */
    void bindEmail(String token, String email, String password) {
        User user = signedIn(token);
        if (user.email != null) {
            throw new ApiException(409, 409, "This account already has an email");
        }
        user.password = password;
        setEmail(user, email);
    }

    void changeEmail(String token, String email) {
        User user = signedIn(token);
        if (user.email == null) {
            throw new ApiException(400, 400, "This account has no email to change");
        }
        usersByEmail.remove(user.email);
        setEmail(user, email);
    }

    /** The link of a confirmation mail, opened: the address is confirmed. */
    void confirmEmail(String linkToken) {
        User user = emailConfirmations.remove(linkToken);
        if (user == null) {
            throw new ApiException(404, 404, "This link is no longer valid");
        }
        user.emailConfirmed = true;
    }

    private void setEmail(User user, String email) {
        String key = emailKey(email == null ? "" : email);
        if (key.isEmpty() || usersByEmail.containsKey(key)) {
            throw new ApiException(409, 409, key.isEmpty() ? "An email is needed" : "This email is already registered");
        }
        user.email = key;
        user.emailConfirmed = false;
        usersByEmail.put(key, user);
        mailConfirmation(user);
    }

    private void mailConfirmation(User user) {
        emailConfirmations.values().remove(user);
        String linkToken = UUID.randomUUID().toString().replace("-", "");
        emailConfirmations.put(linkToken, user);
        send(user.email, baseUrl + "account/v1/email/confirm/" + linkToken);
    }

    /** Facebook or Google sign-in: the account that the vendor's token belongs to. */
    JsonObject vendorLogin(LoginParams params) {
        User user = usersByVendor.get(vendorKey(params));
        if (user == null) {
            throw new ApiException(400, VENDOR_UNKNOWN, "No account with this login yet");
        }
        return view(user, newToken(user));
    }

    JsonObject vendorRegister(LoginParams params) {
        String key = vendorKey(params);
        if (usersByVendor.containsKey(key)) {
            throw new ApiException(409, 409, "This account is already registered");
        }
        User user = newUser(params, null);
        user.loginType = params.getType();
        usersByVendor.put(key, user);
        return view(user, newToken(user));
    }

    /** The last text or mail sent to anyone. */
    String lastSent() {
        return lastSent;
    }

    /** Sends the text to the address ("+<code> <phone>" or an email): the server's log shows it. */
    private void send(String address, String text) {
        System.out.println("[local server] to " + address + ": " + text);
        lastSent = text;
    }

    private static String vendorKey(LoginParams params) {
        if (isEmpty(params.getType()) || isEmpty(params.getAccessToken())) {
            throw new ApiException(400, 400, "A vendor and its token are needed");
        }
        return params.getType() + ":" + params.getAccessToken();
    }

    private static String phoneKey(PhoneInfo info) {
        if (info == null || isEmpty(info.getPhone()) || isEmpty(info.getCountryCode())) {
            throw new ApiException(400, 400, "A phone and its country code are needed");
        }
        return info.getCountryCode() + " " + info.getPhone();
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

    /** Binds the social account (type and access token) to the caller; refuses one bound to another user. */
    void bindVendor(String token, LoginParams params) {
        User user = signedIn(token);
        String key = vendorKey(params);
        User owner = usersByVendor.get(key);
        if (owner != null && owner != user) {
            throw new ApiException(409, 409, "This account is bound to another user");
        }
        String bound = vendorOf(user, params.getType());
        if (bound != null) {
            usersByVendor.remove(bound);
        }
        usersByVendor.put(key, user);
    }

    /** Unbinds the caller's social account of the type; refuses the one the caller signs in with. */
    void unbindVendor(String token, String type) {
        User user = signedIn(token);
        String bound = vendorOf(user, type);
        if (bound == null) {
            throw new ApiException(400, 400, "No " + type + " account is bound");
        }
        if (type.equals(user.loginType)) {
            throw new ApiException(400, 400, "You sign in with this account");
        }
        usersByVendor.remove(bound);
    }

    /** The key of the user's bound social account of the type, null when none is. */
    private String vendorOf(User user, String type) {
        for (Map.Entry<String, User> entry : usersByVendor.entrySet()) {
            if (entry.getValue() == user && entry.getKey().startsWith(type + ":")) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Deletes the caller's account: no email, phone, social account or token of it is known after. */
    void delete(String token) {
        User user = signedIn(token);
        usersById.remove(user.id);
        usersByEmail.values().removeIf(user::equals);
        usersByPhone.values().removeIf(user::equals);
        usersByVendor.values().removeIf(user::equals);
        usersByToken.values().removeIf(user::equals);
        emailConfirmations.values().removeIf(user::equals);
    }

    /** How the caller signs in, whether the email is confirmed, and the social accounts bound. */
    JsonObject authInfo(String token) {
        User user = signedIn(token);
        JsonObject data = new JsonObject();
        data.addProperty("loginType", user.loginType);
        data.addProperty("bindFacebook", vendorOf(user, "facebook") != null);
        data.addProperty("bindGoogle", vendorOf(user, "google") != null);
        data.addProperty("email", user.email);
        data.addProperty("emailConfirmed", user.emailConfirmed);
        return data;
    }

    /** Every account's profile as others see it, oldest first. */
    List<JsonObject> profiles() {
        List<JsonObject> profiles = new ArrayList<>();
        usersById.values().stream().sorted(Comparator.comparingInt((User user) -> Integer.parseInt(user.id)))
                .forEach(user -> profiles.add(view(user, null)));
        return profiles;
    }

    /** How the user signs in (email, phone or a vendor), with their email and phone, for matching contacts. */
    JsonObject contact(String userId) {
        User user = usersById.get(userId);
        JsonObject contact = new JsonObject();
        contact.addProperty("loginType", user.loginType);
        contact.addProperty("email", user.email);
        contact.addProperty("phone", user.phone);
        return contact;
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

    /** The minutes a user trained, summed from their training logs (the server's TrainingLogs). */
    java.util.function.ToIntFunction<String> minutesTrained = userId -> 0;

    /** The profile as UserProfileEntity reads it; no premium is granted. */
    private JsonObject view(User user, String token) {
        JsonObject view = user.profile.deepCopy();
        view.addProperty("id", user.id);
        view.addProperty("token", token);
        view.addProperty("createTime", user.createTime);
        view.addProperty("canUpdateGender", true);
        int minutes = minutesTrained.applyAsInt(user.id);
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
