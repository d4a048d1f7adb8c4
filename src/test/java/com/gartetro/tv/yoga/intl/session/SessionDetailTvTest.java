/*
 * Checks on the TV program that the detail of the server's "hip-opener" course shows its workout
 * and Start, with a poses row whose header counts six poses. Start, through TvSteps.startSession,
 * downloads the course's video and audio and opens the shared player with the workout in its
 * intent. The test then advances the main looper past the first step's duration to see the second
 * pose named. The download files are deleted first so their existence afterwards comes from this
 * Start.
 */
package com.gartetro.tv.yoga.intl.session;

import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.leanback.widget.ListRow;
import com.gartetro.keep.data.model.home.DailyStep;
import com.gartetro.keep.data.model.home.DailyWorkout;
import com.gartetro.keep.domain.utils.file.FilePaths;
import com.gartetro.keep.domain.workout.WorkoutRepository;
import com.gartetro.start.StartTvApplication;
import com.gartetro.start.TvSteps;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.tv.yoga.intl.R;
import com.gartetro.yoga.session.activity.SessionActivity;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A course's detail on the TV: the server's workout with Start and its poses; Start downloads the
 * course's files through the shared downloader, then the shared player (keepintl://workout/training) plays it.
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
    public void startDownloadsTheCourseThenPlaysItInTheSharedPlayer() throws Exception {
        TvSteps.signIn("ann.detail@example.com", "Ann");
        // Every course file is addressed under the local server's files/hip-opener/ path;
        // FilePaths maps each address to its local download file.
        String base = LocalApiServer.start().getBaseUrl() + "files/hip-opener/";
        // Deleting first means the later existence checks prove this Start downloaded the files,
        // not an earlier test.
        FilePaths.getDownloadFile(base + "video.mp4").delete();
        FilePaths.getDownloadFile(base + "audio.mp3").delete();

        ActivityController<SessionDetailActivity> screen = TvSteps.detail("hip-opener");
        SessionDetailFragment detail = (SessionDetailFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.session_detail_fragment);
        // Two rows are expected: the workout with its Start, and its poses.
        assertTrue(await(() -> detail.getAdapter().size() == 2 && shown(screen.get(), "Start") != null));
        assertNotNull(shown(screen.get(), "Hip Opener"));
        // The server's cover loads, so the entrance transition runs: the poses row shows once moved to.
        detail.setSelectedPosition(1);
        assertTrue(await(() -> shown(screen.get(), "Mountain") != null));
        detail.setSelectedPosition(0);
        // The poses row's header is the intl_action_count string formatted with 6.
        assertEquals(screen.get().getString(R.string.intl_action_count, 6),
                ((ListRow) detail.getAdapter().get(1)).getHeaderItem().getName());

        // startSession waits for Start, clicks it, waits for the player intent, closes the detail
        // and builds the player from that intent.
        ActivityController<SessionActivity> player = TvSteps.startSession(screen);
        assertTrue(FilePaths.getDownloadFile(base + "video.mp4").exists());
        assertTrue(FilePaths.getDownloadFile(base + "audio.mp3").exists());
        // The steps are read from the "workout" extra the detail put into the player's intent.
        List<DailyStep> steps = ((DailyWorkout) player.getIntent().getSerializableExtra("workout")).getSteps();
        assertTrue(await(() -> shown(player.get(), steps.get(0).getExercise().getName()) != null));
        // The video plays on: a step's share of the course later the next pose shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds((long) steps.get(0).getDuration() + 5));
        assertTrue(await(() -> shown(player.get(), steps.get(1).getExercise().getName()) != null));
        player.pause().stop().destroy();
        // WorkoutRepository is a singleton, so its draft is cleared before the next test.
        WorkoutRepository.INSTANCE.clearDraft();
    }
}
