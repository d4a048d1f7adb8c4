/*
 * Signs in through the Google and Facebook buttons of TrainerLoginActivity. The first sign-in must
 * create an account that goes on to the display-name step, and a later one must return the same
 * user id. The Google path goes through signInWithGoogle, which takes the request the screen
 * started, runs GoogleSignInActivity on it and hands its result back. The Facebook button needs no
 * such round trip. signedInUser waits for a valid token and reads the stored user id, which the
 * tests compare across two sign-ins separated by clearing the user info.
 */
package com.gartetro.keep.intl.account;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.model.settings.LoginType;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.login.activity.DisplayNameActivity;
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity;
import com.gartetro.keep.utils.AppUtils;
import com.gartetro.yoga.R;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Google and Facebook sign-in through the SDK stand-ins: registration the first time, sign-in after. */
@RunWith(RobolectricTestRunner.class)
public class VendorAccountTest {

    /**
     * Clears the singleton's user info so that no token or user id carries into the next test.
     */
    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aGoogleAccountSignsUpThenSignsStraightIn() throws Exception {
        Activity first = Robolectric.buildActivity(TrainerLoginActivity.class).setup().get();
        signInWithGoogle(first);
        // A first sign-in is a sign-up, which goes on to the display-name step.
        assertTrue(await(() -> shadowOf(first).peekNextStartedActivity() != null));
        assertEquals(DisplayNameActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // Keeps the new account's id for comparison after the second sign-in.
        String userId = signedInUser();
        // The stored login type records which provider the account came from.
        assertEquals(LoginType.GOOGLE, PreferenceManager.INSTANCE.getUserInfoDataProvider().getLoginType());
        // The welcome questions give the account a gender.
        UserProfileEntity answers = new UserProfileEntity();
        answers.setGender("F");
        // Sent through the account service while still signed in, so the profile update applies to
        // this account before the user info is cleared.
        RestDataSource.INSTANCE.getAccountService().updateProfile(answers).execute();

        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
        // A fresh screen for the second sign-in, with no user info stored.
        Activity again = Robolectric.buildActivity(TrainerLoginActivity.class).setup().get();
        signInWithGoogle(again);
        assertTrue(await(() -> AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken())));
        // The same user id proves the second sign-in found the existing account.
        assertEquals(userId, PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId());
        // The returning user's login screen finishes on its own.
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        // It either starts nothing or starts something other than the display-name step, so
        // sign-up is not repeated.
        assertTrue(next == null || !DisplayNameActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aFacebookAccountSignsUpOnceAndIsTheSameAccountAfter() throws Exception {
        Activity first = Robolectric.buildActivity(TrainerLoginActivity.class).setup().get();
        // The Facebook button completes without a result round trip; signedInUser just waits for
        // the token.
        click(first.findViewById(R.id.btnFacebookLogin));
        String userId = signedInUser();
        assertEquals(LoginType.FACEBOOK, PreferenceManager.INSTANCE.getUserInfoDataProvider().getLoginType());

        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
        Activity again = Robolectric.buildActivity(TrainerLoginActivity.class).setup().get();
        click(again.findViewById(R.id.btnFacebookLogin));
        // The second Facebook sign-in lands on the same account as the first.
        assertEquals(userId, signedInUser());
    }

    /** Taps the Google button; the stand-in's sign-in screen hands its account back. */
    private static void signInWithGoogle(Activity activity) {
        click(activity.findViewById(R.id.btnGoogleLogin));
        // The intent the Google button started is the request that the result must answer.
        Intent request = shadowOf(activity).getNextStartedActivity();
        Activity google = Robolectric.buildActivity(GoogleSignInActivity.class, request).setup().get();
        // The Google screen sets its result and finishes during setup.
        assertTrue(google.isFinishing());
        // receiveResult delivers that result to the login screen under the original request.
        shadowOf(activity).receiveResult(request, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
    }

    private static String signedInUser() {
        // Fails the test when no valid token arrives within await's wait; otherwise the id belongs
        // to that sign-in.
        assertTrue(await(() -> AppUtils.isTokenValid(PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken())));
        return PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId();
    }
}
