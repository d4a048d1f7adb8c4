/*
 * Drives the TV's first start and its code login under Robolectric on a television landscape
 * screen. The splash is built, the looper is advanced 1.5 s, and the activity it starts is read
 * from its shadow. The code screen is then built from that intent and polled until the server's
 * six-character code shows. Confirming the code through TvSteps, as a phone would, makes the login
 * finish and store the user. A code nobody confirms is polled until it empties and a refresh
 * button appears. No accounts are stored at the start or the end of any test.
 */
package com.gartetro.androidtv.base.login;

import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.gartetro.androidtv.base.R;
import com.gartetro.keep.data.model.login.MultiUserDataEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.start.StartTvApplication;
import com.gartetro.start.TvSteps;
import com.gartetro.tv.yoga.intl.SplashActivity;
import com.gartetro.tv.yoga.intl.main.MainActivity;

import java.time.Duration;
import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The TV's start and code login: the splash sends a new user to the code login screen, which shows
 * the server's code and polls until a phone confirms it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTvApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CodeLoginTest {

    /**
     * Runs both before and after each test, so accounts left by a failing test cannot leak into
     * the next one.
     */
    @Before
    @After
    public void noAccounts() {
        TvSteps.noAccounts();
    }

    @Test
    public void codeConfirmedOnThePhoneSignsTheTvIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1.5 s of main-looper time lets the splash's delayed start run before its next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CodeLoginActivity.class.getName(), next.getComponent().getClassName());

        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class, next).setup().get();
        TextView code = login.findViewById(R.id.textCodeLoginValue);
        // Waits for the server's code; the field holds six characters once it arrives.
        assertTrue(await(() -> code.getText().length() == 6));
        // The refresh button stays hidden while a code is still valid.
        assertEquals(View.GONE, login.findViewById(R.id.btnCodeLoginRefresh).getVisibility());
        // The confirm step answers with a JSON object, and its ok flag must be true.
        assertTrue(TvSteps.confirmCode("ann.code@example.com", code.getText().toString()).get("ok").getAsBoolean());

        assertTrue(await(login::isFinishing));
        // The main screen is checked by the action of the started intent, not by a component
        // class.
        assertEquals("com.gartetro.yoga.MainActivity", shadowOf(login).getNextStartedActivity().getAction());
        MultiUserDataEntity users = PreferenceManager.INSTANCE.getMultiUserProvider().multiUserData();
        assertEquals("ann.code", users.getCurrentUserData().getFirstName());
        assertEquals(1, users.getUserDataList().size());
        // The stored user's token must also be the token of the current login.
        assertEquals(users.getCurrentUserData().getToken(), PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken());
    }

    @Test
    public void signedInTvStartsOnTheMainScreen() throws Exception {
        TvSteps.signIn("ann.restart@example.com", "Ann");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeNobodyConfirmsExpiresAfterTenChecksAndARefreshGetsANewOne() throws InterruptedException {
        // Built with no intent, as if it were started directly rather than from the splash.
        CodeLoginActivity login = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
        TextView code = login.findViewById(R.id.textCodeLoginValue);
        assertTrue(await(() -> code.getText().length() == 6));

        // A check a second, each refused by the server: 10 s and the answers.
        for (int i = 0; i < 300 && code.getText().length() > 0; i++) {
            // Each pass sleeps 20 ms of real time so the poll's network answer can come in, then
            // advances the looper 100 ms. At most 300 passes give 30 s of looper time. Ten checks
            // a second apart need about 100 passes, and the loop ends early once the code field is
            // empty.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }


        // An expired code is cleared to empty text, and the tips line switches to the expired
        // message.
        assertEquals("", code.getText().toString());
        assertEquals(login.getString(R.string.code_expired), ((TextView) login.findViewById(R.id.textCodeLoginTips)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnCodeLoginRefresh).getVisibility());

        // The refresh button asks the server for a new code.
        login.findViewById(R.id.btnCodeLoginRefresh).performClick();
        // After the refresh, a new six-character code fills the empty field.
        assertTrue(await(() -> code.getText().length() == 6));
    }

}
