package com.gartetro.androidtv.base.sendlog;

import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import com.gartetro.androidtv.base.R;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.home.HomeActivityEntity;
import com.gartetro.start.StartTvApplication;
import com.gartetro.start.TvSteps;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A finished session's log on the TV: its summary shows and the log is saved on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTvApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SendTrainingLogTest {

    @Before
    @After
    public void noAccounts() {
        TvSteps.noAccounts();
    }

    @Test
    public void finishedSessionsLogReachesTheServer() throws Exception {
        TvSteps.signIn("ann.log@example.com", "Ann");
        LogDataModel log = new LogDataModel();
        log.setWorkoutId("gentle-stretch");
        log.setWorkoutName("Gentle Stretch");
        log.setDuration(150);
        log.setSteps(3);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        SendTrainingLogActivity.Companion.start(main, log);

        Activity screen = Robolectric.buildActivity(SendTrainingLogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Gentle Stretch", text(screen, R.id.textWorkoutName));
        assertEquals("3", text(screen, R.id.textDuration));
        assertEquals("3", text(screen, R.id.textSteps));
        assertTrue(await(() -> screen.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE));

        HomeActivityEntity.TotalStatsEntity totals = RestDataSource.INSTANCE.getUserService().getHomeActivityData()
                .execute().body().getData().getTotalStats();
        assertEquals(3, totals.getTotalMinutesDuration());
        assertEquals(1, totals.getTotalDays());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
