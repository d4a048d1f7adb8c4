/*
 * Checks that a sign-in on the main screen sends the device's messaging token to the local API
 * server. The user is signed in, the main activity is built and a successful login is announced.
 * The test then polls the server until it holds a token for that user id, and compares that token
 * with the one kept in preferences.
 */
package com.gartetro.keep.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;

import com.gartetro.component.AccountComponent;
import com.gartetro.framework.services.Meta;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.data.preference.store.UserInfoDataProvider;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.main.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The push token: a sign-in on the main screen uploads the messaging service's token for the user. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    private ActivityController<MainActivity> main;

    @After
    public void signedOut() {
        // Runs after each test: it destroys the main activity and clears the stored user, so the
        // next test starts signed out.
        main.destroy();
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aSignInUploadsThePushTokenToTheServer() throws Exception {
        signIn("push.token@example.com", "Pia");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AccountComponent.Companion.notifyLoginResult(true, new Meta(1));

        UserInfoDataProvider user = PreferenceManager.INSTANCE.getUserInfoDataProvider();
        LocalApiServer server = LocalApiServer.start();
        // The upload may arrive after the login call returns, so the server is polled until it
        // reports a token before the value is compared.
        assertTrue(await(() -> server.pushToken(user.getUserId()) != null));
        assertEquals(user.getFcmToken(), server.pushToken(user.getUserId()));
    }
}
