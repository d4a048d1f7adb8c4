/*
 * Opens a hashtag's page through the schema router and checks that the local server's courses for
 * that tag, and the tag's description, are shown. The router starts the activity on the
 * application, so the test idles the main looper, takes the started intent from the application's
 * shadow, checks its class and builds the activity from that intent.
 */
package com.gartetro.keep.workouts;

import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.workouts.activity.HashtagDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A hashtag's page (keepintl://training/hashtag/:id) with the server's courses of that tag. */
@RunWith(RobolectricTestRunner.class)
public class HashtagDetailTest {

    @Test
    public void aHashtagOpensWithItsCourses() {
        Application app = RuntimeEnvironment.getApplication();
        SchemaRouter2.INSTANCE.openSchema(app, "keepintl://training/hashtag/beginner");
        // Runs the tasks queued on the main looper so that a start posted there is recorded before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HashtagDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity hashtag = Robolectric.buildActivity(HashtagDetailActivity.class, intent).setup().get();

        // Only the first title is awaited: once the server's answer has filled the list, the
        // second course and the description are checked at once without another wait.
        assertTrue(await(() -> shown(hashtag, "Sun Salutation") != null));
        assertNotNull(shown(hashtag, "Gentle Stretch"));
        assertNotNull(shown(hashtag, "Courses for beginner."));
    }
}
