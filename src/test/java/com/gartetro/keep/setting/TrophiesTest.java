/*
 * Drives the trophy screens in Robolectric against the app's backend, on a 2400dp-tall screen
 * configuration. Most tests sign in a new user, store what the screen should reflect, and then
 * open the screen, either by routing its link from a bare activity or by building its activity
 * directly. Each test then waits for the expected text. There is one test each for the badge wall
 * and its detail, the badge group tabs, the training level, the goal status with its edit routing,
 * and the notification guide. The notification guide test needs no user.
 */
package com.gartetro.keep.setting;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.saveLog;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static com.gartetro.start.AppWaits.routes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.setting.activity.BadgesDetailActivity;
import com.gartetro.keep.setting.activity.BadgesWallActivity;
import com.gartetro.keep.setting.activity.GoalStatusActivity;
import com.gartetro.keep.setting.activity.NotificationGuideActivity;
import com.gartetro.keep.setting.activity.TrainingLevelActivity;
import com.gartetro.yoga.R;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Trophies: the badge wall (keepintl://badges) and the training level, computed by the server from the user's
 * stored logs, the goal status with its way to goal setting, and the notification guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class TrophiesTest {

    @After
    public void signedOut() {
        // The stored user lives in a process-wide singleton, so clearing it after each test keeps
        // one test's sign-in from carrying into the next.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aLoggedWorkoutEarnsTheFirstBadgeWhichOpensItsDetail() throws Exception {
        signIn("bea@badges.example.com", "Bea");
        // A single 20-minute workout (1200 seconds) is the only log, so exactly one badge should
        // be earned; its done date shows up again on the detail screen below.
        saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"2026-12-01 08:00:00\",\"duration\":20,\"secondDuration\":1200}");

        // The bare activity is only the context the router starts the badge wall from; next is
        // expected to return the badge wall the router started.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://badges");
        Activity wall = next(home, BadgesWallActivity.class);
        // With one badge earned, the header should read 1 out of 8.
        assertTrue(await(() -> shown(wall, "1") != null && shown(wall, " / 8") != null));
        assertTrue(await(() -> shown(wall, "First workout") != null));

        // Tapping the badge's title opens its detail, which states the requirement and shows the
        // date taken from the log.
        click(shown(wall, "First workout"));
        Activity detail = next(wall, BadgesDetailActivity.class);
        assertTrue(await(() -> shown(detail, "Finish your first workout") != null));
        assertTrue(shown(detail, "2026-12-01") != null);
    }

    @Test
    public void theBadgeGroupsAreTabsAndATapOnTheSecondShowsItsBadges() throws Exception {
        signIn("tab@badges.example.com", "Tab");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://badges");
        Activity wall = next(home, BadgesWallActivity.class);
        assertTrue(await(() -> shown(wall, "Minutes") != null));
        // The first group tab is selected by default, and the other group tabs are present.
        assertTrue(shown(wall, "Workouts").isSelected() && shown(wall, "Streaks") != null);

        click(shown(wall, "Minutes"));
        // ViewPager pages are zero-based, so Minutes, the second tab, is page 1; the tapped tab
        // then shows as selected, along with that group's badges.
        assertEquals(1, ((ViewPager) wall.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(shown(wall, "Minutes").isSelected() && shown(wall, "One hour") != null);
    }

    @Test
    public void theTrainingLevelFollowsTheLoggedMinutes() throws Exception {
        signIn("lev@badges.example.com", "Lev");
        // Worked: the 120 logged minutes plus the expected 380 remaining put the next level at 500
        // minutes, while the level name stays the first one.
        saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"2026-12-02 08:00:00\",\"duration\":120,\"secondDuration\":7200}");

        Activity level = Robolectric.buildActivity(TrainingLevelActivity.class).setup().get();
        assertTrue(await(() -> shown(level, "380 min to the next level") != null));
        assertEquals("Novice", ((TextView) level.findViewById(R.id.textCurLevelName)).getText().toString());
    }

    @Test
    public void theGoalStatusShowsTheGoalAndItsEditOpensGoalSetting() throws Exception {
        signIn("gus@badges.example.com", "Gus");
        // Goal 3 is expected to show as the build-muscle text.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setGoal(3);
        // The list is taken before the click so it can gather the link that the edit button hands
        // to the router.
        List<String> routed = routes();

        Activity status = Robolectric.buildActivity(GoalStatusActivity.class).setup().get();
        assertEquals(status.getString(R.string.intl_build_muscle),
                ((TextView) status.findViewById(R.id.text_your_goal)).getText().toString());
        status.findViewById(R.id.btn_goal_status_edit).performClick();
        // Exactly one link, the goal-setting one, must have been routed.
        assertEquals(List.of("keepintl://goal_setting"), routed);
    }

    @Test
    public void decliningTheNotificationGuideClosesIt() {
        // Built without a signed-in user; the decline text alone must finish the activity.
        Activity guide = Robolectric.buildActivity(NotificationGuideActivity.class).setup().get();
        guide.findViewById(R.id.text_do_not_need_reminders).performClick();
        assertTrue(guide.isFinishing());
    }
}
