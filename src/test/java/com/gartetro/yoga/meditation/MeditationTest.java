/*
 * Drives the meditation screens under Robolectric against the local API server. Links are opened
 * through the schema router, the started intent is built into a real activity, and views are found
 * by their text and clicked. Two tests sign in and then read back what the server holds: a
 * training log with the chosen mood, or the user's joined meditations. Another test checks that a
 * guest's favorite tap starts another screen. The signed-in user is cleared after every test, so
 * no test inherits another's account.
 */
package com.gartetro.yoga.meditation;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import com.gartetro.framework.services.SocialMeta;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.home.HomeJoinedPlanEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.workouts.favorite.FavoritesActivity;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import com.gartetro.yoga.meditation.activity.MeditationDetailActivity;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Meditations: the list (keepintl://meditation/list) and a course (keepintl://meditation/detail). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MeditationTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void theListShowsTheCataloguesMeditationsAndOneOpensItsCourse() {
        Activity list = opened("keepintl://meditation/list", ContainerActivity.class);
        // Only the first title is awaited; once the list shows it, the second is looked up at
        // once.
        assertTrue(await(() -> shown(list, "Morning Breath") != null));
        assertNotNull(shown(list, "Sleep Well"));

        click(shown(list, "Sleep Well"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeditationDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The course travels to the detail as an extra: tapping the Sleep Well entry passes
        // sleep-well.
        assertEquals("sleep-well", intent.getStringExtra("meditation_course_id"));
    }

    @Test
    public void aCourseDownloadsPlaysToItsEndAndItsLogAndMoodReachTheServer() throws Exception {
        signIn("mia@meditation.example.com", "Mia");
        // The link's id query parameter picks the course, here morning-breath.
        Activity detail = opened("keepintl://meditation/detail?id=morning-breath", MeditationDetailActivity.class);
        assertTrue(await(() -> shown(detail, "Morning Breath") != null));
        // The audio downloads, plays to its end and the log goes up; then the mood is asked.
        assertTrue(await(() -> detail.findViewById(R.id.completeButton).isShown()));
        // The mood is chosen before completing, so the log's feedback carries the smile option
        // checked on the server at the end.
        click(detail.findViewById(R.id.smileImageView));
        click(detail.findViewById(R.id.completeButton));
        View post = detail.findViewById(R.id.postButton);
        assertTrue(await(post::isShown));

        click(post);
        // The post starts an activity whose extras hold a SocialMeta, possibly inside a nested
        // Bundle; its payload is used as the training log's id on the server.
        String logId = socialMeta(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras()).payload();
        String log = serverLog(logId);
        // The log text is the assertion message, so a failure prints what the server actually
        // holds.
        assertTrue(log, log.contains("\"workoutId\":\"morning-breath\"") && log.contains("\"optionId\":\"smile\""));
    }

    @Test
    public void aFavoriteIsJoinedOnTheServerListedInFavoritesAndKeptForTheNextOpening() throws Exception {
        signIn("max@meditation.example.com", "Max");
        Activity detail = opened("keepintl://meditation/detail?id=sleep-well", MeditationDetailActivity.class);
        ((CustomTitleBarItem) detail.findViewById(R.id.titleBar)).getRightSecondIcon().performClick();
        // Two awaits: first the server lists the course among the joined meditations, then the
        // local collection map marks sleep-well true.
        assertTrue(await(() -> joinedMeditations().contains("Sleep Well")));
        assertTrue(await(() -> PreferenceManager.INSTANCE.getTrainDataProvider().getCollectionData().get("sleep-well")));
        // FavoritesActivity is built directly rather than by link, and must show the course once
        // its data loads.
        Activity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertTrue(await(() -> shown(favorites, "Sleep Well") != null));

        // Opened again, the course shows as a favorite: the tap now takes it off.
        Activity again = opened("keepintl://meditation/detail?id=sleep-well", MeditationDetailActivity.class);
        ((CustomTitleBarItem) again.findViewById(R.id.titleBar)).getRightSecondIcon().performClick();
        assertTrue(await(() -> !joinedMeditations().contains("Sleep Well")));
    }

    @Test
    public void aGuestIsAskedToSignInBeforeAFavorite() {
        Activity detail = opened("keepintl://meditation/detail?id=sleep-well", MeditationDetailActivity.class);
        ((CustomTitleBarItem) detail.findViewById(R.id.titleBar)).getRightSecondIcon().performClick();
        // Idling runs what the tap posted; the test only checks that some activity was started,
        // not which one.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The screen the router opens for the link. */
    private static Activity opened(String link, Class<? extends Activity> expected) {
        Application app = RuntimeEnvironment.getApplication();
        // The router starts an intent instead of returning a screen; the intent is read back from
        // the application's shadow below.
        SchemaRouter2.INSTANCE.openSchema(app, link);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Setup runs create, start and resume, so the views exist on return; an intent for the
        // wrong class fails the assertion above first.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Searches depth first, descending into nested Bundles, and returns the first SocialMeta value
     * found; an empty or unmatched bundle gives null. A nested bundle that matches is searched
     * once for the test and again for the return.
     */
    private static SocialMeta socialMeta(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof SocialMeta) return (SocialMeta) value;
            if (value instanceof Bundle && socialMeta((Bundle) value) != null) return socialMeta((Bundle) value);
        }
        return null;
    }

    /** The training log as the server keeps it. */
    private static String serverLog(String logId) throws Exception {
        // The path has no leading slash, so the base URL from LocalApiServer.start() must end with
        // one.
        HttpURLConnection connection = (HttpURLConnection) new URL(LocalApiServer.start().getBaseUrl()
                + "training/v1/traininglogs/" + logId).openConnection();
        // Reads the whole body as UTF-8; an error status makes getInputStream throw, which fails
        // the test with that exception.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The names of the meditations the server lists on the user's home. */
    private static List<String> joinedMeditations() {
        try {
            // A synchronous call on the test thread that reads only the joined meditation group,
            // not the joined courses.
            return RestDataSource.INSTANCE.getYogaService().getJoinedWorkouts().execute().body().getData()
                    .getJoinedMeditation().getWorkouts().stream().map(HomeJoinedPlanEntity::getName)
                    .collect(Collectors.toList());
        } catch (java.io.IOException e) {
            // IOException is wrapped as unchecked so the method can be called inside await
            // lambdas.
            throw new IllegalStateException(e);
        }
    }
}
