/*
 * Robolectric tests of the account flows, run against LocalApiServer, which also records the last
 * link or code it sent. They cover email registration and confirmation, server errors for a taken
 * email and a wrong password, and where the splash routes signed-in, expired and signed-out users.
 * They also cover signing out and changing an email on the account page, sign-up in the account
 * container, and the recent-login offer. The shared state is the user info in the
 * PreferenceManager singleton, which @After clears. registerOnServer and signIn create accounts
 * directly through the account service, without the UI; profileSaved waits out the asynchronous
 * profile write that follows a sign-in.
 */
package com.gartetro.keep.intl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppWaits.await;
import static com.gartetro.start.AppWaits.routes;
import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.errorDialog;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.AccountService;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.activity.FilterIntentActivity;
import com.gartetro.keep.utils.AppUtils;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.model.settings.LoginType;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.login.LastLoginDraftHelper;
import com.gartetro.keep.intl.account.login.activity.DisplayNameActivity;
import com.gartetro.keep.intl.account.login.activity.LoginActivity;
import com.gartetro.keep.intl.account.login.activity.RecentLoginActivity;
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity;
import com.gartetro.keep.intl.account.register.activity.EmailConfirmActivity;
import com.gartetro.keep.intl.account.register.activity.RegisterActivity;
import com.gartetro.keep.setting.fragment.AccountManageFragment;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.start.AppSteps;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import com.gartetro.yoga.activity.SplashActivity;
import java.net.HttpURLConnection;
import java.net.URL;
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

