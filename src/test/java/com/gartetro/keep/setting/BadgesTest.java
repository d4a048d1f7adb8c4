package com.gartetro.keep.setting;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.saveLog;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.setting.activity.BadgesDetailActivity;
import com.gartetro.keep.setting.activity.BadgesWallActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The badge wall (keepintl://badges): the server awards badges from the user's stored logs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BadgesTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aLoggedWorkoutEarnsTheFirstBadgeWhichOpensItsDetail() throws Exception {
        signIn("bea@badges.example.com", "Bea");
        saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"2026-12-01 08:00:00\",\"duration\":20,\"secondDuration\":1200}");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://badges");
        Activity wall = next(home, BadgesWallActivity.class);
        assertTrue(await(() -> shown(wall, "1") != null && shown(wall, " / 8") != null));
        assertTrue(await(() -> shown(wall, "First workout") != null));

        click(shown(wall, "First workout"));
        Activity detail = next(wall, BadgesDetailActivity.class);
        assertTrue(await(() -> shown(detail, "Finish your first workout") != null));
        assertTrue(shown(detail, "2026-12-01") != null);
    }
}
