/*
 * Drives the plan and schedule screens end to end under Robolectric, with the local API server
 * behind them. Server state is set up and checked through RestDataSource's services, called
 * synchronously. Screens are followed through the intents the app starts: next waits for a started
 * intent, asserts its class, builds that activity from it and records the controller in opened.
 * planTab and settings wrap the two usual entry points. After each test every recorded controller
 * is destroyed, the stored schedule id is reset to empty and the user is cleared, so tests share
 * neither a schedule nor a sign-in.
 */
package com.gartetro.keep.plan;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.cover;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static com.gartetro.start.AppWaits.routes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.gartetro.keep.commonui.widget.picker.view.WheelView;
import com.gartetro.component.AccountComponent;
import com.gartetro.framework.services.Meta;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity;
import com.gartetro.keep.plan.guide.PlanGuideReviewActivity;
import com.gartetro.keep.plan.guide.ScheduleBmiActivity;
import com.gartetro.keep.plan.guide.ScheduleGuideActivity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.plan.activity.PlanDetailActivity;
import com.gartetro.keep.plan.activity.ScheduleBuildingActivity;
import com.gartetro.keep.plan.activity.ScheduleCreateReviewActivity;
import com.gartetro.keep.plan.activity.ScheduleSettingActivity;
import com.gartetro.keep.plan.activity.ScheduleSummaryActivity;
import com.gartetro.keep.plan.activity.ScheduleSickLeaveActivity;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.workouts.schedule.ScheduleIdStore;
import com.gartetro.keep.plan.activity.TrainerSummaryActivity;
import com.gartetro.start.AppSteps;
import com.gartetro.keep.commonui.uilib.BottomGapCircleProgress;
import androidx.fragment.app.FragmentActivity;
import static com.gartetro.keep.coins.CoinsUnlockTest.payButton;
import com.gartetro.keep.domain.utils.file.FilePaths;
import android.widget.TextView;
import com.gartetro.keep.data.model.schedule.ScheduleDetailEntity;
import static com.gartetro.start.AppSteps.saveLog;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import com.gartetro.yoga.main.MainActivity;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.stream.Collectors;
import com.gartetro.keep.commonui.view.SettingItem;
import com.gartetro.keep.data.model.schedule.ScheduleDayData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Plans and schedules, from the plan tab through the local API server. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * Holds every controller built by planTab and next, in the order opened, so signedOut can
     * destroy each one.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void signedOut() {
        opened.forEach(ActivityController::destroy);
        // An empty id is the no-schedule value the end-program test expects, so each test starts
        // from it.
        ScheduleIdStore.INSTANCE.saveScheduleId("");
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aUserOpensAPlanJoinsItFromTodayAndSeesTodaysWorkoutsOnThePlanTab() throws Exception {
        signIn("pat@plans.example.com", "Pat");
        ActivityController<MainActivity> main = planTab();
        assertTrue(await(() -> shown(main.get(), "First Steps") != null));
        // Waits for the plan's cover to finish loading into a bitmap, not just for the row to
        // appear.
        assertTrue(await(() -> cover(shown(main.get(), "First Steps"), R.id.imgPlanCover) instanceof BitmapDrawable));
        click(shown(main.get(), "First Steps"));
        // The main screen is paused and stopped, as when another screen covers it, before the
        // detail screen is built.
        main.pause().stop();

        Activity detail = next(PlanDetailActivity.class).get();
        assertTrue(await(() -> shown(detail, "Gentle Stretch") != null));
        click(detail.findViewById(R.id.btnPlanDetailJoin));
        Activity review = next(ScheduleCreateReviewActivity.class).get();
        click(review.findViewById(R.id.btnScheduleCreateNext));
        Activity building = next(ScheduleBuildingActivity.class).get();
        // The building screen's progress runs three seconds.
        assertTrue(await(() -> building.findViewById(R.id.btnScheduleBuildingNext).isShown())
                || await(() -> building.findViewById(R.id.btnScheduleBuildingNext).isShown()));
        click(building.findViewById(R.id.btnScheduleBuildingNext));

        // The plan tab shows the schedule from today: today's workout, no plan list.
        Activity plan = next(MainActivity.class).get();
        assertTrue(await(() -> shown(plan, "Sun Salutation") != null));
        assertNotNull(shown(plan, plan.getString(R.string.today)));
        // Strong Core is in the plan list, so its absence shows the schedule has replaced the
        // list.
        assertNull(shown(plan, "Strong Core"));
        // The routes record is taken before the click and checked after it for the workout's link.
        List<String> routed = routes();
        click(shown(plan, "Sun Salutation"));
        assertTrue(routed.toString(), routed.contains("keepintl://workouts/sun-salutation"));
    }

    @Test
    public void twoDaysLeaveShiftTheScheduleCancellingRestoresItAndEndingReturnsToThePlanList() throws Exception {
        signIn("lee@plans.example.com", "Lee");
        // Joining through the API from today skips the join screens that the first test covers.
        RestDataSource.INSTANCE.getYogaService()
                .scheduleJoin("first-steps", Map.of("startDate", LocalDate.now().toString())).execute();
        ActivityController<MainActivity> main = planTab();
        assertTrue(await(() -> shown(main.get(), "Sun Salutation") != null));

        Activity settings = settings(main).get();
        assertTrue(await(() -> shown(settings, settings.getString(R.string.sick_leave)) != null));
        click(shown(settings, settings.getString(R.string.sick_leave)));
        Activity leave = next(ScheduleSickLeaveActivity.class).get();
        click(leave.findViewById(R.id.textSickLeaveDays));
        // The days picker is the latest dialog; its wheel is found by walking the dialog's view
        // tree.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(picker, WheelView.class).setSelectedItem("2");
        // Idling runs any work the selection posted before the confirm button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(picker.findViewById(R.id.buttonMainAction));
        click(leave.findViewById(R.id.btnSickLeave));
        // Today and tomorrow are leave days: today's workout moves two days on.
        ActivityController<MainActivity> onLeave = next(MainActivity.class);
        assertTrue(await(() -> shown(onLeave.get(), onLeave.get().getString(R.string.leave_day)) != null));
        assertNull(shown(onLeave.get(), "Sun Salutation"));

        Activity again = settings(onLeave).get();
        assertTrue(await(() -> shown(again, again.getString(R.string.cancel_sick_leave)) != null));
        click(shown(again, again.getString(R.string.cancel_sick_leave)));
        // Confirms the cancel dialog; the main screen it starts should show today's workout again.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction));
        ActivityController<MainActivity> restored = next(MainActivity.class);
        assertTrue(await(() -> shown(restored.get(), "Sun Salutation") != null));

        // Ending the program closes the settings; back on the tab, the plan list shows.
        ActivityController<ScheduleSettingActivity> last = settings(restored);
        click(last.get().findViewById(R.id.btnEndProgram));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction));
        assertTrue(await(() -> last.get().isFinishing()));
        // settings paused and stopped this main screen, so it is restarted and resumed to reload
        // the tab.
        restored.restart().resume();
        assertTrue(await(() -> shown(restored.get(), "Strong Core") != null));
        assertNull(shown(restored.get(), "Sun Salutation"));
        // The stored schedule id is emptied once the program ends.
        assertEquals("", ScheduleIdStore.INSTANCE.getScheduleId());
    }

    @Test
    public void theQuestionnaireRecommendsAPlanAndJoinsItOnceTheGuestSignsIn() throws Exception {
        // The guide opens with the server's tree, as the plan list's guide prompt opens it.
        ScheduleBmiActivity.Launcher.start(app(),
                RestDataSource.INSTANCE.getTrainingService().getPlanScheduleGuideTree().execute().body().getSchedule());
        Activity goal = next(ScheduleBmiActivity.class).get();
        // Each answer's text must land in its own view: the goal name in the title and its line in
        // the summary.
        assertEquals(R.id.title, shown(goal, "Become more flexible").getId());
        assertEquals(R.id.summary, shown(goal, "Stretch and open up").getId());
        click(shown(goal, "Become more flexible"));
        click(goal.findViewById(R.id.btnScheduleCreateNext));
        Activity level = next(ScheduleGuideActivity.class).get();
        click(shown(level, "I am new to yoga"));
        click(level.findViewById(R.id.btnScheduleCreateNext));
        Activity review = next(PlanGuideReviewActivity.class).get();
        assertTrue(await(() -> shown(review, "First Steps") != null));

        // A guest signs in first; the join follows the sign-in.
        click(review.findViewById(R.id.actionButton));
        assertEquals(TrainerLoginActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        signIn("kim@plans.example.com", "Kim");
        // Announcing a successful login lets the waiting join go on. The build screen it starts,
        // and the plan the server reports as joined, show that it did.
        AccountComponent.Companion.notifyLoginResult(true, new Meta(1));
        next(ScheduleBuildingActivity.class);
        assertEquals("First Steps", RestDataSource.INSTANCE.getYogaService().scheduleCheckJoin().execute().body()
                .getData().getName());
    }

    @Test
    public void aFinishedWorkoutsLogMarksItsPlanDayDoneAndAnotherWorkoutsLogDoesNot() throws Exception {
        signIn("dot@plans.example.com", "Dot");
        String id = RestDataSource.INSTANCE.getYogaService()
                .scheduleJoin("first-steps", Map.of("startDate", LocalDate.now().toString())).execute().body()
                .getData().getId();
        // The done date is today at 10:00 UTC, in the log's ISO format.
        String today = LocalDate.now() + "T10:00:00.000Z";
        // A log for a workout other than the plan's workout leaves the completed count at zero.
        saveLog("{\"workoutId\":\"core-flow\",\"doneDate\":\"" + today + "\",\"duration\":25}");
        assertEquals(0, schedule(id).getCompletedWorkoutCount());

        saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"" + today + "\",\"duration\":12}");
        ScheduleDetailEntity.ScheduleDetailData schedule = schedule(id);
        assertEquals(1, schedule.getCompletedWorkoutCount());
        // The plan started today, so the first day of the first week is today; its first workout,
        // Sun Salutation, is now marked done.
        assertTrue(schedule.getWeekInfos().get(0).getDayInfos().get(0).getWorkouts().get(0).isCompleted());
    }

    @Test
    public void theSettingsCalendarSyncWritesTheComingTrainingDaysIntoTheDevicesCalendar() throws Exception {
        signIn("cal@plans.example.com", "Cal");
        // The synced flag is reset so the row starts from an unsynced state.
        PreferenceManager.INSTANCE.getScheduleProvider().setCalendarSynced(false);
        // Both calendar permissions are granted up front, so the permission check passes.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RestDataSource.INSTANCE.getYogaService()
                .scheduleJoin("first-steps", Map.of("startDate", LocalDate.now().toString())).execute();
        ActivityController<MainActivity> main = planTab();
        assertTrue(await(() -> shown(main.get(), "Sun Salutation") != null));

        // The row asks for the calendar permission, then for the time (20:00 unless changed).
        Activity settings = settings(main).get();
        SettingItem sync = settings.findViewById(R.id.itemSyncCalendar);
        click(sync);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction));
        // A device with no calendar syncs nothing.
        assertNotEquals(settings.getString(R.string.sync_calendar_done), sync.getSubText());
        // Registering the in-memory provider under the calendar authority gives the device a
        // calendar whose events the test can read.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        click(sync);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction));
        assertEquals(settings.getString(R.string.sync_calendar_done), sync.getSubText());

        // An event at 20:00 for each coming day with workouts, named after the schedule.
        ScheduleDetailEntity.ScheduleDetailData schedule = schedule(ScheduleIdStore.INSTANCE.getScheduleId());
        List<Long> days = new ArrayList<>();
        for (ScheduleDetailEntity.ScheduleWeekData week : schedule.getWeekInfos()) {
            for (ScheduleDayData day : week.getDayInfos()) {
                // Each day's expected start is 20:00 in the device's time zone, in epoch millis.
                // Days without workouts, or whose 20:00 has already passed, are left out; at
                // 21:00, today would be skipped.
                long start = LocalDate.parse(day.getDate()).atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                if (!day.getWorkouts().isEmpty() && start > System.currentTimeMillis()) days.add(start);
            }
        }
        // At least two events make the order check meaningful.
        assertTrue(days.size() > 1);
        // The events must be exactly these starts, in the order they were inserted.
        assertEquals(days, calendar.events.stream().map(event -> event.getAsLong(CalendarContract.Events.DTSTART))
                .collect(Collectors.toList()));
        assertEquals(schedule.getName(), calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
    }

    @Test
    public void aPlanSoldForCoinsJoinsOnlyOnceItsCoinsArePaid() throws Exception {
        signIn("cy@plans.example.com", "Cy");
        // Three watchAd events are reported first; once the plan is paid, the balance is checked
        // to be exactly zero.
        for (int ad = 0; ad < 3; ad++) {
            RestDataSource.INSTANCE.getTrainingService().coinsEventReport(Map.of("event", "watchAd")).execute();
        }
        // Even after the ad reports, a direct join is refused with 403 until the plan is paid.
        assertEquals(403, RestDataSource.INSTANCE.getYogaService()
                .scheduleJoin("strong-core", Map.of("startDate", LocalDate.now().toString())).execute().code());

        PlanDetailActivity.Launcher.launch(app(), "strong-core", "Strong Core", "", "6 weeks", false);
        FragmentActivity detail = (FragmentActivity) next(PlanDetailActivity.class).get();
        assertTrue(await(() -> shown(detail, "Core Flow") != null));
        click(detail.findViewById(R.id.btnPlanDetailJoin));
        View pay = payButton(detail);
        // The pay button is clicked only once its tag has become 0.
        assertTrue(await(() -> Integer.valueOf(0).equals(pay.getTag())));
        click(pay);
        next(ScheduleCreateReviewActivity.class);
        assertEquals(0, RestDataSource.INSTANCE.getTrainingService().getUserCoins().execute().body().getData().getCoins());
    }

    @Test
    public void theSettingsDownloadThePlansWorkoutsIntoTheAppsFiles() throws Exception {
        signIn("rae@plans.example.com", "Rae");
        RestDataSource.INSTANCE.getYogaService()
                .scheduleJoin("first-steps", Map.of("startDate", LocalDate.now().toString())).execute();
        ActivityController<MainActivity> main = planTab();
        assertTrue(await(() -> shown(main.get(), "Sun Salutation") != null));
        Activity settings = settings(main).get();

        // A tap starts the download once the plan's resources are in; the row then says it is done.
        View item = settings.findViewById(R.id.downloadItem);
        TextView label = settings.findViewById(R.id.itemLabel);
        String done = settings.getString(R.string.exo_download_completed);
        // Each poll taps the row only when no download is running and the label does not yet read
        // done, so a running download is not tapped again. The wait ends when the label reads
        // done.
        assertTrue(await(() -> {
            if (!settings.findViewById(R.id.downloadProgress).isShown() && !done.contentEquals(label.getText())) {
                click(item);
            }
            return done.contentEquals(label.getText());
        }));
        String files = LocalApiServer.start().getBaseUrl() + "files/gentle-stretch/";
        // Each downloaded file must be 64 * 1024 = 65536 bytes long.
        assertEquals(64 * 1024, FilePaths.getDownloadFile(files + "video.mp4").length());
        assertEquals(64 * 1024, FilePaths.getDownloadFile(files + "audio.mp3").length());
    }

    @Test
    public void theNativeSummaryShowsTheShareDoneAndHowItFeltAndItsNewProgramEndsTheSchedule() throws Exception {
        signIn("tia@plans.example.com", "Tia");
        String id = RestDataSource.INSTANCE.getYogaService()
                .scheduleJoin("first-steps", Map.of("startDate", LocalDate.now().toString())).execute().body()
                .getData().getId();
        // Storing the id makes this schedule the current one for the summary screen.
        ScheduleIdStore.INSTANCE.saveScheduleId(id);
        saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"" + LocalDate.now() + "T10:00:00.000Z\",\"feel\":2}");

        TrainerSummaryActivity.Launcher.launch(app());
        Activity summary = next(TrainerSummaryActivity.class).get();
        // One of the plan's six workouts is done, and it felt right.
        assertTrue(await(() -> AppSteps.find(summary.findViewById(R.id.layoutSummaryDiff2), "100%") != null));
        assertNotNull(AppSteps.find(summary.findViewById(R.id.layoutSummaryDiff1), "0%"));
        BottomGapCircleProgress rate = summary.findViewById(R.id.progressScheduleCompletionRate);
        // One of six workouts is about 16.7 percent; the progress is expected to read exactly 16.
        assertTrue(await(() -> rate.getProgress() == 16f));
        click(summary.findViewById(R.id.btnStartNewProgram));
        assertTrue(await(() -> summary.isFinishing()));
        // After a new program is started, the server reports an empty joined id.
        assertEquals("", RestDataSource.INSTANCE.getYogaService().scheduleCheckJoin().execute().body().getData().getId());
    }

    /**
     * Fetches a schedule's detail from the server synchronously and returns its data, so tests can
     * check server state directly.
     */
    private static ScheduleDetailEntity.ScheduleDetailData schedule(String id) throws Exception {
        return RestDataSource.INSTANCE.getYogaService().scheduleDetail(id).execute().body().getData();
    }

    @Test
    public void theWebSummaryShowsTheServersReportAndItsNewProgramEndsTheSchedule() throws Exception {
        signIn("max@plans.example.com", "Max");
        String id = RestDataSource.INSTANCE.getYogaService()
                .scheduleJoin("first-steps", Map.of("startDate", LocalDate.now().toString())).execute().body()
                .getData().getId();
        ScheduleIdStore.INSTANCE.saveScheduleId(id);
        ScheduleSummaryActivity.Launcher.launch(app(), "First Steps", "first-steps");
        ActivityController<ScheduleSummaryActivity> summary = next(ScheduleSummaryActivity.class);
        WebView page = summary.get().findViewById(R.id.webView);
        // The report page's URL is the server's base URL plus report/ and the schedule id.
        assertEquals(LocalApiServer.start().getBaseUrl() + "report/" + id, shadowOf(page).getLastLoadedUrl());

        // The page's "start a new program" calls the app through the JS bridge: the schedule ends.
        page.getWebViewClient().shouldOverrideUrlLoading(page, "yy://" + Uri.encode(
                "{\"handlerName\":\"setScheduleNewPlan\",\"data\":\"{\\\"scheduleId\\\":\\\"" + id + "\\\"}\"}"));
        assertTrue(await(() -> summary.get().isFinishing()));
        assertEquals("", RestDataSource.INSTANCE.getYogaService().scheduleCheckJoin().execute().body()
                .getData().getId());
    }

    /** The main screen on its plan tab, opened as the app's links open it. */
    private ActivityController<MainActivity> planTab() {
        // The plan link is opened from the application and the looper idled, so its started intent
        // is queued; the main screen is then built from that intent.
        SchemaRouter2.INSTANCE.openSchema(app(), "keepintl://main/plan");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        opened.add(main);
        return main;
    }

    /** The schedule's settings, opened from its icon on the plan tab. */
    private ActivityController<ScheduleSettingActivity> settings(ActivityController<MainActivity> main) {
        // Tapping the settings icon starts the settings screen, and the main screen is paused and
        // stopped as covered. A caller that returns to it must restart and resume it, as the
        // end-program test does.
        click(main.get().findViewById(R.id.imgScheduleSetting));
        main.pause().stop();
        return next(ScheduleSettingActivity.class);
    }

    /** The screen the app started last, started as the app asked. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Waits for any started intent, takes it from the queue and asserts it targets type. It
        // then builds the activity from that intent, so the intent's extras arrive, and records it
        // in opened.
        assertTrue(await(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    /**
     * Searches depth first and returns the first view of type, counting the view itself, or null
     * when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
