/*
 * Runs workouts in the training player under Robolectric in landscape, against the local API
 * server. Most tests sign in, open a workout's detail by link, tap Start and build the player from
 * the started intent. Each player built is kept with its controller in a shared map, so the
 * teardown can destroy any that are still alive. The teardown then resets the draft, the rating
 * preferences and the user. The tests cover a full run with its feedback, dialogs and rating
 * screen; a draft left midway and resumed from home; an early stop that leaves nothing; a log kept
 * offline and uploaded later; and the finished log's cover photo and share.
 */
package com.gartetro.yoga.player;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.find;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.gartetro.start.DeviceApps;
import java.io.InputStream;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.gartetro.keep.data.persistence.manager.DataCacheManager;
import com.gartetro.keep.data.persistence.model.TrainingLogRecord;
import com.gartetro.keep.setting.activity.RateUsActivity;
import com.gartetro.keep.traininglog.SendTrainingLogActivity;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.main.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.workout.WorkoutRepository;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.yoga.R;
import com.gartetro.yoga.session.activity.SessionActivity;
import com.gartetro.yoga.session.activity.SessionDetailActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The training player (SessionActivity), started from a workout's detail, and the log after it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayerTest {

    /**
     * Keyed by the activity instance, so helpers that hold only an Activity can reach its
     * controller; static because those helpers are static, and emptied after each test.
     */
    private static final Map<Activity, ActivityController<SessionActivity>> controllers = new HashMap<>();

    @After
    public void signedOut() {
        // Each player still open is closed, so it no longer takes the events of the next test's.
        for (ActivityController<SessionActivity> controller : controllers.values()) {
            // A player the test already destroyed itself, as the draft test does, is skipped.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        controllers.clear();
        WorkoutRepository.INSTANCE.clearDraft();
        // The rating count and tips flag are reset because the first test seeds the count at 2 and
        // checks the flag.
        PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setRateTrainCount(0);
        PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setRateUsTips(false);
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aWorkoutPlaysFromItsDetailPausesGoesOnStepsAndFinishesWithItsLogSaved() throws Exception {
        signIn("pia@player.example.com", "Pia");
        // The third workout on this device: a rating is asked for after it.
        PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setRateTrainCount(2);
        // start returns only once the detail has opened the player.
        Activity player = start("sun-salutation");
        assertTrue(await(() -> shown(player, "Mountain") != null));

        // Tapping the control mask shows the motto panel with the workout's motto; Continue must
        // hide it again.
        click(player.findViewById(R.id.control_mask_in_training));
        assertEquals(View.VISIBLE, player.findViewById(R.id.motto_view_in_training).getVisibility());
        assertEquals("Greet the day one breath at a time.", ((TextView) player.findViewById(R.id.text_motto)).getText().toString());
        click(player.findViewById(R.id.btn_motto_continue));
        assertTrue(await(() -> player.findViewById(R.id.motto_view_in_training).getVisibility() == View.GONE));

        // Next moves on to the second pose, Forward Fold.
        click(player.findViewById(R.id.btn_play_next_in_training));
        assertTrue(await(() -> shown(player, "Forward Fold") != null));

        // The video plays to its end: the log is saved and the feedback (which the log's answer
        // carries) is picked at once. The server answers one request at a time under its lock, held
        // here while the player runs: the coach's tip and the badge come in after the pick.
        LocalApiServer server = LocalApiServer.start();
        boolean picked = false;
        // Up to 30 rounds: each sleeps 50 ms without the lock, then, under the server's monitor,
        // runs a simulated minute on the main looper and picks Easy and Done if the question
        // shows.
        for (int i = 0; i < 30 && !picked; i++) {
            Thread.sleep(50);
            synchronized (server) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
                if (shown(player, "Easy") != null) {
                    click(shown(player, "Easy"));
                    click(dialogText("Done"));
                    picked = true;
                }
            }
        }
        // If the question never showed within the 30 rounds, the test fails here.
        assertTrue(picked);
        // The server's home totals count minutes only once the log has reached it.
        assertTrue(RestDataSource.INSTANCE.getUserService().getHomeActivityData().execute().body()
                .getData().getTotalStats().getTotalMinutesDuration() > 0);
        assertFalse(WorkoutRepository.INSTANCE.hasDraft());

        // The coach's tip for a first workout and the badge the log earned, one after the other
        // whatever order their answers come in.
        assertTrue(await(() -> dialogText("First Sun Salutation") != null || dialogText("First workout") != null));
        // If both dialogs show, First workout is closed. Otherwise whichever one shows first is
        // closed through its confirm button. second names the other one, which must then appear.
        // For example, if First workout shows first, second is First Sun Salutation, and the click
        // goes to the First workout dialog.
        String second = dialogText("First workout") != null ? "First Sun Salutation" : "First workout";
        click(dialogText(second.equals("First workout") ? "First Sun Salutation" : "First workout")
                .getRootView().findViewById(R.id.confirmButton));
        assertTrue(await(() -> dialogText(second) != null));

        // The rating screen opened, and is asked for again until the user rates.
        assertTrue(started(player).contains(RateUsActivity.class.getName()));
        assertFalse(PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().isRateUsTips());
    }

    @Test
    public void leavingMidwayKeepsADraftThatHomeOffersAndResumingGoesOnFromItsStep() throws Exception {
        signIn("lea@player.example.com", "Lea");
        // controller finds the player's controller in the map, so the test can drive its lifecycle
        // by hand.
        ActivityController<SessionActivity> left = controller(start("gentle-stretch"));
        click(left.get().findViewById(R.id.btn_play_next_in_training));
        assertTrue(await(() -> shown(left.get(), "Forward Fold") != null));
        // Destroying the player after the second pose is what must leave the draft.
        left.pause().stop().destroy();
        assertTrue(WorkoutRepository.INSTANCE.hasDraft());

        Application app = RuntimeEnvironment.getApplication();
        SchemaRouter2.INSTANCE.openSchema(app, "keepintl://main/home");
        shadowOf(Looper.getMainLooper()).idle();
        // Home is opened by link and built from the routed intent; its draft dialog and button are
        // then found by their string resources.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity home = main.get();
        assertTrue(await(() -> dialogText(home.getString(R.string.intl_train_draft_dialog_message)) != null));
        click(dialogText(home.getString(R.string.confirm)));
        // The resume intent may be queued on the home activity or on the application, so home is
        // tried first.
        Intent resume = shadowOf(home).getNextStartedActivity();
        // player also registers the resumed player, so the teardown destroys it.
        Activity resumed = player(resume != null ? resume : shadowOf(app).getNextStartedActivity());
        assertTrue(await(() -> shown(resumed, "Forward Fold") != null));
        // The main activity is not in the map, so it is destroyed here by hand.
        main.pause().stop().destroy();
    }

    @Test
    public void stoppingBeforeTwoMinutesLeavesNoDraftAndNoLog() throws Exception {
        signIn("sam@player.example.com", "Sam");
        Activity player = start("sun-salutation");
        // Back opens the stop dialog; idling lets the dialog show before its stop button is looked
        // up.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        click(dialogText(player.getString(R.string.stop_exercise)));
        // No looper time passed before the stop, so neither a draft nor any minutes on the server
        // may exist.
        assertTrue(player.isFinishing());
        assertFalse(WorkoutRepository.INSTANCE.hasDraft());
        assertEquals(0, RestDataSource.INSTANCE.getUserService().getHomeActivityData().execute().body()
                .getData().getTotalStats().getTotalMinutesDuration());
    }

    @Test
    public void aLogThatCouldNotBeSentIsKeptAndSentOnTheNextTry() throws Exception {
        signIn("kim@player.example.com", "Kim");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is saved so it can be restored for the retry.
        NetworkInfo connected = network.getActiveNetworkInfo();
        Activity player = start("morning-breath");
        // The network is cleared after the player has started, so the device looks offline when
        // the workout ends.
        shadowOf(network).setActiveNetworkInfo(null);
        // Three minutes in, stopping ends the workout with its log.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        click(dialogText(player.getString(R.string.stop_exercise)));
        assertTrue(await(() -> shown(player, player.getString(R.string.intl_upload_later)) != null));
        // The last cached record is taken as this workout's log, and its upload flag must still be
        // 0.
        TrainingLogRecord kept = DataCacheManager.getInstance().records().get(DataCacheManager.getInstance().records().size() - 1);
        assertEquals(0, kept.getUploadFlag());

        shadowOf(network).setActiveNetworkInfo(connected);
        // The retry builds SendTrainingLogActivity directly, with the cached record serialized by
        // Gson under the intent_key_log_data extra.
        Intent later = new Intent(RuntimeEnvironment.getApplication(), SendTrainingLogActivity.class)
                .putExtra("intent_key_log_data", new Gson().toJson(kept));
        Activity upload = Robolectric.buildActivity(SendTrainingLogActivity.class, later).setup().get();
        click(shown(upload, upload.getString(R.string.intl_upload_now)));
        // Success is a cached record with the same done date, now flagged 1; matching by date
        // compares records read afresh rather than the kept object.
        assertTrue(await(() -> DataCacheManager.getInstance().records().stream()
                .anyMatch(record -> record.getDoneDate().equals(kept.getDoneDate()) && record.getUploadFlag() == 1)));
    }

    /** The class names of the activities the given one started. */
    private static List<String> started(Activity from) {
        List<String> names = new ArrayList<>();
        // Each pass pops one intent, until the shadow's queue returns null.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void theFinishedLogTakesACameraCoverAndSharesItsPicture() throws Exception {
        signIn("cora@player.example.com", "Cora");
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the player runs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // DeviceApps.install runs on the application first; its CameraApp later handles the
        // capture intent.
        DeviceApps.install(app);
        Activity player = start("morning-breath");
        // Three simulated minutes pass, so the stop ends the workout with a log and its feedback
        // question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        click(dialogText(player.getString(R.string.stop_exercise)));
        assertTrue(await(() -> shown(player, "Easy") != null));
        click(shown(player, "Easy"));
        click(dialogText("Done"));
        // The answered question's panel no longer lies over the log's buttons.
        assertTrue(await(() -> player.findViewById(R.id.layout_feed_back_container).getVisibility() == View.GONE));

        // The cover button takes a photo with the camera app, which becomes the log's cover.
        ImageView cover = player.findViewById(R.id.img_finish_workout_cover);
        // The old drawable is kept for an identity comparison: the cover counts as changed once a
        // different Drawable object is set.
        Drawable before = cover.getDrawable();
        click(player.findViewById(R.id.img_change_cover_camera));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // One picker for the permissions asked, which the choice closes.
        assertNull(dialogText(player.getString(R.string.intl_take_photo)));
        Intent camera = shadowOf(player).getNextStartedActivityForResult().intent;
        // CameraApp is set up with a copy of the capture intent; the player then receives
        // RESULT_OK with a null data intent.
        Robolectric.buildActivity(DeviceApps.CameraApp.class, new Intent(camera)).setup();
        shadowOf(player).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(await(() -> cover.getDrawable() != before));

        // A share channel uploads the log's picture, then hands the picture file to the share sheet.
        click(shown(player, "More"));
        // A one-element array lets the lambda keep the chooser found in an earlier poll, since the
        // locals it captures must be effectively final.
        Intent[] chooser = new Intent[1];
        assertTrue(await(() -> {
            Intent next = shadowOf(player).getNextStartedActivity();
            // Each poll pops one started intent and keeps it only if its action is ACTION_CHOOSER.
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
            return chooser[0] != null;
        }));
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared intent sits in the chooser's EXTRA_INTENT; its EXTRA_STREAM uri is opened and
        // must hold at least one byte.
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(picture)) {
            assertTrue(in.readAllBytes().length > 0);
        }
        assertEquals(View.INVISIBLE, player.findViewById(R.id.img_change_cover_camera).getVisibility());
    }

    private static ActivityController<SessionActivity> controller(Activity player) {
        // Returns null for any activity not built by player.
        return controllers.get(player);
    }

    /** The shown dialog's text view with the given text, or null. */
    private static TextView dialogText(String text) {
        // Only dialogs still showing are searched, in the order ShadowDialog lists them, and the
        // first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The player the workout detail's Start opens once the workout's files are downloaded. */
    private static Activity start(String workoutId) {
        Application app = RuntimeEnvironment.getApplication();
        SchemaRouter2.INSTANCE.openSchema(app, "keepintl://workouts/" + workoutId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();
        // The detail is ready to start once the start-training label shows.
        assertTrue(await(() -> shown(detail, detail.getString(R.string.intl_start_training_number)) != null));
        click(detail.findViewById(R.id.train_page_bottom));
        // await gets an extra argument of 20 here; peek leaves the intent queued, so the next line
        // can pop it.
        assertTrue(await(() -> shadowOf(detail).peekNextStartedActivity() != null, 20));
        return player(shadowOf(detail).getNextStartedActivity());
    }

    private static Activity player(Intent training) {
        // Fails at once if the intent targets anything but SessionActivity.
        assertEquals(SessionActivity.class.getName(), training.getComponent().getClassName());
        ActivityController<SessionActivity> controller = Robolectric.buildActivity(SessionActivity.class, training).setup();
        // Registers the controller so the teardown can destroy this player.
        controllers.put(controller.get(), controller);
        return controller.get();
    }
}