/** The sign-in jobs, from the account gate through the local API server. */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {

    /** The app's singletons outlive one test: each leaves the app signed out. */
    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void newUserRegistersWithEmailIsAskedToConfirmItAndGoesOn() throws Exception {
        // Opening the "me" deep link while signed out leads first to TrainerLoginActivity, which
        // next checks.
        Activity filter = Robolectric.buildActivity(FilterIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("keepintl://main/me"))).setup().get();
        Activity first = next(filter, TrainerLoginActivity.class);
        first.findViewById(R.id.buttonSignUp).performClick();
        Activity register = next(first, RegisterActivity.class);
        type(register, R.id.text_login_email, "ann@example.com");
        type(register, R.id.edit_text_login_password, "secret123");
        register.findViewById(R.id.btn_email_register_sign_up).performClick();

        // Sign-up answers asynchronously, so the test waits until the register screen has started
        // an activity before following it.
        assertTrue(await(() -> shadowOf(register).peekNextStartedActivity() != null));
        Activity confirm = next(register, EmailConfirmActivity.class);
        assertTrue(profileSaved());
        // The confirm screen's subtitle repeats the address that was typed.
        assertTrue(((TextView) confirm.findViewById(R.id.text_email_confirm_sub_title)).getText().toString().contains("ann@example.com"));
        // Resending mails a new link, and the link confirms the address.
        String mailed = LocalApiServer.start().lastSent();
        click(confirm.findViewById(R.id.text_email_confirm_resend_1));
        assertTrue(await(() -> !mailed.equals(LocalApiServer.start().lastSent())));
        // Fetching the mailed link over HTTP must return 200; that request is what confirms the
        // address.
        assertEquals(200, ((HttpURLConnection) new URL(LocalApiServer.start().lastSent()).openConnection()).getResponseCode());

        // The gender in the answer to "get started" is kept in the user's local settings.
        UserProfileEntity gender = new UserProfileEntity();
        gender.setGender("F");
        // execute runs the call synchronously on the test thread, so the server holds the gender
        // before "get started" is tapped.
        RestDataSource.INSTANCE.getAccountService().updateProfile(gender).execute();
        click(confirm.findViewById(R.id.btn_email_confirm_get_started));
        assertTrue(await(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        next(confirm, DisplayNameActivity.class);
        // The get-started answer starts another profile save, which is waited out as well.
        assertTrue(profileSaved());
        assertEquals("F", PreferenceManager.INSTANCE.getUserLocalSettingDataProvider().getGender());
    }

    /**
     * The profile is saved by an AsyncTask after the answer is shown: it has begun once the token
     * is set, and is waited out so that its late write meets no later test.
     */
    private static boolean profileSaved() {
        // The pool is checked only once the token is valid, because && short-circuits. The
        // platform's AsyncTask pool is a ThreadPoolExecutor, so the cast gives access to its
        // active-task count.
        return await(() -> AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken()))
                && await(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
    }

    @Test
    public void anEmailAlreadyRegisteredShowsTheServersErrorAndSignsNobodyIn() throws Exception {
        // The account exists on the server beforehand, so signing up with the same address
        // conflicts whatever password is typed.
        registerOnServer("eve@example.com", "secret123");
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.text_login_email, "eve@example.com");
        type(register, R.id.edit_text_login_password, "other-pass");
        register.findViewById(R.id.btn_email_register_sign_up).performClick();

        assertTrue(await(() -> errorDialog() != null));
        assertEquals("This email is already registered",
                ((TextView) errorDialog().findViewById(R.id.text_content)).getText().toString());
        // A failed sign-up leaves no valid token stored.
        assertFalse(AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken()));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndTheRightOneSignsIn() throws Exception {
        registerOnServer("bob@example.com", "secret123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.text_login_email, "bob@example.com");
        type(login, R.id.edit_text_login_password, "wrong-one");
        login.findViewById(R.id.btn_email_login_sign_up).performClick();

        await(() -> errorDialog() != null);
        Dialog error = errorDialog();
        assertEquals("Login details incorrect", ((TextView) error.findViewById(R.id.text_content)).getText().toString());
        // The login screen stays open so the user can try again.
        assertFalse(login.isFinishing());
        assertFalse(AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken()));

        // Dismissed so that the retry starts with no error dialog on screen.
        error.dismiss();
        type(login, R.id.edit_text_login_password, "secret123");
        login.findViewById(R.id.btn_email_login_sign_up).performClick();
        assertTrue(await(() -> AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken())));
    }

    @Test
    public void signedInUserIsSentHomeOnRestart() throws Exception {
        signIn("cy@example.com");
        // Taken after signing in, so only the splash's own routing is recorded.
        List<String> routed = routes();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(splash::isFinishing);
        // Exactly one route: a signed-in user goes straight home.
        assertEquals(List.of("keepintl://main/home"), routed);
    }

    @Test
    public void anExpiredTokenCountsAsSignedOut() {
        // A three-part, dot-separated token whose payload is {"exp":1000}, base64url-encoded
        // without padding; read as seconds since the epoch, that expiry is long past.
        String payload = java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"exp\":1000}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setToken("e30." + payload + ".x");
        List<String> routed = routes();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(splash::isFinishing);
        // The expired token is routed like a signed-out user, to the plan page.
        assertEquals(List.of("keepintl://main/plan"), routed);
    }

    @Test
    public void signingOutOnTheAccountPageReturnsToTheFirstPage() throws Exception {
        signIn("dan@example.com");
        List<String> routed = routes();
        // A bare activity stands in as the screen that opens the account container.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startContainer(home, AccountManageFragment.class);
        Activity account = next(home, ContainerActivity.class);
        account.findViewById(R.id.btn_logout).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Logging out asks for confirmation, and the dialog's main action confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction).performClick();

        assertFalse(AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken()));
        assertEquals(List.of("keepintl://main/plan"), routed);
        // lastStarted reads the intent the account page itself started, so the login screen must
        // come from there.
        assertEquals(TrainerLoginActivity.class.getName(), lastStarted(account));
    }

    @Test
    public void anEmailIsConfirmedByTheMailedLinkAndChangedOnTheAccountPage() throws Exception {
        // Qualified because this file has no static import of it, and a private helper shares the
        // name.
        AppSteps.signIn("eli@example.com", "Eli");
        Activity account = accountPage();
        // A newly registered email account shows the banner asking for confirmation.
        assertEquals(View.VISIBLE, account.findViewById(R.id.layout_account_confirm_email).getVisibility());
        click(account.findViewById(R.id.btn_resend_email));
        // The resend is acknowledged with a toast, once the server has answered.
        assertTrue(await(() -> account.getString(R.string.intl_email_resend).equals(ShadowToast.getTextOfLatestToast())));

        HttpURLConnection link = (HttpURLConnection) new URL(LocalApiServer.start().lastSent()).openConnection();
        assertEquals(200, link.getResponseCode());
        // The page is opened again so that it reloads the now-confirmed state from the server.
        Activity confirmed = accountPage();
        assertEquals(View.GONE, confirmed.findViewById(R.id.layout_account_confirm_email).getVisibility());
        assertEquals("eli@example.com", ((TextView) confirmed.findViewById(R.id.text_account_email)).getText().toString());
    }

    @Test
    public void aChangedEmailSignsInAndIsToBeConfirmed() throws Exception {
        AppSteps.signIn("ted@example.com", "Ted");
        Activity account = accountPage();
        click(account.findViewById(R.id.text_account_email));
        Dialog change = ShadowDialog.getLatestDialog();
        ((TextView) change.findViewById(R.id.emailInput)).setText("teddy@example.com");
        // Lets delayed main-thread work after the typing run before the button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        click(change.findViewById(R.id.buttonMainAction));
        assertTrue(await(() -> "teddy@example.com".equals(
                ((TextView) account.findViewById(R.id.text_account_email)).getText().toString())));

        LoginParams login = new LoginParams();
        login.setEmail("teddy@example.com");
        login.setPassword("secret123");
        // Logging in through the API shows that the new address works with the old password and
        // the old address is refused with 400.
        assertTrue(RestDataSource.INSTANCE.getAccountService().login(login).execute().isSuccessful());
        login.setEmail("ted@example.com");
        assertEquals(400, RestDataSource.INSTANCE.getAccountService().login(login).execute().code());
    }

    @Test
    public void theAccountContainerSwitchesToEmailSignUpAndRegisters() {
        ActivityController<AccountContainerActivity> container = Robolectric.buildActivity(AccountContainerActivity.class).setup();
        // Runs work that setup posted to the main looper, so the first screen is in place before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        click(container.get().findViewById(R.id.btnSignUp));
        // Single-top: the container itself gets the request for the sign-up screen.
        container.newIntent(shadowOf(container.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        type(container.get(), R.id.emailInput, "cora@example.com");
        type(container.get(), R.id.passwordInput, "secret123");
        click(container.get().findViewById(R.id.signInButton));
        // Passes only once a valid token is stored and the profile save has finished.
        assertTrue(profileSaved());
    }

    /**
     * Opens AccountManageFragment in a ContainerActivity from a bare activity; callers assert on
     * the page, so the await's result is not checked here.
     */
    private static Activity accountPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startContainer(home, AccountManageFragment.class);
        Activity account = next(home, ContainerActivity.class);
        // The account's rows (email, bindings) are filled once the server's auth info is in.
        await(() -> account.findViewById(R.id.layout_account_type_wrapper).getVisibility() == View.VISIBLE);
        return account;
    }

    @Test
    public void theLastSocialAccountIsOfferedAQuickReLogin() {
        // Saves a last-login draft for a Google account; the login type is stored by its ordinal.
        LastLoginDraftHelper.getInstance().update("Dee", "Lane", false, null, LoginType.GOOGLE.ordinal());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // With that draft present, asking the account service to log in opens the recent-login
        // screen rather than the full login.
        KRouter.INSTANCE.getService(AccountService.class).login(home, null);

        Activity recent = next(home, RecentLoginActivity.class);
        assertTrue(((TextView) recent.findViewById(R.id.text_username_in_recent_login)).getText().toString().contains("Dee"));
    }

    /**
     * Signs in without the UI: it registers on the server, stores the returned token with the
     * EMAIL login type, and save persists them.
     */
    private static void signIn(String email) throws Exception {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setToken(registerOnServer(email, "secret123"));
        PreferenceManager.INSTANCE.getUserInfoDataProvider().setLoginType(LoginType.EMAIL);
        PreferenceManager.INSTANCE.getUserInfoDataProvider().save();
    }


    private static String registerOnServer(String email, String password) throws Exception {
        LoginParams params = new LoginParams();
        params.setType("email");
        params.setEmail(email);
        params.setPassword(password);
        // Registers with no confirmation step and returns the token. A failed call has no body, so
        // the chain throws and the test errors.
        return RestDataSource.INSTANCE.getAccountService().registerWithoutConfirm(params).execute().body().getData().getToken();
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue of started
     * activities.
     */
    private static String lastStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
