package com.gartetro.tv.yoga.intl.session;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import androidx.leanback.widget.ListRow;
import com.chenenyu.router.Router;
import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.data.model.training.SlimCourseData;
import com.gartetro.keep.domain.utils.file.FilePaths;
import com.gartetro.start.StartTvApplication;
import com.gartetro.start.TvSteps;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.tv.yoga.intl.R;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A course's detail on the TV: the server's workout with Start and its poses; Start downloads the
 * course's files through the shared downloader, then the training player is opened with the workout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTvApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SessionDetailTvTest {

    @Before
    @After
    public void noAccounts() {
        TvSteps.noAccounts();
    }

    @Test
    public void startDownloadsTheCourseThenOpensThePlayerWithIt() throws Exception {
        TvSteps.signIn("ann.detail@example.com", "Ann");
        List<Bundle> training = new ArrayList<>();
        Router.addGlobalInterceptor((context, request) ->
                request.getUri().toString().equals("keepintl://workout/training") && training.add(request.getExtras()) && false);
        String base = LocalApiServer.start().getBaseUrl() + "files/hip-opener/";
        FilePaths.getDownloadFile(base + "video.mp4").delete();
        FilePaths.getDownloadFile(base + "audio.mp3").delete();

        ActivityController<SessionDetailActivity> screen = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SessionDetailActivity.class)
                        .putExtra("intent.key.course", course("hip-opener"))).setup();
        SessionDetailFragment detail = (SessionDetailFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.session_detail_fragment);
        assertTrue(await(() -> detail.getAdapter().size() == 2 && shown(screen.get(), "Start") != null));
        assertNotNull(shown(screen.get(), "Hip Opener"));
        assertEquals(screen.get().getString(R.string.intl_action_count, 6),
                ((ListRow) detail.getAdapter().get(1)).getHeaderItem().getName());

        click(shown(screen.get(), "Start"));
        assertTrue(await(() -> training.size() == 1));
        assertTrue(FilePaths.getDownloadFile(base + "video.mp4").exists());
        assertTrue(FilePaths.getDownloadFile(base + "audio.mp3").exists());
        assertEquals("hip-opener", ((DailyWorkout) training.get(0).getSerializable("workout")).getWorkoutId());
        screen.pause().stop().destroy();
    }

    private static SlimCourseData course(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\"}", SlimCourseData.class);
    }
}
