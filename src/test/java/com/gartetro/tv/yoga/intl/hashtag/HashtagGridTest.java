/*
 * Checks on the TV program, run against the local API server, that the first card of the main
 * screen's first row starts a hashtag screen whose grid fills with the server's courses, and that
 * clicking a course there starts the session detail for that same course. Each test begins and
 * ends with TvSteps.noAccounts, and signs an account in before the main screen is built. The
 * intent captured from the main screen is replayed into a fresh HashtagDetailActivity after the
 * main screen is torn down, so only one activity runs at a time.
 */
package com.gartetro.tv.yoga.intl.hashtag;

import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import com.gartetro.keep.data.model.training.SlimCourseData;
import com.gartetro.start.StartTvApplication;
import com.gartetro.start.TvSteps;
import com.gartetro.tv.yoga.intl.R;
import com.gartetro.tv.yoga.intl.main.MainActivity;
import com.gartetro.tv.yoga.intl.main.MainFragment;
import com.gartetro.tv.yoga.intl.session.SessionDetailActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A hashtag's card on the TV's main rows opens its grid of the server's courses; a course opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTvApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HashtagGridTest {

    /**
     * Running it both before and after clears the account stores and cached resources that outlive
     * a Robolectric test, so no test inherits a signed-in user.
     */
    @Before
    @After
    public void noAccounts() {
        TvSteps.noAccounts();
    }

    @Test
    public void hashtagCardOpensItsCoursesGrid() throws Exception {
        // The account is created on the server and saved on the TV before MainActivity is set up.
        TvSteps.signIn("ann.grid@example.com", "Ann");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainFragment rows = (MainFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // The row's adapter is taken while it may still be empty; the wait polls it until the
        // server's items arrive.
        ArrayObjectAdapter sessions = (ArrayObjectAdapter) ((ListRow) rows.getAdapter().get(0)).getAdapter();
        assertTrue(await(() -> sessions.size() > 0));
        // Only the item is passed; the view holder, row view and row are null.
        rows.getOnItemViewClickedListener().onItemClicked(null, sessions.get(0), null, null);
        // Robolectric hands back and removes the next started intent, so it is read once.
        Intent hashtag = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();

        ActivityController<HashtagDetailActivity> screen = Robolectric.buildActivity(HashtagDetailActivity.class, hashtag).setup();
        HashtagDetailFragment grid = (HashtagDetailFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.hashtag_detail_fragment);
        // The grid's adapter can still be null before the screen loads, so both null and empty are
        // waited out.
        assertTrue(await(() -> grid.getAdapter() != null && grid.getAdapter().size() > 0));
        ObjectAdapter courses = grid.getAdapter();
        SlimCourseData course = (SlimCourseData) courses.get(0);
        assertEquals("Sun Salutation", course.getDisplayTitle());

        // Unlike the main-screen click, this listener gets a real view holder made by the course's
        // own presenter, parented to a throwaway FrameLayout.
        Presenter.ViewHolder card = courses.getPresenter(course).onCreateViewHolder(new FrameLayout(screen.get()));
        grid.getOnItemViewClickedListener().onItemClicked(card, course, null, null);
        Intent detail = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SessionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The course travels as a serializable extra under "intent.key.course", the same key
        // TvSteps.detail uses; matching display ids shows it is the clicked course.
        assertEquals(course.getDisplayId(), ((SlimCourseData) detail.getSerializableExtra("intent.key.course")).getDisplayId());
        screen.pause().stop().destroy();
    }
}
