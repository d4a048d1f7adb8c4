/*
 * Exercises the premium web pages and the friend-invite reward. A premium page is opened by
 * routing a keepintl link from a bare activity and taking the PremiumActivity that follows. The
 * page's side of the JavaScript bridge is played by pageCalls, which hands a JSON message to the
 * WebView client as a URL and idles the main looper so the app's reply runs. The invite test signs
 * in two users in turn and cycles the main activity's lifecycle so it checks for a reward. After
 * each test the main activity, any pending reward and the stored user are cleared.
 */
package com.gartetro.keep.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.RewardStore;
import com.gartetro.keep.pay.premium.PremiumActivity;
import com.gartetro.keep.pay.premium.PremiumRewardActivity;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import com.gartetro.yoga.main.MainActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The premium pages (keepintl://subscription and its interstitial) and buying through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private ActivityController<MainActivity> main;

    @After
    public void signedOut() {
        // Only the invite test builds the main activity, so in the other tests it stays null.
        if (main != null) main.destroy();
        // A reward left pending could otherwise carry into the next test.
        RewardStore.clearPendingReward();
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aPurchaseAttemptEndsUnpaidAndGrantsNoPremium() throws Exception {
        signIn("pia@premium.example.com", "Pia");
        Activity premium = open("keepintl://subscription");
        WebView webView = premium.findViewById(R.id.webView);
        assertEquals(LocalApiServer.start().getBaseUrl() + "promotion", shadowOf(webView).getLastLoadedUrl());
        // The shadow WebView records loaded URLs without rendering them, so the page-finished
        // callback is called by hand before the page's messages are sent.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());

        // The page asks for its local prices, which billing cannot give, then the user buys a subscription.
        pageCalls(webView, "{\"handlerName\":\"getLocalPrice\",\"data\":\"{\\\"skuList\\\":[{\\\"skuId\\\":\\\"premium_monthly\\\"}]}\",\"callbackId\":\"cb_1\"}");
        // The app answers the page by loading a URL, so the last loaded URL, once decoded, holds
        // the reply.
        String answer = Uri.decode(shadowOf(webView).getLastLoadedUrl());
        // The reply must name callback cb_1 and carry an empty skuList. (?s) lets . span line
        // breaks, and \W* skips the quotes, backslashes and colon between the key and its
        // brackets, as in skuList\":[].
        assertTrue(answer, answer.contains("cb_1") && answer.matches("(?s).*skuList\\W*\\[\\].*"));
        pageCalls(webView, "{\"handlerName\":\"launchPay\",\"data\":\"{\\\"skuId\\\":\\\"premium_monthly\\\"}\"}");

        assertFalse(premium.isFinishing());
        assertFalse(PreferenceManager.INSTANCE.getUserInfoDataProvider().isVip());
        UserProfileEntity profile = RestDataSource.INSTANCE.getAccountService()
                .getProfile(PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId()).execute().body().getData();
        // A profile with no subscription info counts as not subscribed.
        assertFalse(profile.getSubscriptionInfo() != null && profile.getSubscriptionInfo().getSubscribed());
    }

    @Test
    public void theInterstitialLinkOpensTheInterstitialPageForItsCourse() throws Exception {
        signIn("ian@premium.example.com", "Ian");
        Activity premium = open("keepintl://subscription/interstitial?code=HIIT");
        assertEquals(LocalApiServer.start().getBaseUrl() + "subscription/interstitial?code=HIIT",
                shadowOf((WebView) premium.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anAcceptedInviteShowsItsPremiumRewardOnceTheMainScreenIsBack() throws Exception {
        signIn("ira@premium.example.com", "Ira");
        // Ira signs in only so her id can be read; Jon then signs in after her and is the user who
        // accepts the invite.
        String ira = PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId();
        signIn("jon@premium.example.com", "Jon");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        SchemaRouter2.INSTANCE.openSchema(main.get(), "keepintl://friend/add/" + ira);
        Activity invite = next(main.get(), ContainerActivity.class);
        assertTrue(await(() -> shown(invite, "Ira ") != null));
        click(invite.findViewById(R.id.acceptButton));
        assertTrue(await(invite::isFinishing));

        // Back on the main screen, the server's reward check tells the week the invite earned.
        main.pause().stop().restart().resume();
        assertTrue(await(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PremiumRewardActivity.class.getName(), started.getComponent().getClassName());
        // The reward screen is built from the started intent, so it gets that intent's extras.
        Activity reward = Robolectric.buildActivity(PremiumRewardActivity.class, started).setup().get();
        assertNotNull(shown(reward, "1 weeks"));
        assertNotNull(shown(reward, "Ira "));
        click(reward.findViewById(R.id.btnPremiumRewardConfirm));

        // The reward is told once: next time the main screen opens the friends the invite made.
        main.pause().stop().restart().resume();
        assertTrue(await(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        // Three seconds of main-looper time let any delayed start run, so the checks below see
        // what was started after the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ContainerActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Only the friends screen may start; a second reward screen would show up here.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * Routes uri from a new bare activity and returns the premium screen that next gives for it.
     */
    private static Activity open(String uri) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, uri);
        return next(home, PremiumActivity.class);
    }

    private static void pageCalls(WebView webView, String message) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://" + Uri.encode(message));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
