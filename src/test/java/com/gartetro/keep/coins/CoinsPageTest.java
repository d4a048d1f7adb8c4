package com.gartetro.keep.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;
import android.net.Uri;
import android.webkit.WebView;
import com.calnozo.ad.service.AdService;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.RemoteConfigHelper;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The coins page (keepintl://coins/me) and the tasks its page reports through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class CoinsPageTest {

    /**
     * Source of the cb_N ids; it is raised before each message, so the first message is cb_1, and
     * coins() reads it to match the answer to that message. JUnit makes a new instance for each
     * test, so it starts at 0 every time.
     */
    private int calls;

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void checkInPaysOnceADayAndEachRewardedAdWatchedPaysItsCoins() throws Exception {
        signIn("cora@coins.example.com", "Cora");
        // The server's config lets ads show here; the splash starts the ads service with it.
        RemoteConfigHelper.init(PreferenceManager.INSTANCE.getCommonConfigProvider());
        AdService.INSTANCE.init(RuntimeEnvironment.getApplication());
        // A bare Activity is the context the router starts from; next() then builds the activity
        // it launched.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://coins/me");
        Activity coins = next(home, CoinsListActivity.class);
        WebView webView = coins.findViewById(R.id.webView);
        // The page is served by the local server at its base URL plus "coins".
        assertEquals(LocalApiServer.start().getBaseUrl() + "coins", shadowOf(webView).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the finished-load callback is called by hand before
        // any bridge message is sent.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());

        // The first check-in of the day answers 5 coins and the second answers 0, so the balance
        // stays at 5.
        assertEquals("5", task(webView, "checkIn"));
        assertEquals("0", task(webView, "checkIn"));
        assertEquals(5, balance());

        // The stand-in's placeholder video plays through and its coins are paid once for the view.
        assertEquals("10", task(webView, "watchAd"));
        assertEquals(15, balance());
        // Each watched ad pays 10: 5 + 10 = 15, then 15 + 10 = 25.
        assertEquals("10", task(webView, "watchAd"));
        assertEquals(25, balance());
    }

    @Test
    public void followingOpensTheLinkAndPaysItsCoins() throws Exception {
        signIn("fay@coins.example.com", "Fay");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://coins/me");
        Activity coins = next(home, CoinsListActivity.class);
        WebView webView = coins.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());

        // The follow task answers 20 coins and opens a link whose scheme is "fb".
        assertEquals("20", task(webView, "followFacebook"));
        assertEquals("fb", shadowOf(coins).getNextStartedActivity().getData().getScheme());
        assertEquals(20, balance());
    }

    @Test
    public void turningNotificationsOnInTheSystemSettingsPaysTheNotificationsTask() throws Exception {
        signIn("nia@coins.example.com", "Nia");
        // A device whose notifications were never turned on (the reward is once per device).
        PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setCoinsNotificationEvent(false);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://coins/me");
        // Idling runs the router's queued start; the activity is then built from that intent
        // through an ActivityController rather than next(), so the test can pause and resume it.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<CoinsListActivity> coins = Robolectric.buildActivity(CoinsListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        WebView webView = coins.get().findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());

        // The task opens the system's notification settings of the app; nothing is paid yet.
        send(webView, "activeNotification");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(coins.get()).getNextStartedActivity().getAction());
        assertEquals(0, balance());

        // Back with notifications on, the task is paid and the page gets its coins.
        coins.pause();
        shadowOf(notifications).setNotificationsEnabled(true);
        coins.resume();
        // No message was sent since activeNotification, so its cb_ id is still the current one and
        // the late answer arrives under it.
        assertEquals("20", coins(webView, "cb_" + calls));
        assertEquals(20, balance());
        coins.destroy();
    }

    /** What the page's button sends through the bridge; the coins the app answers the page with. */
    private String task(WebView webView, String type) {
        // Sends the task, then reads the answer under the id that send just used.
        send(webView, type);
        return coins(webView, "cb_" + calls);
    }

    private void send(WebView webView, String type) {
        // data is itself a JSON string, hence the escaped quotes. With calls at 0 and type
        // "checkIn", the message is
        // {"handlerName":"earnCoin","data":"{\"type\":\"checkIn\"}","callbackId":"cb_1"}.
        String message = "{\"handlerName\":\"earnCoin\",\"data\":\"{\\\"type\\\":\\\"" + type + "\\\"}\","
                + "\"callbackId\":\"cb_" + (++calls) + "\"}";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://" + Uri.encode(message));
    }

    /** The coins the app answered the page's call with. */
    private static String coins(WebView webView, String callbackId) {
        // Matches the callback id, anything after it, the word coin, any non-word characters, then
        // captures the digits. A decoded URL holding cb_3 followed by "coin":10 gives "10".
        Pattern answer = Pattern.compile(callbackId + ".*coin\\W*(\\d+)");
        // The answer may arrive later, so this polls until the decoded last URL matches; the
        // callback id is the failure message.
        assertTrue(callbackId, await(() -> answer.matcher(Uri.decode(shadowOf(webView).getLastLoadedUrl())).find()));
        // A new matcher is needed because the one inside the polled lambda is not kept; find()
        // must run before group(1) can be read.
        Matcher coins = answer.matcher(Uri.decode(shadowOf(webView).getLastLoadedUrl()));
        coins.find();
        return coins.group(1);
    }

    private static int balance() throws Exception {
        // Calls the training service synchronously and reads the coin count from the response
        // body's data.
        return RestDataSource.INSTANCE.getTrainingService().getUserCoins().execute().body().getData().getCoins();
    }
}
