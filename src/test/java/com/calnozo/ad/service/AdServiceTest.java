/*
 * Runs the app under Robolectric on a tall screen and checks that ads show in two places: an
 * interstitial dialog after a training log is sent from the main screen, and a native banner on a
 * schedule day's page. Each test signs a user in, loads the remote config from the preference
 * store and then initialises the ad service, before any screen is built. The after-hook destroys
 * the main screen a test built and clears the saved schedule id and the user's info, so the next
 * test starts signed out.
 */
package com.calnozo.ad.service;

import static com.gartetro.start.AppSteps.find;
import static com.gartetro.start.AppSteps.sendLog;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.RemoteConfigHelper;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.workouts.schedule.ScheduleIdStore;
import com.gartetro.yoga.R;
import com.gartetro.yoga.main.MainActivity;
import androidx.viewpager.widget.ViewPager;
import java.time.LocalDate;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The ads service's pools: the placeholder ads of the ad stand-ins where the app shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class AdServiceTest {

    /**
     * The main screen a test built, kept so the after-hook can destroy it; it stays null when a
     * test fails before building it.
     */
    private ActivityController<MainActivity> main;

    /** The signed-in user's ads, as the splash starts them: the server's config lets ads show here. */
    private static void adsStarted(String email) throws Exception {
        signIn(email, "Ada");
        // The remote config is loaded from the stored config before the ad service is initialised,
        // so the service starts with it in place.
        RemoteConfigHelper.init(PreferenceManager.INSTANCE.getCommonConfigProvider());
        AdService.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void adsStopped() {
        // The null check covers a test that failed before it built the main screen.
        if (main != null) main.destroy();
        // An empty id clears the schedule the banner test joined, so it does not carry into the
        // next test.
        ScheduleIdStore.INSTANCE.saveScheduleId("");
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aSavedTrainingBringsHomesInterstitialAd() throws Exception {
        adsStarted("ada@ads.example.com");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Sending a training log is what brings the interstitial. The check then scans every
        // dialog shown so far for one still showing whose views hold the ad's text.
        sendLog("gentle-stretch", 15);
        assertTrue(await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && find(dialog.getWindow().getDecorView(), "Placeholder ad") != null)));
    }

    @Test
    public void theScheduleDayShowsTheNativeBannerAd() throws Exception {
        adsStarted("abe@ads.example.com");
        // Joins the user to a schedule starting today on the server, so the plan screen has a day
        // to show.
        RestDataSource.INSTANCE.getYogaService()
                .scheduleJoin("first-steps", Map.of("startDate", LocalDate.now().toString())).execute();
        // Opens the plan route through the schema router; the activity it starts is read from the
        // application's started-activity queue.
        SchemaRouter2.INSTANCE.openSchema(RuntimeEnvironment.getApplication(), "keepintl://main/plan");
        // Idling the main looper lets the router's posted work start the activity before that
        // queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(await(() -> shown(main.get(), "Sun Salutation") != null));
        // A day's page loads its ad each time it comes into view.
        ViewPager days = main.get().findViewById(R.id.viewPagerSchedule);
        // The ad is looked for only after the page turns, so the check covers the page that has
        // just come into view.
        days.setCurrentItem(days.getCurrentItem() + 1);
        assertTrue(await(() -> shown(main.get(), "Placeholder ad") != null));
    }
}
