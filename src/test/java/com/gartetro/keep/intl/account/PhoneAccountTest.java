/*
 * Drives the phone sign-up and phone login screens under Robolectric against the local API server,
 * and judges each outcome by the stored token and by the activity each screen starts next. Sign-up
 * goes through registerPhone, which fills in the number and password and waits for the code entry
 * layout. enterCode then types into that layout the code the server last sent. A signed-in user
 * stays in the shared preferences, so signedOut clears them after every test, and a test clears
 * them itself before a second login. Server-side registrations are made through the screens or by
 * calling the account service directly.
 */
package com.gartetro.keep.intl.account;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.type;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.gartetro.keep.commonui.widget.InputCodeLayout;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.LoginResponseEntity;
import com.gartetro.keep.data.model.login.PhoneInfo;
import com.gartetro.keep.data.model.login.PhoneParam;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.login.activity.DisplayNameActivity;
import com.gartetro.keep.intl.account.login.activity.LoginActivity;
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity;
import com.gartetro.keep.intl.account.register.activity.ChooseCountryCodeActivity;
import com.gartetro.keep.intl.account.register.activity.RegisterActivity;
import com.gartetro.keep.utils.AppUtils;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Response;

/** Phone registration with the code the server texts, and phone login. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccountTest {

    /**
     * PreferenceManager is a singleton whose user info outlives a test; clearing it keeps one
     * test's token from passing the next test's isTokenValid checks.
     */
    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aPhoneUserRegistersWithTheTextedCodeThenSignsInWithThePhone() {
        // Each test registers its own number, because a number the server already knows sends the
        // screen to login instead (see aPhoneAlreadyRegisteredIsSentToPhoneLogin).
        Activity register = registerPhone("5550001111");
        // The code comes from the local API server's record of what it last sent, so no message
        // has to be read.
        enterCode(register, LocalApiServer.start().lastSent());
        // await polls until the condition holds or gives up, returning whether it held; the
        // started activity appears only once the screen has handled the code.
        assertTrue(await(() -> shadowOf(register).peekNextStartedActivity() != null));
        // A new account goes on to the display-name step.
        assertEquals(DisplayNameActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Sign-up has already stored a valid token by this point.
        assertTrue(AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken()));

        // Cleared so that the login below must obtain its own token.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
        // Phone login, as opened for a phone already registered: the country code is the one used.
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(LoginActivity.LOGIN_FROM_REGISTER, true)).setup().get();
        // Runs the work that setup posted to the main looper, so the screen is ready before
        // anything is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.phoneInput, "5550001111");
        type(login, R.id.passwordInput, "secret123");
        click(login.findViewById(R.id.btn_email_login_sign_up));
        // Login succeeds with the password that registerPhone set, and the proof is a valid token
        // again.
        assertTrue(await(() -> AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken())));
    }

    @Test
    public void aWrongCodeRegistersNobody() {
        Activity register = registerPhone("5550002222");
        String code = LocalApiServer.start().lastSent();
        // Picks a code that surely differs from the one sent: "000000", or "111111" when the sent
        // code happened to be "000000".
        enterCode(register, code.equals("000000") ? "111111" : "000000");
        // Waits for any toast to appear, then the next line checks that it is the invalid-code
        // message.
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(register.getString(R.string.intl_invalid_verify_code), ShadowToast.getTextOfLatestToast());
        // No valid token means the wrong code signed nobody in.
        assertFalse(AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken()));
    }

    @Test
    public void aPhoneAlreadyRegisteredIsSentToPhoneLogin() throws Exception {
        // The first page is built before the register screen, so that later it can receive the
        // register screen's redirect as a new intent.
        ActivityController<TrainerLoginActivity> first = Robolectric.buildActivity(TrainerLoginActivity.class).setup();
        // Building this screen is separate from the earlier server-side registration, which needs
        // the country code the screen shows.
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Moves the register screen to its phone sign-up form.
        click(register.findViewById(R.id.switchPhoneButton));
        // The phone is registered already, with the country code the screen offers.
        PhoneInfo phone = new PhoneInfo((String) register.findViewById(R.id.phoneInput).getTag(), "5550005555");
        // registerByPhone and then verifyPhoneCode with the sent code complete the registration on
        // the server; execute runs each Retrofit call synchronously.
        RestDataSource.INSTANCE.getAccountService().registerByPhone(new PhoneParam(phone, "secret123", null)).execute();
        RestDataSource.INSTANCE.getAccountService()
                .verifyPhoneCode(new PhoneParam(phone, "secret123", LocalApiServer.start().lastSent())).execute();

        type(register, R.id.phoneInput, "5550005555");
        type(register, R.id.passwordInput, "secret123");
        // Submitting the number that is already registered is the case under test.
        click(register.findViewById(R.id.btn_phone_register_sign_up));
        // The register screen finishes itself rather than asking for a code.
        assertTrue(await(register::isFinishing));
        // The intent it started leads back to the first page.
        Intent back = shadowOf(register).getNextStartedActivity();
        assertEquals(TrainerLoginActivity.class.getName(), back.getComponent().getClassName());
        // Clear top: the first page below gets the intent and opens phone login.
        first.newIntent(back);
        // The phone login opened by the first page is taken as the LoginActivity it started.
        Activity login = next(first.get(), LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The number typed at sign-up carries over into the login screen's phone field.
        assertEquals("5550005555", ((TextView) login.findViewById(R.id.phoneInput)).getText().toString());
    }

    @Test
    public void theChosenCountrysCodeIsPartOfThePhone() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register.findViewById(R.id.switchPhoneButton));
        View phoneInput = register.findViewById(R.id.phoneInput);
        // A tap on the "+1" before the number opens the country list.
        phoneInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // The release comes 50 ms after the press at the same point, which makes it a tap.
        phoneInput.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 2, 2, 0));
        // Advancing the looper by one second lets the posted click handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent request = shadowOf(register).getNextStartedActivity();
        // The tap asks for the country list as an activity, whose intent is reused below.
        assertEquals(ChooseCountryCodeActivity.class.getName(), request.getComponent().getClassName());
        // The picker is built from the very intent the register screen started, so its result
        // matches that request.
        Activity picker = Robolectric.buildActivity(ChooseCountryCodeActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(shown(picker, "Argentina"));
        // Choosing a row finishes the picker at once, with its result already set.
        assertTrue(picker.isFinishing());
        // receiveResult hands the picker's result code and intent to the register screen, as the
        // system would on return.
        shadowOf(register).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        type(register, R.id.phoneInput, "5550003333");
        type(register, R.id.passwordInput, "secret123");
        click(register.findViewById(R.id.btn_phone_register_sign_up));
        // Waiting for the code layout ensures the sign-up was answered before the sent code is
        // read.
        assertTrue(await(() -> register.findViewById(R.id.inputCodeLayout) != null));
        enterCode(register, LocalApiServer.start().lastSent());
        assertTrue(await(() -> AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken())));
        // The account is stored with the chosen country's code: login with "54" succeeds, and the
        // same number under the default "1" gets a 400.
        assertTrue(phoneLogin("54", "5550003333").isSuccessful());
        assertEquals(400, phoneLogin("1", "5550003333").code());
    }

    /**
     * Calls the login endpoint directly and returns Retrofit's raw Response, so a 4xx answer comes
     * back as a code to check and not as an exception.
     */
    private static Response<LoginResponseEntity> phoneLogin(String countryCode, String phone) throws Exception {
        return RestDataSource.INSTANCE.getAccountService()
                .loginByPhone(new PhoneParam(new PhoneInfo(countryCode, phone), "secret123", null)).execute();
    }

    /** Registers the phone (country code 1, from the locale) on the phone sign-up step. */
    private static Activity registerPhone(String phone) {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register.findViewById(R.id.switchPhoneButton));
        type(register, R.id.phoneInput, phone);
        type(register, R.id.passwordInput, "secret123");
        click(register.findViewById(R.id.btn_phone_register_sign_up));
        // Returns only once the code layout exists, so that callers can pass straight to
        // enterCode.
        assertTrue(await(() -> register.findViewById(R.id.inputCodeLayout) != null));
        return register;
    }

    /**
     * Sets the whole code as text in one step; the waits after each call observe how the screen
     * reacts to the filled layout.
     */
    private static void enterCode(Activity register, String code) {
        ((InputCodeLayout) register.findViewById(R.id.inputCodeLayout)).getEditCode().setText(code);
    }
}
