/*
 * Opens the detail screen of a workout sold for coins, taps the bottom bar to raise the coins pay
 * dialog, and follows its pay button through the states the button's tag holds. The tag is 1 while
 * the balance is short and a tap plays a rewarded ad. After the ad's 10 coins arrive, the tag is 0
 * and a tap pays. Paying brings the balance back to 0 and starts SessionActivity. The tests run
 * with the h2400dp screen qualifier.
 */
package com.gartetro.keep.coins;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.calnozo.ad.service.AdService;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.RemoteConfigHelper;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.yoga.R;
import com.gartetro.yoga.session.activity.SessionActivity;
import com.gartetro.yoga.session.activity.SessionDetailActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The coins pay dialog (CoinsPayDialog) unlocking a workout that the server sells for coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class CoinsUnlockTest {

    @After
    public void signedOut() {
        // Clears the shared user store so the next test starts signed out.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void tooFewCoinsOfferAnAdWhoseCoinsThenUnlockTheWorkoutAndTheBalanceDrops() throws Exception {
        signIn("uma@unlock.example.com", "Uma");
        // Same start-up order as the splash: the remote config first, then the ads service that
        // reads it.
        RemoteConfigHelper.init(PreferenceManager.INSTANCE.getCommonConfigProvider());
        AdService.INSTANCE.init(RuntimeEnvironment.getApplication());
        FragmentActivity detail = detail("power-flow");
        // The unlock label shows once the detail has loaded and the workout is still locked.
        assertTrue(await(() -> shown(detail, detail.getString(R.string.unlock)) != null));

        // Tapping the bottom bar of the locked workout raises the pay dialog.
        click(detail.findViewById(R.id.train_page_bottom));
        View pay = payButton(detail);
        // No coins yet: the dialog offers the rewarded ad's coins.
        assertTrue(await(() -> Integer.valueOf(1).equals(pay.getTag())));
        click(pay);
        assertTrue(await(() -> Integer.valueOf(0).equals(pay.getTag())));
        // The ad paid 10 coins, starting from 0.
        assertEquals(10, balance());

        // Paid: the workout downloads and its player opens.
        click(pay);
        // Polled because the workout downloads before the player starts.
        assertTrue(await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(SessionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Paying took the whole 10 coins the ad paid, so the balance is back to 0.
        assertEquals(0, balance());
    }

    private static FragmentActivity detail(String workoutId) {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context; the looper has to idle before the started intent
        // can be read.
        SchemaRouter2.INSTANCE.openSchema(app, "keepintl://workouts/" + workoutId);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Built from the router's own intent, so the detail gets the workout id exactly as the
        // router passes it.
        return Robolectric.buildActivity(SessionDetailActivity.class, intent).setup().get();
    }

    /** The pay button of the coins pay dialog the screen shows. */
    public static View payButton(FragmentActivity activity) {
        // Only the activity's top-level fragments are searched; when no CoinsPayDialog is among
        // them the test fails with an AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CoinsPayDialog) {
                return fragment.requireView().findViewById(R.id.coinsPay);
            }
        }
        throw new AssertionError("no coins pay dialog");
    }

    private static int balance() throws Exception {
        // Reads the balance from the server synchronously, as in the coins page test.
        return RestDataSource.INSTANCE.getTrainingService().getUserCoins().execute().body().getData().getCoins();
    }
}
