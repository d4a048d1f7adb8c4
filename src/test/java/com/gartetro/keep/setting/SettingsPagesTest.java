/*
 * Robolectric tests of the pages reached from settings. Each test drives one page and checks what
 * it produces: a loaded URL, files removed from disk, a started Intent or a stored preference.
 * Most tests start from settings(), which opens the settings page by its schema link from a bare
 * activity. Others start their page directly through ActivityNavigator or a companion start
 * method. Loaded URLs are compared against the local API server's base URL, and the teardown
 * clears the signed-in user.
 */
package com.gartetro.keep.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.find;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.file.CacheDirs;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.setting.activity.FeedbackActivity;
import com.gartetro.keep.setting.activity.NetDiagnoseActivity;
import com.gartetro.keep.setting.activity.RateUsActivity;
import com.gartetro.keep.setting.activity.RecommendAppsActivity;
import com.gartetro.keep.setting.activity.SupportUsActivity;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import java.io.File;
import java.nio.file.Files;
import android.os.Bundle;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings pages behind the me tab: feedback, cache, about, network diagnosis, rating and support. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void feedbackOpensTheServersFeedbackPageForTheUser() throws Exception {
        signIn("lea@settings.example.com", "Lea");
        Activity settings = settings();
        click(settings.findViewById(R.id.item_email_us));
        Activity feedback = next(settings, FeedbackActivity.class);
        // The expected URL is the server base plus feedback, with the name given to signIn as
        // uname.
        assertEquals(LocalApiServer.start().getBaseUrl() + "feedback?uname=Lea",
                shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theCachePageClearsTheCachedFilesAndTheDownloads() throws Exception {
        signIn("max@settings.example.com", "Max");
        // One 2048-byte file goes in the other-images cache and one in the training root, so each
        // clear button has a file to remove.
        File other = cachedFile(CacheDirs.OTHER_IMAGE);
        File download = cachedFile(CacheDirs.TRAINING_ROOT);
        Activity settings = settings();
        click(settings.findViewById(R.id.item_cache_manage));
        Activity cache = next(settings, ContainerActivity.class);
        // Each row asks first; confirmed, its files go.
        click(cache.findViewById(R.id.item_clear_other_cache));
        // Each clear asks for confirmation first; the dialog's main action carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction).performClick();
        assertTrue(await(() -> !other.exists()));
        click(cache.findViewById(R.id.item_clear_train_cache));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMainAction).performClick();
        assertTrue(await(() -> !download.exists()));
        // After the second clear, the latest toast is the delete-success text.
        assertEquals(cache.getString(R.string.intl_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensTheServersTerms() {
        Activity settings = settings();
        click(settings.findViewById(R.id.item_about));
        Activity about = next(settings, ContainerActivity.class);
        click(about.findViewById(R.id.item_open_agreement));
        Activity terms = next(about, ContainerActivity.class);
        // The terms page's WebView has no id used here, so it is found by searching the decor
        // view.
        assertEquals(LocalApiServer.start().getBaseUrl() + "tos",
                shadowOf(webView(terms.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** Settings' and the debug tools' network diagnosis: the app's hosts are not found here, so it ends failed. */
    @Test
    public void theNetworkDiagnosisRunsAndShowsItsResult() {
        Activity settings = settings();
        click(settings.findViewById(R.id.item_net_diagnose));
        Activity diagnose = next(settings, NetDiagnoseActivity.class);
        click(diagnose.findViewById(R.id.btnActionInNetDiagnose));
        // Failure is shown by the fail wrapper becoming visible. The same action button then reads
        // the try-again text and is enabled, so the diagnosis can run again.
        assertTrue(await(() -> diagnose.findViewById(R.id.wrapperFailInNetDiagnose).getVisibility() == View.VISIBLE));
        assertNotNull(find(diagnose.findViewById(R.id.btnActionInNetDiagnose), diagnose.getString(R.string.try_again)));
        assertTrue(diagnose.findViewById(R.id.btnActionInNetDiagnose).isEnabled());
    }

    @Test
    public void rateUsMarksTheAppRatedAndOpensTheStore() {
        // The rated flag is set to false first so the test starts from an unrated state.
        PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setRated(false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startActivityWithBundle(home, RateUsActivity.class, new Bundle());
        Activity rate = next(home, RateUsActivity.class);
        ((RatingBar) rate.findViewById(R.id.ratingBarRateUs)).setRating(3);
        assertEquals(rate.getString(R.string.tell_your_thoughts),
                ((TextView) rate.findViewById(R.id.textRateUsTips)).getText().toString());
        // Confirming stores the rate-us tips flag, starts a market link built from the app's
        // package name, and finishes the page.
        click(rate.findViewById(R.id.btnRateUsSure));
        assertTrue(PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().isRateUsTips());
        assertEquals("market://details?id=" + rate.getPackageName(),
                shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void theRecommendedAppIsSeenOnceShownAndItsButtonOpensItsLink() {
        // The seen flag is reset first, so the later true comes from opening the page.
        PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().setRecommendSeen(false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendAppsActivity.Companion.start(home, "trainingLog");
        Activity recommended = next(home, RecommendAppsActivity.class);
        assertTrue(PreferenceManager.INSTANCE.getNotDeleteWhenLogoutDataProvider().getRecommendSeen());
        click(recommended.findViewById(R.id.btnRiverDiversion));
        Intent view = shadowOf(recommended).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the link's end is checked; the full data string is the failure message.
        assertTrue(view.getDataString(), view.getDataString().endsWith("/iMKV1fxmPP"));
    }

    @Test
    public void aDonationThroughTheBillingStandInEndsUnpaid() throws Exception {
        signIn("ned@settings.example.com", "Ned");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startActivityWithBundle(home, SupportUsActivity.class, new Bundle());
        Activity support = next(home, SupportUsActivity.class);
        click(support.findViewById(R.id.layoutDonate5Dollar));
        // Choosing one amount deselects the others, here the 2-dollar option.
        assertTrue(support.findViewById(R.id.layoutDonate5Dollar).isSelected());
        assertFalse(support.findViewById(R.id.layoutDonate2Dollar).isSelected());
        click(support.findViewById(R.id.btnSupportDonate));
        // After the donate click the page stays open, the user is not VIP, and no activity has
        // started.
        assertFalse(support.isFinishing());
        assertFalse(PreferenceManager.INSTANCE.getUserInfoDataProvider().isVip());
        assertEquals(null, shadowOf(support).getNextStartedActivity());
    }

    /** The settings page, opened by its link as the me tab's row does. */
    private static Activity settings() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://settings");
        return next(home, ContainerActivity.class);
    }

    private static File cachedFile(String dir) throws Exception {
        File file = new File(dir, "cached.bin");
        // Creates the cache directory if it does not exist yet, then writes 2048 zero bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    private static WebView webView(View view) {
        // Depth-first search through the view tree that returns the first WebView found, or null
        // when none is present.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
