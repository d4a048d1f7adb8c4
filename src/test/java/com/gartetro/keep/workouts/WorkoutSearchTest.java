/*
 * Drives the course explorer and the search screen against the local server's course list. One
 * test opens the filter panel, picks "Under 15 min" and confirms, then checks that Core Flow
 * leaves the list while Sun Salutation stays. The other test opens search from the title bar's
 * right icon, types a word, then taps the one matching result while capturing routed URIs to see
 * which detail page was asked for.
 */
package com.gartetro.keep.workouts;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppWaits.await;
import static com.gartetro.start.AppWaits.routes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.workouts.search.WorkoutExploreActivity;
import com.gartetro.keep.workouts.search.WorkoutSearchActivity;
import com.gartetro.yoga.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Exploring the server's courses with a filter, and searching them by a word. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSearchTest {

    @Test
    public void aFilterNarrowsTheExploredCourses() {
        Activity explore = Robolectric.buildActivity(WorkoutExploreActivity.class).setup().get();
        // Both courses must be listed before filtering, so the later disappearance of Core Flow
        // comes from the filter and not from a slow first load.
        assertTrue(await(() -> shown(explore, "Core Flow") != null && shown(explore, "Sun Salutation") != null));

        // The toggle takes taps once the panels' first animation has ended.
        assertTrue(await(() -> explore.findViewById(R.id.filterToggleClickArea).isClickable()));
        click(explore.findViewById(R.id.filterToggleClickArea));
        assertTrue(await(() -> shown(explore, "Under 15 min") != null));
        // shown returns the option's text view, and click climbs from it to the clickable row that
        // holds it.
        click(shown(explore, "Under 15 min"));
        click(explore.findViewById(R.id.confirmOptions));
        assertTrue(await(() -> shown(explore, "Core Flow") == null));
        assertTrue(await(() -> shown(explore, "Sun Salutation") != null));
    }

    @Test
    public void aSearchWordFindsTheMatchingCoursesAndOneOpensItsDetail() {
        Activity explore = Robolectric.buildActivity(WorkoutExploreActivity.class).setup().get();
        ((CustomTitleBarItem) explore.findViewById(R.id.customTitleBarItem)).getRightIcon().performClick();
        // performClick is called directly, not through click, so the intent is read straight from
        // the explorer's shadow without idling the looper.
        Intent started = shadowOf(explore).getNextStartedActivity();
        assertEquals(WorkoutSearchActivity.class.getName(), started.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(WorkoutSearchActivity.class, started).setup().get();

        EditText input = search.findViewById(R.id.editText);
        input.requestFocus();
        // No search key is pressed: setting the text is all the screen gets, and await covers the
        // looper turns and the server's reply.
        input.setText("flow");
        assertTrue(await(() -> shown(search, "Core Flow") != null));
        // Sun Salutation does not contain "flow", so it must be absent once Core Flow is listed.
        assertNull(shown(search, "Sun Salutation"));

        // The interceptor must be registered before the click so that the detail's URI is
        // captured. The recorded list doubles as the failure message, and startsWith allows for
        // anything the URI carries after the course id.
        List<String> routed = routes();
        click(shown(search, "Core Flow"));
        assertTrue(routed.toString(), routed.stream().anyMatch(uri -> uri.startsWith("keepintl://workouts/core-flow")));
    }
}
