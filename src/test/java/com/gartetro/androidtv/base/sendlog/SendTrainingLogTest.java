/*
 * Plays a whole session on the TV under Robolectric and follows its training log. The player is
 * started for a course's detail, and the main looper is advanced a minute at a time until the
 * player finishes. The next activity it starts must be the log screen. That screen is built from
 * the player's intent and checked for the course name and minutes, and the server's home totals
 * are polled until they count the day. The test signs in first; accounts are cleared before and
 * after.
 */
package com.gartetro.androidtv.base.sendlog;

import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import com.gartetro.androidtv.base.R;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.home.HomeActivityEntity;
import com.gartetro.keep.domain.workout.WorkoutRepository;
import com.gartetro.start.StartTvApplication;
import com.gartetro.start.TvSteps;
import com.gartetro.yoga.session.activity.SessionActivity;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A session played to its end on the TV: the player hands its log to the TV's log screen, which shows
 * its summary and saves it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTvApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SendTrainingLogTest {

    @Before
    @After
    public void noAccounts() {
        TvSteps.noAccounts();
    }

    @Test
    public void aSessionPlayedToItsEndEndsOnTheLogScreenAndItsLogReachesTheServer() throws Exception {
        TvSteps.signIn("ann.log@example.com", "Ann");
        ActivityController<SessionActivity> player = TvSteps.startSession(TvSteps.detail("sun-salutation"));
        assertTrue(await(() -> {
            // Each poll advances a full minute of looper time so the timed steps play through;
            // await keeps polling until the player is finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return player.get().isFinishing();
        }));
        Intent log = shadowOf(player.get()).getNextStartedActivity();
        // The player is torn down before the log screen is built, so only one of the two is live
        // at a time.
        player.pause().stop().destroy();
        assertEquals(SendTrainingLogActivity.class.getName(), log.getComponent().getClassName());
        // Once the log is handed on, the repository holds no draft of it.
        assertFalse(WorkoutRepository.INSTANCE.hasDraft());

        Activity screen = Robolectric.buildActivity(SendTrainingLogActivity.class, log).setup().get();
        assertEquals("Sun Salutation", text(screen, R.id.textWorkoutName));
        // The player's timer, at least the course's 12 minutes.
        assertTrue(Integer.parseInt(text(screen, R.id.textDuration)) >= 12);
        // The log reaches the server (Continue shows on any answer of the send, so it tells nothing).
        assertTrue(await(() -> totals().getTotalDays() == 1));
        // The server's summed minutes must meet the same twelve-minute floor as the screen.
        assertTrue(totals().getTotalMinutesDuration() >= 12);
        // Centre on the D-pad presses the screen's button, which closes it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(screen.isFinishing());
    }

    private static HomeActivityEntity.TotalStatsEntity totals() {
        try {
            // Blocks on the home activity call and returns its totals. An I/O failure is rethrown
            // unchecked so the lambda passed to await can call this.
            return RestDataSource.INSTANCE.getUserService().getHomeActivityData().execute().body().getData().getTotalStats();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String text(Activity activity, int id) {
        // The cast fails if the view with this id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
