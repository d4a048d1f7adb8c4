package com.gartetro.keep.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.signIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.pay.premium.PremiumActivity;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The premium pages (keepintl://subscription and its interstitial) and buying through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aPurchaseAttemptEndsUnpaidAndGrantsNoPremium() throws Exception {
        signIn("pia@premium.example.com", "Pia");
        Activity premium = open("keepintl://subscription");
        WebView webView = premium.findViewById(R.id.webView);
        assertEquals(LocalApiServer.start().getBaseUrl() + "promotion", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());

        // The page asks for its local prices, which billing cannot give, then the user buys a subscription.
        pageCalls(webView, "{\"handlerName\":\"getLocalPrice\",\"data\":\"{\\\"skuList\\\":[{\\\"skuId\\\":\\\"premium_monthly\\\"}]}\",\"callbackId\":\"cb_1\"}");
        String answer = Uri.decode(shadowOf(webView).getLastLoadedUrl());
        assertTrue(answer, answer.contains("cb_1") && answer.matches("(?s).*skuList\\W*\\[\\].*"));
        pageCalls(webView, "{\"handlerName\":\"launchPay\",\"data\":\"{\\\"skuId\\\":\\\"premium_monthly\\\"}\"}");

        assertFalse(premium.isFinishing());
        assertFalse(PreferenceManager.INSTANCE.getUserInfoDataProvider().isVip());
        UserProfileEntity profile = RestDataSource.INSTANCE.getAccountService()
                .getProfile(PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId()).execute().body().getData();
        assertFalse(profile.getSubscriptionInfo() != null && profile.getSubscriptionInfo().getSubscribed());
    }

    @Test
    public void theInterstitialLinkOpensTheInterstitialPageForItsCourse() throws Exception {
        signIn("ian@premium.example.com", "Ian");
        Activity premium = open("keepintl://subscription/interstitial?code=HIIT");
        assertEquals(LocalApiServer.start().getBaseUrl() + "subscription/interstitial?code=HIIT",
                shadowOf((WebView) premium.findViewById(R.id.webView)).getLastLoadedUrl());
    }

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
