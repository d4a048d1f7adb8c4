/*
 * Robolectric tests of password recovery through the UI against LocalApiServer, whose lastSent
 * gives the last mailed or texted value. The email test registers an account through the API and
 * asks for a new password from the login screen. It then finds the old password refused with
 * "Login details incorrect" and the mailed value accepted. The phone test registers and verifies a
 * phone through the API, then runs the send-code, enter-code and change-password screens.
 * Afterwards the old password is refused with 400 and the new one works. @After clears the saved
 * user info; emailLogin always types the same address.
 */
package com.gartetro.keep.intl.account;

import static com.gartetro.start.AppSteps.errorDialog;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.type;
import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.gartetro.keep.commonui.widget.InputCodeLayout;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.login.PhoneInfo;
import com.gartetro.keep.data.model.login.PhoneParam;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.login.activity.EmailRetrievePasswordActivity;
import com.gartetro.keep.intl.account.login.activity.LoginActivity;
import com.gartetro.keep.intl.account.register.activity.PhoneChangePwdActivity;
import com.gartetro.keep.intl.account.register.activity.PhoneRetrievePwdActivity;
import com.gartetro.keep.utils.AppUtils;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forgotten password, by email and by phone: the new one signs in, the old one is refused. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aForgottenEmailPasswordIsReplacedByTheMailedOne() throws Exception {
        LoginParams account = new LoginParams();
        account.setType("email");
        account.setEmail("fay@example.com");
        account.setPassword("secret123");
        // Run synchronously; its result is not checked, and the login below depends on it.
        RestDataSource.INSTANCE.getAccountService().registerWithoutConfirm(account).execute();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.text_email_login_forgotten_psw));
        Activity retrieve = next(login, EmailRetrievePasswordActivity.class);
        type(retrieve, R.id.text_email_retrieve_psw, "fay@example.com");
        click(retrieve.findViewById(R.id.btn_email_retrieve_psw));
        // The check text becomes visible once the server has accepted the request.
        assertTrue(await(() -> retrieve.findViewById(R.id.text_email_retrieve_psw_check).getVisibility() == View.VISIBLE));

        // The login screen is still alive under the retrieve screen; the old password is now
        // refused.
        emailLogin(login, "secret123");
        assertTrue(await(() -> errorDialog() != null));
        assertEquals("Login details incorrect", ((TextView) errorDialog().findViewById(R.id.text_content)).getText().toString());
        errorDialog().dismiss();
        // The value the server mailed is the new password.
        emailLogin(login, LocalApiServer.start().lastSent());
        assertTrue(await(() -> AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken())));
    }

    @Test
    public void anUnknownEmailShowsTheServersError() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.text_email_login_forgotten_psw));
        Activity retrieve = next(login, EmailRetrievePasswordActivity.class);
        type(retrieve, R.id.text_email_retrieve_psw, "nobody@example.com");
        click(retrieve.findViewById(R.id.btn_email_retrieve_psw));
        assertTrue(await(() -> errorDialog() != null));
        assertEquals("No account with this email", ((TextView) errorDialog().findViewById(R.id.text_content)).getText().toString());
    }

    @Test
    public void aForgottenPhonePasswordIsChangedAfterTheTextedCode() throws Exception {
        Activity retrieve = Robolectric.buildActivity(PhoneRetrievePwdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone registered with the country code the screen offers.
        String countryCode = (String) retrieve.findViewById(R.id.phoneInput).getTag();
        PhoneParam phone = new PhoneParam(new PhoneInfo(countryCode, "5550004444"), "secret123", null);
        RestDataSource.INSTANCE.getAccountService().registerByPhone(phone).execute();
        // lastSent is read after registerByPhone, so it holds the code texted for this
        // registration.
        RestDataSource.INSTANCE.getAccountService().verifyPhoneCode(
                new PhoneParam(phone.getPhoneInfo(), "secret123", LocalApiServer.start().lastSent())).execute();

        type(retrieve, R.id.phoneInput, "5550004444");
        click(retrieve.findViewById(R.id.sendCodeButton));
        // The code input only appears after the code has been sent.
        assertTrue(await(() -> retrieve.findViewById(R.id.inputCodeLayout) != null));
        ((InputCodeLayout) retrieve.findViewById(R.id.inputCodeLayout)).getEditCode().setText(LocalApiServer.start().lastSent());
        // An accepted code finishes this screen and starts the change-password screen.
        assertTrue(await(retrieve::isFinishing));
        Activity change = next(retrieve, PhoneChangePwdActivity.class);
        type(change, R.id.passwordInput, "newpass456");
        click(change.findViewById(R.id.changePasswordButton));
        assertTrue(await(change::isFinishing));

        // The phone param still carries the old password, which must now fail with 400.
        assertEquals(400, RestDataSource.INSTANCE.getAccountService().loginByPhone(phone).execute().code());
        assertTrue(RestDataSource.INSTANCE.getAccountService()
                .loginByPhone(new PhoneParam(phone.getPhoneInfo(), "newpass456", null)).execute().isSuccessful());
    }

    /**
     * Always logs in as the account registered in the email test; only the password varies.
     */
    private static void emailLogin(Activity login, String password) {
        type(login, R.id.text_login_email, "fay@example.com");
        type(login, R.id.edit_text_login_password, password);
        click(login.findViewById(R.id.btn_email_login_sign_up));
    }
}
