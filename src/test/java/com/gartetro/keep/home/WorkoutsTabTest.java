/*
 * Robolectric tests that sign a user in, reach the main screen through the splash and switch to
 * the Explore tab. They then check which sections appear there and which route string each tap
 * leaves at the end of the list from routes(). The second test opens the search screen from the
 * title bar's icon and checks that typed words narrow the listed courses. The field opened keeps
 * the main activity's controller so the @After method can destroy it before clearing the saved
 * user info. The helpers row and find locate items: row finds a header's text and climbs to its
 * WorkoutsHorizontalView, and find searches that row for a visible text.
 */
package com.gartetro.keep.home;

import static com.gartetro.start.AppWaits.await;
import static com.gartetro.start.AppWaits.routes;
import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.cover;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.home.mvp.view.WorkoutsHorizontalView;
import com.gartetro.keep.workouts.search.SearchActivity;
import com.gartetro.yoga.R;
import com.gartetro.yoga.activity.SplashActivity;
import com.gartetro.yoga.main.MainActivity;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The workouts (explore) tab's sections from the local API server, and where their taps go. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class WorkoutsTabTest {

    private ActivityController<MainActivity> opened;

    @After
    public void signedOut() {
        // Ends the main activity's lifecycle first, then clears the user info held by the
        // PreferenceManager singleton, so the next test starts signed out.
        if (opened != null) opened.destroy();
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void eachSectionShowsAndItsTapOpensItsRoute() throws Exception {
        signIn("wes@workouts.example.com", "Wes");
        // Taken before the main screen opens, so after each tap the route just taken is the list's
        // last entry.
        List<String> routed = routes();
        Activity main = mainFromSplash();
        click(shown(main, "Explore"));
        // The tab's sections arrive from the server after the click, so the test polls for them;
        // assertTrue fails the test if await gives up.
        assertTrue(await(() -> shown(main, "Exercise library") != null));
        // The course sections (MainTabsTest taps a course).
        assertNotNull(shown(main, "Sun Salutation"));
        // The cover loads asynchronously; the test waits until the course item's cover view holds
        // a BitmapDrawable.
        assertTrue(await(() -> cover(shown(main, "Sun Salutation"), R.id.imgWorkoutItemCover) instanceof BitmapDrawable));
        // Favorites and all workouts lead the tab in the training app only; this is the yoga app.
        assertNull(shown(main, main.getString(R.string.favorite_workout)));
        assertNull(shown(main, main.getString(R.string.explore_all_workouts)));

        click(shown(main, "Exercise library"));
        assertEquals("keepintl://exercise/list", last(routed));

        // NO_ID lets any text view in the row match, and searching only inside the "Collections"
        // row keeps a same-titled item elsewhere from being tapped.
        click(find(row(main, "Collections"), "Flexibility", View.NO_ID));
        assertEquals("keepintl://training/hashtag/flexibility", last(routed));

        click(find(row(main, "Challenges"), "Crow Pose", View.NO_ID));
        assertEquals("keepintl://exercise/detail/crow-pose", last(routed));
        // The challenge's completion count is shown in the same row as its title.
        assertNotNull(find(row(main, "Challenges"), "0 completed", View.NO_ID));
        // The row's more arrow opens the full list rather than one item.
        click(row(main, "Challenges").findViewById(R.id.imgHorizontalMore));
        assertEquals("keepintl://actions/list", last(routed));

        click(find(row(main, "Calm"), "Morning Breath", View.NO_ID));
        assertEquals("keepintl://meditation/detail?id=morning-breath", last(routed));

        click(find(row(main, "Meditation collections"), "Sleep", View.NO_ID));
        assertEquals("keepintl://training/hashtag/sleep", last(routed));
    }

    @Test
    public void theSearchIconShowsAndATypedWordListsTheMatchingCourses() throws Exception {
        signIn("sue@workouts.example.com", "Sue");
        Activity main = mainFromSplash();
        click(shown(main, "Explore"));
        ImageView icon = ((CustomTitleBarItem) main.findViewById(R.id.titleBarWorkouts)).getRightIcon();
        assertTrue(icon.isShown() && icon.getDrawable().getIntrinsicWidth() > 0);
        click(icon);
        Activity search = next(main, SearchActivity.class);

        EditText input = search.findViewById(R.id.editText);
        input.requestFocus();
        input.setText("flow");
        assertTrue(await(() -> shown(search, "Core Flow") != null && shown(search, "Power Flow") != null));
        assertNull(shown(search, "Sun Salutation"));
        input.setText("handstand");
        assertTrue(await(() -> shown(search, "No results found") != null && shown(search, "Core Flow") == null));
    }

    /**
     * The splash is set up, virtual time is run forward so its delayed launch happens, and the
     * intent it started must target MainActivity. MainActivity is then built from that same
     * intent, and its controller is kept in opened for teardown.
     */
    private Activity mainFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs every main-looper task posted within the next five seconds of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        opened = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return opened.get();
    }

    /**
     * Fails with the whole list as its message when nothing was routed; otherwise returns the
     * final entry.
     */
    private static String last(List<String> routed) {
        assertTrue(routed.toString(), !routed.isEmpty());
        return routed.get(routed.size() - 1);
    }

    /** The horizontal row under the given header. */
    private static View row(Activity activity, String header) {
        // Matching on the header's id as well as its text means an item carrying the same words is
        // not taken for the header.
        View view = find(activity.getWindow().getDecorView(), header, R.id.textHorizontalHeader);
        assertNotNull(header, view);
        while (!(view instanceof WorkoutsHorizontalView)) view = (View) view.getParent();
        // The loop has climbed to the nearest WorkoutsHorizontalView ancestor of the header.
        return view;
    }

    /**
     * A depth-first, pre-order search that returns the first match in child order, or null when
     * there is none. A match is a text view whose text equals the given string exactly and whose
     * id equals id, unless id is NO_ID.
     */
    private static TextView find(View view, String text, int id) {
        // isShown needs the view and all its ancestors visible, so hidden copies are skipped;
        // contentEquals also compares styled CharSequence text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())
                && (id == View.NO_ID || view.getId() == id)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
