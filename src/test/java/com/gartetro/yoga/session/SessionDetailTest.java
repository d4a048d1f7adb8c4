/*
 * Opens workouts' detail screens by link under Robolectric against the local API server, and
 * checks what they show and do. The tests cover poses and description; joining and quitting,
 * checked against the server's home list and the local joined map; trainee and completion counts
 * built from two saved logs; and the files Start downloads. They also cover a download error for a
 * missing file, a pose's tip and the share text, and the notice for a workout off the shelf.
 * detail routes the link and builds the screen, while joined reads the server's joined courses
 * synchronously. The signed-in user is cleared after every test.
 */
package com.gartetro.yoga.session;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.saveLog;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.gartetro.download.DownloadInfo;
import com.gartetro.keep.common.utils.DurationUtils;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.home.HomeJoinedPlanEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.download.DownloadListener2;
import com.gartetro.keep.domain.download.DownloadTask;
import com.gartetro.keep.domain.utils.file.FilePaths;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.workouts.activity.TrainUnderShelfActivity;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import com.gartetro.yoga.session.activity.SessionActivity;
import com.gartetro.yoga.session.activity.SessionDetailActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A workout's detail (keepintl://workouts/:id) with the local API server's course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class SessionDetailTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aWorkoutOpensWithItsPosesAndJoinPutsItOnHomeWhileQuitTakesItOff() throws Exception {
        signIn("joe@detail.example.com", "Joe");
        Activity detail = detail("sun-salutation");
        assertTrue(await(() -> shown(detail, "Mountain") != null));
        // The description is checked only after the first pose has shown.
        assertNotNull(shown(detail, "Sun Salutation: a beginner course of 12 minutes."));

        // The same view both joins and quits: the first tap puts the course on the server's home
        // list, the second takes it off.
        click(detail.findViewById(R.id.layoutLottieView));
        assertTrue(await(() -> joined().contains("Sun Salutation")));
        // The screen counts the workout joined once the join's answer is in.
        assertTrue(await(() -> PreferenceManager.INSTANCE.getTrainDataProvider().getJoinedWorkouts().get("sun-salutation")));
        // This second tap comes only after the local join mark is true, so the screen takes it as
        // a quit.
        click(detail.findViewById(R.id.layoutLottieView));
        assertTrue(await(() -> !joined().contains("Sun Salutation")));
    }

    @Test
    public void aWorkoutJoinedAndTrainedTwiceCountsItsTraineeOnceAndTheUsersTwoCompletions() throws Exception {
        signIn("tia@detail.example.com", "Tia");
        // The join and the logs go straight to the server before the screen opens, so the detail
        // reads them when it loads.
        RestDataSource.INSTANCE.getYogaService().joinSession("power-flow").execute();
        for (int i = 0; i < 2; i++) {
            // Each log has the current time as its done date and a duration of 30. Two logs make
            // the completed count 2, while the single join keeps the trainee count at 1.
            saveLog("{\"workoutId\":\"power-flow\",\"doneDate\":\"" + DurationUtils.getCurrentTime() + "\",\"duration\":30}");
        }
        Activity detail = detail("power-flow");
        assertTrue(await(() -> shown(detail, "1 training now") != null));
        assertNotNull(shown(detail, "You completed it 2 times"));
    }

    @Test
    public void startDownloadsTheWorkoutsVideoAndAudioIntoTheAppsFilesThenOpensThePlayer() {
        // Runs without signing in.
        Activity detail = detail("hip-opener");
        assertTrue(await(() -> shown(detail, detail.getString(R.string.intl_start_training_number)) != null));
        click(detail.findViewById(R.id.train_page_bottom));
        // Start opens the player only after its downloads, so await gets an extra argument of 20;
        // peek leaves the intent queued for the next line.
        assertTrue(await(() -> shadowOf(detail).peekNextStartedActivity() != null, 20));
        assertEquals(SessionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Downloaded files are looked up by their full URL; each file served here is 64 KiB, 65536
        // bytes.
        String files = LocalApiServer.start().getBaseUrl() + "files/hip-opener/";
        assertEquals(64 * 1024, FilePaths.getDownloadFile(files + "video.mp4").length());
        assertEquals(64 * 1024, FilePaths.getDownloadFile(files + "audio.mp3").length());
    }

    @Test
    public void aFileTheServerDoesNotHaveEndsTheDownloadWithAnError() {
        List<String> outcome = new ArrayList<>();
        // The task is built directly, bypassing the screen, with one URL the server does not have.
        DownloadTask task = new DownloadTask(List.of(LocalApiServer.start().getBaseUrl() + "files/no-such/video.mp4"));
        task.setDownloadListener(new DownloadListener2() {
            @Override
            public void onProgress(DownloadInfo info, long currentBytes, long totalBytes) {
            }

            @Override
            public void onComplete(DownloadInfo info) {
                outcome.add("complete");
            }

            @Override
            public void onError(DownloadInfo info) {
                outcome.add("error");
            }
        });
        // The list gets one entry per callback: exactly one entry, error, must arrive, and the
        // task must not report itself completed.
        task.start(true);
        assertTrue(await(() -> !outcome.isEmpty()));
        assertEquals(List.of("error"), outcome);
        assertFalse(task.isCompleted());
    }

    @Test
    public void aPoseShowsItsNoPreviewTipAndShareSendsTheWorkoutsLink() {
        Activity detail = detail("core-flow");
        assertTrue(await(() -> shown(detail, "Plank") != null));
        click(shown(detail, "Plank"));
        // Tapping a pose must show the no-detail toast.
        assertEquals(detail.getString(R.string.no_exercise_detail_tips), ShadowToast.getTextOfLatestToast());

        ((CustomTitleBarItem) detail.findViewById(R.id.title_bar_workout_intro)).getRightIcon().performClick();
        // Share starts a chooser whose EXTRA_INTENT carries the text; that text is also the
        // assertion message.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("training/detail/core-flow"));
    }

    @Test
    public void aWorkoutOffTheShelfShowsItsNotice() {
        Activity detail = detail("old-flow");
        // No tap is needed: the off-shelf workout's detail starts TrainUnderShelfActivity by
        // itself once its data is in.
        assertTrue(await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(TrainUnderShelfActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The detail screen the router opens for the workout's link. */
    private static Activity detail(String workoutId) {
        Application app = RuntimeEnvironment.getApplication();
        // The router starts an intent, which is read back from the application's shadow and must
        // target SessionDetailActivity.
        SchemaRouter2.INSTANCE.openSchema(app, "keepintl://workouts/" + workoutId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SessionDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Setup runs create, start and resume, so the views exist when the screen is returned.
        return Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();
    }

    /** The names of the courses the server lists on the user's home. */
    private static List<String> joined() {
        try {
            // Reads only the joined course group, not the joined meditations.
            return RestDataSource.INSTANCE.getYogaService().getJoinedWorkouts().execute().body().getData()
                    .getJoinedCourse().getWorkouts().stream().map(HomeJoinedPlanEntity::getName)
                    .collect(Collectors.toList());
        } catch (java.io.IOException e) {
            // IOException is wrapped as unchecked so the method can be used inside await lambdas.
            throw new IllegalStateException(e);
        }
    }
}
