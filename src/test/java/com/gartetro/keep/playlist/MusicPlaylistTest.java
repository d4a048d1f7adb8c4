/*
 * Robolectric tests that drive a workout's music playlists against a local server: a workout's
 * detail page leads to the playlist list, a playlist opens its tracks, a picked playlist is stored
 * for the workout, and a locked playlist is unlocked with coins. Screens are reached through two
 * helpers. started routes a schema link through SchemaRouter2 and returns the Intent it launched.
 * open checks that Intent's target, builds the activity and records its controller in the shared
 * opened list. After each test, teardown waits for the track downloads, destroys every recorded
 * activity, then clears the workout's stored music and the signed-in user.
 */
package com.gartetro.keep.playlist;

import static com.gartetro.keep.coins.CoinsUnlockTest.payButton;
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
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.file.FilePaths;
import com.gartetro.keep.domain.workout.WorkoutMusicProvider;
import com.gartetro.keep.domain.workout.WorkoutRepository;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.yoga.R;
import com.gartetro.yoga.session.activity.SessionDetailActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The music playlists of a workout (keepintl://music/list/:id) and a playlist's detail, from the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class MusicPlaylistTest {

    /**
     * Controllers of the activities built by open, in build order; the teardown destroys each one
     * so no activity from a test outlives it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAndSignOut() {
        // The playlists' free tracks download as the list shows: their files are waited out first.
        await(() -> downloaded("calm-1", "calm-2", "energy-1", "energy-2"));
        // Activities are destroyed only after the download wait above has run. The repository and
        // the user are cleared last.
        opened.forEach(ActivityController::destroy);
        // Clears what the pick test stores for gentle-stretch and reads back through getMeta, so a
        // later test does not start with a playlist already in use.
        WorkoutRepository.INSTANCE.clearUsing("gentle-stretch");
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aWorkoutsMusicRowOpensTheServersPlaylists() throws Exception {
        signIn("mia@playlist.example.com", "Mia");
        // open asserts the routed Intent targets SessionDetailActivity before building it.
        Activity detail = open(SessionDetailActivity.class, started("keepintl://workouts/gentle-stretch"));
        // The choose-music row is awaited because the workout's content arrives from the server;
        // the same text is then looked up again to click it.
        assertTrue(await(() -> shown(detail, detail.getString(R.string.workout_intro_choose_music)) != null));
        click(shown(detail, detail.getString(R.string.workout_intro_choose_music)));

        // The click's started Intent is taken from the detail's shadow; open checks that it
        // targets ContainerActivity.
        Activity list = open(ContainerActivity.class, shadowOf(detail).getNextStartedActivity());
        // Only the first name is awaited; once it is shown, the other two names are checked
        // directly with no wait.
        assertTrue(await(() -> shown(list, "Calm Flow") != null));
        assertNotNull(shown(list, "Morning Energy"));
        assertNotNull(shown(list, "Deep Focus"));
    }

    @Test
    public void aPlaylistOpensWithItsTracksAndATrackPreviews() {
        // Unlike the other tests this one does not call signIn before opening the list.
        Activity list = playlists();
        click(shown(list, "Morning Energy"));

        Activity detail = open(ContainerActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(await(() -> shown(detail, "Sunrise Run") != null));
        assertNotNull(shown(detail, "Upbeat"));
        // Clicking play swaps the button's image; the shadow reports which resource the drawable
        // was created from, and the test expects the pause icon.
        ImageView play = detail.findViewById(R.id.playButton);
        click(play);
        assertEquals(R.drawable.ic_pause_normal, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPickedPlaylistIsKeptForTheWorkoutsTraining() {
        Activity list = playlists();
        // Both of this playlist's track files are awaited before the row's button is read. The
        // button's text is then awaited until it equals the use string.
        assertTrue(await(() -> downloaded("energy-1", "energy-2")));
        // row climbs from the shown name to the whole list item, so buttons inside that item can
        // be found by id.
        View morning = row(list, "Morning Energy");
        View use = morning.findViewById(R.id.btnPlaylistDownAndUse);
        assertTrue(await(() -> list.getString(R.string.intl_use).contentEquals(((TextView) use).getText())));
        click(use);

        // The choice is stored for the workout as the playlist id and its name joined by '&', here
        // "morning-energy&Morning Energy".
        assertEquals("morning-energy&Morning Energy", WorkoutRepository.getMeta("gentle-stretch"));
        // The player plays the picked playlist, from the playlists last fetched.
        assertTrue(await(() -> "morning-energy".equals(WorkoutMusicProvider.getMusicsForWorkout("gentle-stretch").getId())));
        // The rows show the choice again: this one is in use.
        assertTrue(await(() -> list.getString(R.string.intl_used).contentEquals(
                ((TextView) row(list, "Morning Energy").findViewById(R.id.btnPlaylistDownAndUse)).getText())));
    }

    @Test
    public void aLockedPlaylistUnlocksWithCoinsAndTheBalanceDrops() throws Exception {
        signIn("ned@playlist.example.com", "Ned");
        // After this event report the new user's balance is expected to be exactly 20; the unlock
        // below takes it down to 0.
        RestDataSource.INSTANCE.getTrainingService().coinsEventReport(Map.of("event", "followFacebook")).execute();
        assertEquals(20, balance());
        Activity list = playlists();
        // A visible lock image marks the playlist as locked; clicking it opens the pay dialog.
        View lock = row(list, "Deep Focus").findViewById(R.id.imgPlaylistLock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        click(lock);
        // payButton is shared with the coins unlock test and finds the pay button on the dialog
        // that is shown. The test waits until the button's tag is the Integer 0 before clicking
        // it.
        View pay = payButton((FragmentActivity) list);
        assertTrue(await(() -> Integer.valueOf(0).equals(pay.getTag())));
        click(pay);
        // Paying hides the lock, and the server balance goes from 20 to 0.
        assertTrue(await(() -> lock.getVisibility() != View.VISIBLE));
        assertEquals(0, balance());
        // The newly unlocked tracks start downloading, so their files are waited for here, since
        // the teardown waits only for the calm and energy tracks.
        await(() -> downloaded("focus-1", "focus-2"));
    }

    /**
     * Opens the list for gentle-stretch by its schema link, then waits for the Deep Focus row,
     * which the lock test reads, before returning.
     */
    private Activity playlists() {
        Activity list = open(ContainerActivity.class, started("keepintl://music/list/gentle-stretch"));
        assertTrue(await(() -> shown(list, "Deep Focus") != null));
        return list;
    }

    /** The playlist row showing the name. */
    private static View row(Activity list, String name) {
        // Walks up the parents from the text until reaching the view whose direct parent is the
        // RecyclerView, that is, the row item itself.
        View view = shown(list, name);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static Intent started(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        // The router is given the application, so the started Intent is read from the
        // application's shadow.
        SchemaRouter2.INSTANCE.openSchema(app, uri);
        // Idling the main looper runs any work the router posted before the started Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once when a route or click started a different activity than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test looks them up.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static boolean downloaded(String... tracks) {
        for (String track : tracks) {
            // A track counts as downloaded only when its mp3 is exactly 64 * 1024 = 65536 bytes. A
            // missing file reports length 0, so absent and partly written files both return false.
            if (new File(FilePaths.getMp3Path(track, false)).length() != 64 * 1024) return false;
        }
        return true;
    }

    private static int balance() throws Exception {
        // The coin balance is read straight from the server, not from the screen.
        return RestDataSource.INSTANCE.getTrainingService().getUserCoins().execute().body().getData().getCoins();
    }
}
