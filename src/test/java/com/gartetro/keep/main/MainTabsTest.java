package com.gartetro.keep.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppWaits.await;
import static com.gartetro.start.AppWaits.routes;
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
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.model.settings.LoginType;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.guestmode.RequestLoginActivity;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity;
import com.gartetro.keep.notification.receiver.LocalAlarmReceiver;
import com.gartetro.yoga.R;
import com.gartetro.yoga.activity.SplashActivity;
import com.gartetro.yoga.main.MainActivity;
import de.greenrobot.event.EventBus;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main tab shell and its tabs, from the splash through the local API server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** Main screens still listening on the app's event bus; each test's are closed after it. */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @After
    public void signedOut() {
        opened.forEach(ActivityController::destroy);
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aGuestLandsOnThePlanTabWithTheServersPlans() {
        Activity main = mainFromSplash();
        assertTrue(await(() -> shown(main, "First Steps") != null));
        assertNotNull(shown(main, "Strong Core"));

        // Home needs an account: the tap asks the guest to log in and the plan tab stays.
        tab(main, "Home");
        assertEquals(RequestLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(shown(main, "First Steps"));
    }

    @Test
    public void aSignedInUserLandsOnHomeAndSwitchesThroughTheTabs() throws Exception {
        signIn("ann@tabs.example.com", "Ann");
        RestDataSource.INSTANCE.getYogaService().joinSession("hip-opener").execute();
        List<String> routed = routes();
        Activity main = mainFromSplash();
        assertTrue(await(() -> shown(main, "Hip Opener") != null));

        tab(main, "Explore");
        assertTrue(await(() -> shown(main, "Sun Salutation") != null));
        click(shown(main, "Sun Salutation"));
        assertTrue(routed.toString(), routed.stream().anyMatch(uri -> uri.startsWith("keepintl://workouts/sun-salutation")));

        tab(main, "Me");
        assertTrue(await(() -> shown(main, "Ann ") != null));
        // The day's check-in is reported with the tab and shown in its dialog.
        assertTrue(await(() -> checkIn() != null));
        assertEquals("+5", ((TextView) checkIn().findViewById(R.id.eventLabel)).getText().toString());

        tab(main, "Plan");
        assertTrue(await(() -> shown(main, "First Steps") != null));

        // The check-in's 5 coins show when the tab shows again.
        tab(main, "Me");
        assertTrue(await(() -> shown(main, "5") != null));
    }

    @Test
    public void homeWithNothingJoinedAndMainLinksSwitchTheOpenMainScreensTab() throws Exception {
        signIn("dee@tabs.example.com", "Dee");
        ActivityController<MainActivity> controller = mainController();
        Activity main = controller.get();
        assertTrue(await(() -> shown(main, "Find a workout") != null));

        // Each opens keepintl://main/... , which the one main screen takes as a new intent.
        click(shown(main, "Find a workout"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(await(() -> shown(main, "Sun Salutation") != null));

        SchemaRouter2.INSTANCE.openSchema(main, "keepintl://main/me");
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(await(() -> shown(main, "Dee ") != null));
    }

    @Test
    public void aNotificationTapOpensItsSchemaOverTheMainScreen() throws Exception {
        signIn("eve@tabs.example.com", "Eve");
        new LocalAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("NEW_USER_ALARM_ACTION_OPEN").putExtra("SCHEMA", "keepintl://settings"));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity main = mainController(launch).get();
        // keepintl://settings opens its fragment in the container screen.
        assertEquals(ContainerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWorkoutQuitFromHomeLeavesTheServersJoinedList() throws Exception {
        signIn("bob@tabs.example.com", "Bob");
        RestDataSource.INSTANCE.getYogaService().joinSession("core-flow").execute();
        Activity main = mainFromSplash();
        assertTrue(await(() -> shown(main, "Core Flow") != null));

        ViewGroup item = (ViewGroup) shown(main, "Core Flow").getParent();
        while (!item.isLongClickable()) item = (ViewGroup) item.getParent();
        item.performLongClick();
        // The popup menu's one item, then the dialog's main action.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction).performClick();

        assertTrue(await(() -> shown(main, "Core Flow") == null));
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
        assertEquals(main.getString(R.string.intl_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        opened.remove(controller);
        controller.destroy();

        Activity again = mainFromSplash();
        EventBus.getDefault().post(new AccountOverdueEvent());
        assertTrue(await(() -> PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken().isEmpty()));
        assertTrue(await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && TrainerLoginActivity.class.getName().equals(started.getComponent().getClassName());
        }));
        assertNull(shown(again, "Cy"));
    }

    private Activity mainFromSplash() {
        return mainController().get();
    }

    private ActivityController<MainActivity> mainController() {
        return mainController(null);
    }

    private ActivityController<MainActivity> mainController(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        return controller;
    }

    private static Dialog checkIn() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof CheckInDialog && dialog.isShowing()).findFirst().orElse(null);
    }

    private static void signIn(String email, String firstName) throws Exception {
        LoginParams params = new LoginParams();
        params.setType("email");
        params.setEmail(email);
        params.setPassword("secret123");
        params.setFirstName(firstName);
        UserProfileEntity profile = RestDataSource.INSTANCE.getAccountService().registerWithoutConfirm(params).execute()
                .body().getData();
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setToken(profile.getToken());
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setUserId(profile.getId());
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setFirstName(profile.getFirstName());
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setLoginType(LoginType.EMAIL);
        PreferenceManager.INSTANCE.getUserInfoDataProvider().save();
    }


    private static void tab(Activity main, String label) {
        click(shown(main, label));
    }

    /** Clicks the view, or its nearest clickable parent. */
    private static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view whose text is the given one, or null. */
    private static TextView shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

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
