/*
 * Robolectric tests of the account page's account actions: deleting the account, and binding then
 * unbinding an account through the page's facebook switch. accountPage builds a bare activity,
 * starts the container with AccountManageFragment and waits until the account rows are visible, so
 * each test acts on a loaded page. Results are checked through RestDataSource calls to the server,
 * not only on screen. The teardown clears the stored user so the next test starts signed out.
 */
package com.gartetro.keep.setting;

import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.login.LoginResponseEntity;
import com.gartetro.keep.data.model.settings.AuthInfoEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.setting.mvp.view.account.AccountBindItemView;
import com.gartetro.keep.setting.fragment.AccountManageFragment;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.keep.utils.AppUtils;
import com.gartetro.yoga.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account page's account jobs: a Facebook account bound and unbound through the sign-in stand-in,
 * and the account deleted (the server forgets the user and the app signs out).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aConfirmedDeletionSignsOutAndTheServerNoLongerKnowsTheUser() throws Exception {
        signIn("del@account.example.com", "Del");
        Activity account = accountPage();
        // The title bar's right button opens a list dialog, and its first item leads to the
        // confirm dialog read next.
        account.findViewById(R.id.right_button).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Dialog confirm = ShadowDialog.getLatestDialog();

        ((TextView) confirm.findViewById(R.id.deleteCodeInput)).setText("42");
        // The code field is filled before the main action is pressed, which sends the deletion.
        confirm.findViewById(R.id.buttonMainAction).performClick();

        // Signed out is detected as the stored token no longer being valid; this is polled because
        // the deletion goes through the server first.
        assertTrue(await(() -> !AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken())));
        LoginParams params = new LoginParams();
        params.setEmail("del@account.example.com");
        params.setPassword("secret123");
        // A login with the deleted email is expected to be answered with HTTP 400, showing the
        // server has dropped the account.
        assertEquals(400, RestDataSource.INSTANCE.getAccountService().login(params).execute().code());
    }

    @Test
    public void theFacebookSwitchBindsAndUnbindsTheStandInsAccountOnTheServer() throws Exception {
        // Runs before signIn, because the cleanup stores that account's token in place of the
        // current user's.
        forgetTheFacebookStandInsAccount();
        signIn("fay@account.example.com", "Fay");
        Activity account = accountPage();
        CompoundButton facebook = ((AccountBindItemView) account.findViewById(R.id.facebook_auth)).getSwitchBindOrNot();
        // Checking the switch sends the bind; the result is polled from the server's auth info
        // instead of the switch state.
        facebook.setChecked(true);
        assertTrue(await(() -> authInfo().isBindFacebook()));

        // Unchecking asks for confirmation first; pressing the dialog's main action sends the
        // unbind.
        facebook.setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction).performClick();
        assertTrue(await(() -> !authInfo().isBindFacebook()));
    }

    /** The stand-in's one account may have signed up in another test: that account is deleted first. */
    private static void forgetTheFacebookStandInsAccount() throws Exception {
        LoginParams facebook = new LoginParams();
        facebook.setType("facebook");
        facebook.setAccessToken("facebook-stand-in-account");
        // A vendor login with this fixed access token returns a body only when the server accepts
        // it. With a null body nothing is deleted.
        LoginResponseEntity known = RestDataSource.INSTANCE.getAccountService().vendorLogin(facebook).execute().body();
        if (known != null) {
            // That account's token is stored so deleteAccount acts as that account.
            PreferenceManager.INSTANCE.getUserInfoDataProvider().setToken(known.getData().getToken());
            RestDataSource.INSTANCE.getUserService().deleteAccount().execute();
        }
    }

    private static AuthInfoEntity.AuthInfoDataEntity authInfo() {
        try {
            // The checked IOException is rethrown unchecked so callers need not handle it.
            return RestDataSource.INSTANCE.getSettingsService().getAuthInfo().execute().body().getData();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity accountPage() {
        // The bare activity serves only as a starting point; next returns the ContainerActivity it
        // started.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startContainer(home, AccountManageFragment.class);
        Activity account = next(home, ContainerActivity.class);
        // The account's rows (email, bindings) are filled once the server's auth info is in.
        await(() -> account.findViewById(R.id.layout_account_type_wrapper).getVisibility() == View.VISIBLE);
        return account;
    }
}
