package com.gartetro.keep.workouts;

import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.workouts.activity.TrainingLogDetailActivity;
import com.gartetro.stubs.api.LocalApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A training log the server stores, shown by its detail page (keepintl://traininglogs/:id). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class TrainingLogDetailTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aStoredLogShowsItsWorkoutAndPosesAndCountsInTheHomeTotals() throws Exception {
        signIn("lee@logs.example.com", "Lee");
        String id = saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"2026-12-16 10:00:00\","
                + "\"duration\":12,\"secondDuration\":720,"
                + "\"groups\":[{\"name\":\"Mountain\",\"actualSec\":60,\"totalSec\":60}]}");

        Activity detail = detail(id);
        assertTrue(await(() -> shown(detail, "Sun Salutation") != null));
        assertTrue(await(() -> shown(detail, "Mountain") != null));
        assertEquals(12, RestDataSource.INSTANCE.getUserService().getHomeActivityData().execute().body().getData()
                .getTotalStats().getTotalMinutesDuration());
    }

    @Test
    public void aLogTheServerDoesNotHaveShowsItsError() throws Exception {
        signIn("kim@logs.example.com", "Kim");
        detail("no-such_1_tr");
        assertTrue(await(() -> "No such training log: no-such_1_tr".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Posts the log as the app's uploader sends it and answers the id the server gave it. */
    private static String saveLog(String log) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(LocalApiServer.start().getBaseUrl()
                + "yoga/v1/traininglogs").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("Authorization",
                "Bearer " + PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken());
        try (OutputStream out = post.getOutputStream()) {
            out.write(log.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        return answer.get("traininglog").getAsString();
    }

    private static Activity detail(String logId) {
        Application app = RuntimeEnvironment.getApplication();
        SchemaRouter2.INSTANCE.openSchema(app, "keepintl://traininglogs/" + logId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TrainingLogDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TrainingLogDetailActivity.class, intent).setup().get();
    }
}
