/*
 * Stores training logs on the local server for a freshly registered user and opens them through
 * the traininglogs route. The tests check three things: what the detail page shows and that the
 * log counts in the home totals, that the share button writes a picture for the share screen, and
 * that an unknown id ends in an error toast. Each test signs in under its own email, and the
 * @After step clears the stored user. The detail helper idles the main looper, takes the intent
 * the application was asked to start, checks that it targets the detail activity and builds that
 * activity.
 */
package com.gartetro.keep.workouts;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.saveLog;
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
import com.gartetro.keep.common.utils.DurationUtils;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.share.SharePictureActivity;
import com.gartetro.keep.workouts.activity.TrainingLogDetailActivity;
import com.gartetro.yoga.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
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

    /**
     * Clearing the stored user info after each test keeps one test's token out of the next; every
     * test then calls signIn, which stores a fresh one.
     */
    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aStoredLogShowsItsDateWorkoutAndPosesAndCountsInTheHomeTotals() throws Exception {
        signIn("lee@logs.example.com", "Lee");
        // Done now, as the player writes it.
        String done = DurationUtils.getCurrentTime();
        // saveLog posts this JSON with the stored user's bearer token and returns the id read from
        // data.traininglog of the answer.
        String id = saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"" + done + "\","
                + "\"duration\":12,\"secondDuration\":720,"
                + "\"groups\":[{\"exercise\":\"mountain\",\"name\":\"Mountain\",\"actualSec\":60,\"totalSec\":60}]}");

        Activity detail = detail(id);
        assertTrue(await(() -> shown(detail, "Sun Salutation") != null));
        // The expected text is the same instant formatted as yyyy.MM.dd HH:mm in the default time
        // zone, for example 2026-12-15T09:00:00Z becomes 2026.12.15 09:00 under UTC. Instant.parse
        // accepts only ISO-8601 text, so this step needs getCurrentTime to return that form.
        String date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(Date.from(Instant.parse(done)));
        assertTrue(await(() -> shown(detail, date) != null));
        assertTrue(await(() -> shown(detail, "Mountain") != null));
        // The account was registered in this test and has only this log, so its total minutes on
        // the home data must equal the log's duration of 12.
        assertEquals(12, RestDataSource.INSTANCE.getUserService().getHomeActivityData().execute().body().getData()
                .getTotalStats().getTotalMinutesDuration());
    }

    @Test
    public void theShareButtonSavesTheLogAsOneLongPictureForTheShareScreen() throws Exception {
        signIn("max@logs.example.com", "Max");
        // This log uses a plain date and no secondDuration; the test then checks only the pose
        // name, not the date.
        String id = saveLog("{\"workoutId\":\"gentle-stretch\",\"doneDate\":\"2026-12-15 09:00:00\",\"duration\":8,"
                + "\"groups\":[{\"name\":\"Forward Fold\",\"actualSec\":60,\"totalSec\":60}]}");
        Activity detail = detail(id);
        assertTrue(await(() -> shown(detail, "Forward Fold") != null));

        // The share action is the right icon of the page's title bar. click climbs to its nearest
        // clickable parent and idles the main looper.
        click(((CustomTitleBarItem) detail.findViewById(R.id.title_bar_training_log)).getRightIcon());
        // peekNextStartedActivity leaves the intent in place, so the wait can span several looper
        // turns while the picture is made, and getNextStartedActivity then takes that same intent.
        assertTrue(await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(SharePictureActivity.class.getName(), share.getComponent().getClassName());
        // The long picture's path arrives as an extra, and a non-empty file at that path shows
        // that the picture was written.
        assertTrue(new File(share.getStringExtra("intent.key.long.file.path")).length() > 0);
    }

    @Test
    public void aLogTheServerDoesNotHaveShowsItsError() throws Exception {
        signIn("kim@logs.example.com", "Kim");
        // The server has no log with this id. The page still opens, and the failure comes back as
        // a toast whose text names the id.
        detail("no-such_1_tr");
        assertTrue(await(() -> "No such training log: no-such_1_tr".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * The router starts the detail screen on the application context, so the intent is read from
     * the application's shadow, not from an activity's.
     */
    private static Activity detail(String logId) {
        Application app = RuntimeEnvironment.getApplication();
        SchemaRouter2.INSTANCE.openSchema(app, "keepintl://traininglogs/" + logId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TrainingLogDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TrainingLogDetailActivity.class, intent).setup().get();
    }
}
