package com.gartetro.keep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static com.gartetro.start.AppWaits.routes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.login.activity.LoginActivity;
import com.gartetro.keep.intl.account.login.activity.TrainerLoginActivity;
import com.gartetro.yoga.R;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** keepintl:// links given to the app from outside (FilterIntentActivity). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void signedOut() {
        // The preference store is a shared singleton, so without this the signed-in user would
        // carry over into the next test.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aSignedInUsersLinkOpensItsScreenOverHome() throws Exception {
        signIn("lin@links.example.com", "Lin");
        // Taken after signing in, so the expected list holds just the two routes the link
        // produces.
        List<String> routed = routes();
        link("keepintl://coins/me");
        assertEquals(List.of("keepintl://main/home", "keepintl://coins/me"), routed);
    }

    @Test
    public void aSignedOutUsersLinkOpensAfterSigningIn() throws Exception {
        signIn("max@links.example.com", "Max");
        UserProfileEntity profile = new UserProfileEntity();
        profile.setGender("M");
        // Runs while the session is still valid, so the account on the server has a gender set
        // before the local user is cleared below.
        RestDataSource.INSTANCE.getAccountService().updateProfile(profile).execute();
        // Only the local user is cleared; the account stays on the server for the login below to
        // use.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
        List<String> routed = routes();

        Activity first = next(link("keepintl://coins/me"), TrainerLoginActivity.class);
        // While signed out the link routes nothing; it is opened only after the login.
        assertTrue(routed.isEmpty());
        first.findViewById(R.id.textLogIn).performClick();
        Activity login = next(first, LoginActivity.class);
        ((TextView) login.findViewById(R.id.text_login_email)).setText("max@links.example.com");
        ((TextView) login.findViewById(R.id.edit_text_login_password)).setText("secret123");
        login.findViewById(R.id.btn_email_login_sign_up).performClick();
        // The route list's text is the failure message, which shows what was routed instead.
        assertTrue(routed.toString(), await(() -> routed.contains("keepintl://coins/me")));
    }

    /**
     * setup() takes the activity through create, start and resume, so it has handled its intent
     * before next() looks for what it started.
     */
    private static Activity link(String uri) {
        return Robolectric.buildActivity(FilterIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }
}
