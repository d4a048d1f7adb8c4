package com.gartetro.keep.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppWaits.await;
import static com.gartetro.start.AppWaits.routes;
import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.find;
import static com.gartetro.start.AppSteps.sendLog;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.coins.CheckInDialog;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.account.AccountOverdueEvent;
import com.gartetro.keep.data.persistence.manager.DataCacheManager;
import com.gartetro.keep.data.persistence.model.TrainingLogRecord;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.guestmode.RequestLoginActivity;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.social.timeline.widget.TabType;
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity;
import com.gartetro.keep.notification.receiver.LocalAlarmReceiver;
import com.gartetro.yoga.R;
import com.gartetro.yoga.activity.SplashActivity;
import com.gartetro.yoga.main.MainActivity;
import com.gartetro.keep.domain.utils.file.FileDirs;
import java.io.File;
import java.time.Duration;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main tab shell and its tabs, from the splash through the local API server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** Main screens still listening on the app's event bus; each test's are closed after it. */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    /**
     * JUnit makes a new instance for each test, so opened holds only this test's main screens;
     * destroying them ends their listening before the next test.
     */
    @After
    public void signedOut() {
        opened.forEach(ActivityController::destroy);
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aGuestLandsOnThePlanTabWithTheServersPlans() {
        // Without signIn the user is a guest, and the plan tab shows the server's plans.
        Activity main = mainFromSplash();
        assertTrue(await(() -> shown(main, "First Steps") != null));
        assertNotNull(shown(main, "Strong Core"));

        // The feed and me need an account: each tap asks the guest to log in and the plan tab stays.
        for (String label : new String[] {"Feed", "Me"}) {
            // Tapping a members-only tab starts RequestLoginActivity and leaves the plan tab in
            // place.
            tab(main, label);
            assertEquals(RequestLoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertNotNull(shown(main, "First Steps"));
        }
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void aSignedInUserLandsOnHomeAndSwitchesThroughTheTabs() throws Exception {
        signIn("ann@tabs.example.com", "Ann");
        // Joined through the service before the main screen is built, so home shows both items
        // when it loads.
        RestDataSource.INSTANCE.getYogaService().joinSession("hip-opener").execute();
        RestDataSource.INSTANCE.getYogaService().joinSession("sleep-well").execute();
        // Taken before the main screen opens, so every route from here on is recorded.
        List<String> routed = routes();
        Activity main = mainFromSplash();
        // Home lists the joined course and meditation; each opens its detail.
        assertTrue(await(() -> shown(main, "Hip Opener") != null));
        click(shown(main, "Hip Opener"));
        click(shown(main, "Sleep Well"));
        // Exactly two routes match, one for the course and one for the meditation.
        assertEquals(2, routed.stream().filter(uri -> uri.startsWith("keepintl://workouts/hip-opener")
                || uri.startsWith("keepintl://meditation/detail?id=sleep-well")).count());

        tab(main, "Explore");
        assertTrue(await(() -> shown(main, "Sun Salutation") != null));
        click(shown(main, "Sun Salutation"));
        // The failure message prints every route recorded, to show what was opened instead.
        assertTrue(routed.toString(), routed.stream().anyMatch(uri -> uri.startsWith("keepintl://workouts/sun-salutation")));

        tab(main, "Me");
        assertTrue(await(() -> shown(main, "Ann ") != null));
        // The day's check-in is reported with the tab and shown in its dialog.
        assertTrue(await(() -> checkIn() != null));
        // The check-in dialog's label shows the coins earned.
        assertEquals("+5", ((TextView) checkIn().findViewById(R.id.eventLabel)).getText().toString());

        tab(main, "Plan");
        assertTrue(await(() -> shown(main, "First Steps") != null));

        // The feed lists the entries of the people followed: none yet.
        tab(main, "Feed");
        // The feed's empty title for followed people appears, since this account follows nobody.
        assertTrue(await(() -> shown(main, main.getString(R.string.feed_follow_empty_title)) != null));

        // The check-in's 5 coins show when the tab shows again.
        tab(main, "Me");
        // The coin balance now includes the 5 from the check-in.
        assertTrue(await(() -> shown(main, "5") != null));
    }

    @Test
    public void homeWithNothingJoinedAndMainLinksSwitchTheOpenMainScreensTab() throws Exception {
        // An account with nothing joined, so home offers "Find a workout".
        signIn("dee@tabs.example.com", "Dee");
        ActivityController<MainActivity> controller = mainController();
        Activity main = controller.get();
        assertTrue(await(() -> shown(main, "Find a workout") != null));

        // Each opens keepintl://main/... , which the one main screen takes as a new intent.
        click(shown(main, "Find a workout"));
        // Runs the posted work so that the link's activity start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent goes back to the same controller as a new intent, and the open main
        // screen switches its tab.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(await(() -> shown(main, "Sun Salutation") != null));

        SchemaRouter2.INSTANCE.openSchema(main, "keepintl://main/me");
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(await(() -> shown(main, "Dee ") != null));

        // The meditation link is the workouts tab's, though its address begins as the me tab's.
        SchemaRouter2.INSTANCE.openSchema(main, "keepintl://main/meditation");
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        // Sun Salutation showing means the workouts tab is selected.
        assertTrue(await(() -> shown(main, "Sun Salutation") != null));
    }

    @Test
    public void aNotificationTapOpensItsSchemaOverTheMainScreen() throws Exception {
        signIn("eve@tabs.example.com", "Eve");
        // The receiver handles the alarm action and its SCHEMA extra by starting an activity from
        // the application.
        new LocalAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("NEW_USER_ALARM_ACTION_OPEN").putExtra("SCHEMA", "keepintl://settings"));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // That launch intent goes through the splash, and the main screen that results then opens
        // the link.
        Activity main = mainController(launch).get();
        // keepintl://settings opens its fragment in the container screen.
        assertEquals(ContainerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterAPostTheFeedOpensWithTheTabBar() throws Exception {
        signIn("lia@tabs.example.com", "Lia");
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the followed-people feed tab after a post, with the flag set to true.
        SchemaRouter.INSTANCE.openTimeline(post, TabType.FEED_FOLLOW.tabId(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent builds MainActivity directly, without a splash, so the controller is
        // recorded in opened by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(post).getNextStartedActivity()).setup();
        opened.add(controller);
        assertTrue(await(() -> shown(controller.get(), controller.get().getString(R.string.feed_follow_empty_title)) != null));
        // A "Home" label means the tab bar is present around the feed.
        assertNotNull(shown(controller.get(), "Home"));
    }

    @Test
    public void aWorkoutQuitFromHomeLeavesTheServersJoinedList() throws Exception {
        signIn("bob@tabs.example.com", "Bob");
        RestDataSource.INSTANCE.getYogaService().joinSession("core-flow").execute();
        Activity main = mainFromSplash();
        assertTrue(await(() -> shown(main, "Core Flow") != null));

        // The title text sits inside the row, so the loop climbs the parents until it reaches the
        // view that takes long clicks.
        ViewGroup item = (ViewGroup) shown(main, "Core Flow").getParent();
        while (!item.isLongClickable()) item = (ViewGroup) item.getParent();
        item.performLongClick();
        // The popup menu's one item, then the dialog's main action.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // Lets the menu item's action post and show its confirmation dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction).performClick();

        assertTrue(await(() -> shown(main, "Core Flow") == null));
        // The server's joined course no longer contains any workout, so the quit reached the
        // server and not just the screen.
        assertTrue(RestDataSource.INSTANCE.getYogaService().getJoinedWorkouts().execute().body()
                .getData().getJoinedCourse().getWorkouts().isEmpty());
    }

    @Test
    public void backTwiceLeavesAndAnOverdueAccountIsSignedOut() throws Exception {
        signIn("cy@tabs.example.com", "Cy");
        ActivityController<MainActivity> controller = mainController();
        Activity main = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first back press only shows the exit hint.
        assertEquals(main.getString(R.string.intl_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        // A second back press finishes the screen.
        assertTrue(main.isFinishing());
        // Removed before being destroyed, so that signedOut does not destroy it a second time.
        opened.remove(controller);
        controller.destroy();

        Activity again = mainFromSplash();
        // Main screens that earlier tests left open still listen on the app's bus: the event is
        // handed to this one alone.
        ((MainBaseActivity) again).onEvent(new AccountOverdueEvent());
        // Being signed out leaves an empty token; the check calls isEmpty on it, so the token is
        // expected to be non-null.
        assertTrue(await(() -> PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken().isEmpty()));
        // The login screen is started from the application context, so it is looked for there and
        // not on the main screen.
        assertTrue(await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && TrainerLoginActivity.class.getName().equals(started.getComponent().getClassName());
        }));
        // The user's name is no longer shown.
        assertNull(shown(again, "Cy"));
    }

    @Test
    public void theMoreContentTipShowsOnceToAGuestAndNeverToAMember() throws Exception {
        // This flag lives in the provider that logout keeps, so it is reset explicitly before the
        // test.
        PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setMoreContentTipsShown(false);
        signIn("lee@tabs.example.com", "Lee");
        // A signed-in member never gets the tip.
        assertFalse(mainFromSplash().findViewById(R.id.moreContentTips).isShown());

        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
        // The first guest main screen shows the tip, and the second does not, because the shown
        // flag is kept.
        assertTrue(mainFromSplash().findViewById(R.id.moreContentTips).isShown());
        assertFalse(mainFromSplash().findViewById(R.id.moreContentTips).isShown());
    }

    @Test
    public void theRunningCampaignPopsUpOnceAndLeadsToItsPage() {
        // The app's preferences outlive a test: start as if no popup was ever shown.
        PreferenceManager.INSTANCE.getActivityDataProvider().clear();
        List<String> routed = routes();
        mainFromSplash();
        // The campaign popup appears on its own when the main screen opens.
        assertTrue(await(() -> dialogShowing("First Steps week") != null));
        dialogShowing("First Steps week").findViewById(R.id.buttonMainAction).performClick();
        // Its main action routes to the plan tab.
        assertTrue(routed.toString(), routed.contains("keepintl://main/plan"));

        // Shown once: the next main screen offers it no more.
        mainFromSplash();
        // await returns false when its wait ends without the popup, so this line takes the full
        // wait.
        assertFalse(await(() -> dialogShowing("First Steps week") != null));
    }

    @Test
    public void theMeTabShowsTheLevelAndItsMenuLeadsToEachPage() throws Exception {
        signIn("fay@tabs.example.com", "Fay");
        List<String> routed = routes();
        Activity main = mainFromSplash();
        tab(main, "Me");
        // The me tab shows the account's training level.
        assertTrue(await(() -> shown(main, "Beginner") != null));

        // Settings opens in the container screen; history and devices go through their routes.
        click(main.findViewById(R.id.me_item_settings));
        // The container screen is told which fragment to host through the ARGUMENT_FRAGMENT_CLASS
        // extra, which holds a Class.
        assertEquals("com.gartetro.keep.setting.fragment.SettingsFragment", ((Class<?>) shadowOf(main)
                .getNextStartedActivity().getExtras().get("ARGUMENT_FRAGMENT_CLASS")).getName());
        click(main.findViewById(R.id.me_item_training_history));
        click(main.findViewById(R.id.me_item_device));
        // The last two routes, in tap order, are history and then devices.
        assertEquals(List.of("keepintl://datacenter?type=yoga&period=daily", "keepintl://devices?auto_connect=0"),
                routed.subList(routed.size() - 2, routed.size()));
        // The level row, trophies and support open their screens; goal status is the training app's.
        assertFalse(main.findViewById(R.id.me_item_goal_status).isShown());
        List<String> started = new ArrayList<>();
        for (int row : new int[] {R.id.view_me_click_area, R.id.me_item_trophies, R.id.me_item_support}) {
            click(main.findViewById(row));
            // Each row starts one activity, and its class name is collected in row order.
            started.add(shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(List.of("com.gartetro.keep.setting.activity.TrainingLevelActivity",
                "com.gartetro.keep.setting.activity.BadgesWallActivity",
                "com.gartetro.keep.setting.activity.SupportUsActivity"), started);
    }

    @Test
    public void theMeTabsTotalMinutesGrowOnceALogIsSent() throws Exception {
        signIn("max@tabs.example.com", "Max");
        Activity main = mainFromSplash();
        tab(main, "Me");
        TextView total = main.findViewById(R.id.text_user_total_train_min_value);
        // A new account starts with 0 total minutes; contentEquals compares the text directly with
        // the CharSequence.
        assertTrue(await(() -> "0".contentEquals(total.getText())));
        sendLog("core-flow", 25);
        // Leaving the me tab and coming back makes it load the total again after the log was sent.
        tab(main, "Home");
        tab(main, "Me");
        // The total grows by the 25 minutes of the log.
        assertTrue(await(() -> "25".contentEquals(total.getText())));
    }

    @Test
    public void anUnfinishedWorkoutIsOfferedOnHomeAndCancelDropsIt() throws Exception {
        signIn("gus@tabs.example.com", "Gus");
        File draft = new File(FileDirs.rootDir + "keep_workout_draft");
        // createNewFile returns false if the file exists already, so the draft must be absent at
        // the start.
        assertTrue(draft.createNewFile());
        List<String> routed = routes();
        mainFromSplash();
        String offer = RuntimeEnvironment.getApplication().getString(R.string.intl_train_draft_dialog_message);
        assertTrue(await(() -> dialogShowing(offer) != null));
        // The secondary action cancels the draft.
        dialogShowing(offer).findViewById(R.id.textSecondaryAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling deletes the draft file and closes the dialog.
        assertFalse(draft.exists());
        assertNull(dialogShowing(offer));

        // Kept, it is resumed: confirming opens the training screen.
        assertTrue(draft.createNewFile());
        mainFromSplash();
        assertTrue(await(() -> dialogShowing(offer) != null));
        dialogShowing(offer).findViewById(R.id.buttonMainAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming routes to the training screen.
        assertTrue(routed.toString(), routed.contains("keepintl://workout/training"));
        // Removes the draft so later main screens make no offer.
        draft.delete();
    }

    @Test
    public void homeRefreshesTheTokenOnlyWhenTheLastRefreshIsSixHoursOld() throws Exception {
        signIn("hal@tabs.example.com", "Hal");
        String token = PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken();
        // 359 minutes is one minute short of six hours, so opening home must leave the token as it
        // was.
        PreferenceManager.INSTANCE.getSettingsDataProvider()
                .setLastRefreshTime(System.currentTimeMillis() - Duration.ofMinutes(359).toMillis());
        mainFromSplash();
        // A second of looper time gives a refresh the chance to happen, so the unchanged token
        // shows that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(token, PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken());

        PreferenceManager.INSTANCE.getSettingsDataProvider()
                .setLastRefreshTime(System.currentTimeMillis() - Duration.ofHours(6).toMillis());
        mainFromSplash();
        assertTrue(await(() -> !token.equals(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken())));
        // The new token is the server's: it answers for the same user.
        assertTrue(RestDataSource.INSTANCE.getSettingsService().getHomeUser().execute().isSuccessful());
    }

    @Test
    public void aNewFollowerShowsAsRedDotsOnTheMeTabAndItsNotificationsRow() throws Exception {
        signIn("jo@tabs.example.com", "Jo");
        String jo = PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken();
        signIn("ida@tabs.example.com", "Ida");
        String ida = PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken();
        // Only the token is switched to the first account's, so getUserId below still returns the
        // second account's id and the first account follows the second.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setToken(jo);
        RestDataSource.INSTANCE.getSocialService().follow(
                Map.of("userId", PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId())).execute();
        // Back on the second account, which now has one new follower.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setToken(ida);

        Activity main = mainFromSplash();
        // The me tab's view is the parent of its label, and the red dot is looked up inside it.
        View meTab = (View) shown(main, "Me").getParent();
        assertTrue(await(() -> meTab.findViewById(R.id.redDot).getVisibility() == View.VISIBLE));
        tab(main, "Me");
        assertTrue(await(() -> main.findViewById(R.id.me_item_notifications)
                .findViewById(R.id.text_me_item_count).isShown()));
        // The notifications row counts the one follow.
        assertEquals("1", ((TextView) main.findViewById(R.id.me_item_notifications)
                .findViewById(R.id.text_me_item_count)).getText().toString());
    }

    @Test
    public void aSavedLogNotUploadedRaisesHomesUnsentFlagUntilItIsUploaded() throws Exception {
        signIn("kim@tabs.example.com", "Kim");
        TrainingLogRecord record = new TrainingLogRecord();
        record.setWorkoutId("core-flow");
        record.setDoneDate("2026-12-16 08:00:00");
        // Saved only to the local cache, so the record is not uploaded.
        DataCacheManager.getInstance().save(record);
        Activity main = mainFromSplash();
        // Home raises the unsent flag.
        assertTrue(await(() -> main.findViewById(R.id.imgTrainingDraft).getVisibility() == View.VISIBLE));

        // Called with the record's own doneDate, after which the next main screen hides the flag.
        DataCacheManager.getInstance().updateDoneDate("2026-12-16 08:00:00");
        Activity again = mainFromSplash();
        assertTrue(await(() -> again.findViewById(R.id.imgTrainingDraft).getVisibility() == View.GONE));
    }

    /** A shown dialog showing the given text, or null. */
    private static Dialog dialogShowing(String text) {
        // Only dialogs still showing count, and the text is searched for in each dialog's decor
        // view.
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null)
                .findFirst().orElse(null);
    }

    private Activity mainFromSplash() {
        return mainController().get();
    }

    private ActivityController<MainActivity> mainController() {
        return mainController(null);
    }

    private ActivityController<MainActivity> mainController(Intent launch) {
        // launch is null for an ordinary start and holds the notification's intent otherwise.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Five seconds of main-looper time let the splash make its delayed start of the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Recorded so that signedOut destroys it after the test.
        opened.add(controller);
        return controller;
    }

    private static Dialog checkIn() {
        // The first check-in dialog still showing, or null when there is none.
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof CheckInDialog && dialog.isShowing()).findFirst().orElse(null);
    }

    private static void tab(Activity main, String label) {
        // Tabs are found and tapped by their visible label.
        click(shown(main, label));
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null when the
     * tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
