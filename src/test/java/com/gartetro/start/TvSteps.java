package com.gartetro.start;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.gartetro.androidtv.base.utils.UserInfoDataManager;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.preference.PreferenceManager;

import com.gartetro.keep.data.model.training.SlimCourseData;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.tv.yoga.intl.session.SessionDetailActivity;
import com.gartetro.yoga.session.activity.SessionActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the TV tests share: the phone's part of the code login (on the local server), a course's detail and its Start. */
public final class TvSteps {

    private TvSteps() {}

    /**
     * No account signed in on the TV: the stores outlive a test (PreferenceManager keeps its
     * providers), so each TV test begins and ends with this.

     */
    public static void noAccounts() {
        PreferenceManager.INSTANCE.getMultiUserProvider().clear();
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
        // ResourceUtils keeps the first app's resources: a TV's (is_tv "yes") must not outlive its test.
        try {
            java.lang.reflect.Field resources = ResourceUtils.class.getDeclaredField("resources");
            resources.setAccessible(true);
            resources.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a new account up on the server and keeps it on the TV as a code login does. */
    public static void signIn(String email, String firstName) throws IOException {
        LoginParams params = new LoginParams();
        params.setType("email");
        params.setEmail(email);
        params.setPassword("secret123");
        params.setFirstName(firstName);
        UserInfoDataManager.INSTANCE.saveUser(RestDataSource.INSTANCE.getAccountService()
                .registerWithoutConfirm(params).execute().body().getData());
    }

    /**
     * Signs the email in on the server (signing it up first when it is new, named by the part
     * before the @) and confirms the TV's login code for that account; returns the server's answer.
     */
    public static JsonObject confirmCode(String email, String code) throws IOException {
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", "secret123");
        account.addProperty("firstName", email.substring(0, email.indexOf('@')));
        JsonObject signedIn = post("account/v1/register/email", null, account);
        if (!signedIn.get("ok").getAsBoolean()) {
            signedIn = post("account/v1/login", null, account);
        }
        JsonObject confirm = new JsonObject();
        confirm.addProperty("code", code);
        return post("account/v1/login/code/confirm",
                signedIn.getAsJsonObject("data").get("token").getAsString(), confirm);
    }

    /** The TV's detail of the course with the given id, as a card opens it. */
    public static ActivityController<SessionDetailActivity> detail(String id) {
        SlimCourseData course = new Gson().fromJson("{\"id\":\"" + id + "\"}", SlimCourseData.class);
        return Robolectric.buildActivity(SessionDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SessionDetailActivity.class).putExtra("intent.key.course", course)).setup();
    }

    /** Start on the detail: once the course's files are down, the player its route opens (the detail is closed). */
    public static ActivityController<SessionActivity> startSession(ActivityController<SessionDetailActivity> detail) {
        assertTrue(await(() -> shown(detail.get(), "Start") != null));
        click(shown(detail.get(), "Start"));
        assertTrue(await(() -> shadowOf(detail.get()).peekNextStartedActivity() != null, 20));
        Intent training = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), training.getComponent().getClassName());
        detail.pause().stop().destroy();
        return Robolectric.buildActivity(SessionActivity.class, training).setup();
    }

    private static JsonObject post(String path, String token, JsonObject body) throws IOException {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(LocalApiServer.start().getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) connection.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream answer = in) {
            return new Gson().fromJson(new String(answer.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }
}
