/*
 * Opens each TV settings screen under Robolectric the way the app does. Clicking a settings card
 * in the main rows yields the intent, and the leanback guided step's actions are then found and
 * clicked by title or by position. The tests cover the language picker relaunching the main
 * screen, the cache manager cleaning or keeping files, the terms and privacy pages, the menu key
 * opening the debug host picker, and the error tips leading to the download guide. The current
 * language and debug host are saved before each test and written back after it, and accounts are
 * cleared at both ends.
 */
package com.gartetro.androidtv.base.setting;

import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.Presenter;
import com.gartetro.androidtv.base.R;
import com.gartetro.androidtv.base.listener.MainItemViewClickListener;
import com.gartetro.androidtv.base.model.SettingsModel;
import com.gartetro.keep.data.http.UrlConfig;
import com.gartetro.keep.data.model.common.DebugHostEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.LanguageUtil;
import com.gartetro.keep.domain.utils.file.FileDirs;
import com.gartetro.start.StartTvApplication;
import com.gartetro.start.TvSteps;
import com.gartetro.tv.yoga.intl.main.MainActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The TV's settings, as the main rows' settings cards and the menu key open them: language, cache,
 * terms and privacy pages, the debug host switch, and the error tips with the guide to the phone app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTvApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SettingsTest {

    /**
     * The language tag in force before the test, written back after it.
     */
    private String language;
    /**
     * The debug host saved before the test, put back after it because the debug test overwrites
     * it.
     */
    private DebugHostEntity debugHost;

    @Before
    public void keepSettings() {
        TvSteps.noAccounts();
        // The stores outlive a test: what a test changes is put back after it.
        language = LanguageUtil.getCurrentLanguageTag();
        debugHost = PreferenceManager.INSTANCE.getSystemDataProvider().getDebugHost();
    }

    @After
    public void restoreSettings() {
        LanguageUtil.changeLanguage(language);
        PreferenceManager.INSTANCE.getSystemDataProvider().setDebugHost(debugHost);
        // Save is called after the setter so the restored host is written to the store.
        PreferenceManager.INSTANCE.getSystemDataProvider().save();
        TvSteps.noAccounts();
    }

    @Test
    public void languagePickedRelaunchesTheMainScreenInIt() {
        // Card type 0 opens the language picker.
        Activity language = Robolectric.buildActivity(LanguageActivity.class, cardIntent(0)).setup().get();
        // The first row (under the header) follows the system's language.
        assertEquals(language.getString(R.string.system_language), String.valueOf(step(language).getActions().get(1).getTitle()));
        // Picking a language changes the app's language tag and starts the main screen again.
        click(language, action(language, "Deutsch"));

        Intent relaunch = shadowOf(language).getNextStartedActivity();
        // The relaunch intent is resolved through the package manager to the activity it would
        // start, so the check holds however the intent names its target.
        assertEquals(MainActivity.class.getName(),
                language.getPackageManager().resolveActivity(relaunch, 0).activityInfo.name);
        assertEquals("de-DE", LanguageUtil.getCurrentLanguageTag());
        // A second picker, built after the change, must show the new locale and have only the
        // German row checked.
        Activity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(action(again, "Deutsch").isChecked());
        assertFalse(action(again, "English").isChecked());
    }

    @Test
    public void cacheCleanEmptiesTheCacheDirectories() throws Exception {
        // A 2 KB file in the cache directory that cleaning has to remove.
        File cached = new File(FileDirs.cacheDir, "cached.bin");
        Files.write(cached.toPath(), new byte[2048]);
        // Card type 3 opens the cache manager.
        Activity cache = Robolectric.buildActivity(CacheManageActivity.class, cardIntent(3)).setup().get();

        // Action 1 cleans the cache; action 0, used in the next test, cancels.
        click(cache, step(cache).getActions().get(1));
        assertTrue(await(cache::isFinishing));
        assertFalse(cached.exists());
        // The toast reports that cleaning has finished.
        assertEquals(cache.getString(R.string.setting_cleaning_up_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheCancelKeepsTheFiles() throws Exception {
        File cached = new File(FileDirs.cacheDir, "kept.bin");
        Files.write(cached.toPath(), new byte[16]);
        // Built with no intent, so cancelling is checked on its own.
        Activity cache = Robolectric.buildActivity(CacheManageActivity.class).setup().get();
        click(cache, step(cache).getActions().get(0));
        assertTrue(cache.isFinishing());
        assertTrue(cached.exists());
    }

    @Test
    public void termsAndPrivacyOpenTheirPages() {
        String[] pages = {"http://docs.example/tos", "http://docs.example/privacy"};
        // Card types 1 and 2 open the terms and the privacy pages in that order, so the expected
        // URL is pages[type - 1].
        for (int type = 1; type <= 2; type++) {
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, cardIntent(type)).setup().get();
            WebView page = web.findViewById(R.id.webViewLayout);
            assertEquals(pages[type - 1], shadowOf(page).getLastLoadedUrl());
            // The pages are loaded with JavaScript enabled.
            assertTrue(page.getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void menuKeyOpensTheDebugHostSwitchWhichSavesTheChosenHost() throws Exception {
        TvSteps.signIn("ann.debug@example.com", "Ann");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The menu key on the main screen starts the debug host picker. The main screen is torn
        // down before that picker is built.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent debug = shadowOf(main).getNextStartedActivity();
        controller.pause().stop().destroy();
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());

        Activity hosts = Robolectric.buildActivity(DebugActivity.class, debug).setup().get();
        // UrlConfig's debug API URL is also the title of the row to pick.
        String chosen = UrlConfig.INSTANCE.getApiUrl(true, null);
        click(hosts, action(hosts, chosen));
        DebugHostEntity saved = PreferenceManager.INSTANCE.getSystemDataProvider().getDebugHost();
        assertEquals(chosen, saved.getApis().getApi());
        // Alongside the chosen API host, the saved entry holds the non-debug show URL.
        assertEquals(UrlConfig.INSTANCE.getShowUrl(false, null), saved.getApis().getShow());
    }

    @Test
    public void errorTipsLeadToTheGuideToThePhoneApp() {
        // A bare activity is enough to start the tips screen from.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorTipsActivity.Companion.start(main, "No sessions", "Use the phone app");
        Intent tips = shadowOf(main).getNextStartedActivity();
        ErrorTipsActivity error = Robolectric.buildActivity(ErrorTipsActivity.class, tips).setup().get();
        assertEquals("No sessions", ((TextView) error.findViewById(R.id.textErrorTipsTitle)).getText().toString());
        assertEquals("Use the phone app", ((TextView) error.findViewById(R.id.textErrorTipsDesc)).getText().toString());

        // The download button closes the tips and starts the guide screen.
        error.findViewById(R.id.btnDownloadKeep).performClick();
        assertTrue(error.isFinishing());
        Intent guide = shadowOf(error).getNextStartedActivity();
        assertEquals(GuideDownloadAppActivity.class.getName(), guide.getComponent().getClassName());

        GuideDownloadAppActivity screen = Robolectric.buildActivity(GuideDownloadAppActivity.class, guide).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgGuideDownloadApp).getVisibility());
        // Centre on the D-pad closes the guide.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(screen.isFinishing());
    }

    /** The intent a settings card of this type starts from the main rows. */
    private static Intent cardIntent(int type) {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the model's type differs between calls; the title resource is the same for every
        // card.
        new MainItemViewClickListener().onItemClicked(new Presenter.ViewHolder(new View(main)),
                new SettingsModel(type, null, R.string.setting), null, null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static GuidedStepSupportFragment step(Activity activity) {
        // Finds the guided step on screen through the activity's support fragment manager, so the
        // activity must be a FragmentActivity.
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(
                ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager());
    }

    private static GuidedAction action(Activity activity, String title) {
        // Matches titles as text and returns the first match; a missing title fails the test with
        // that title in the message.
        for (GuidedAction action : step(activity).getActions()) {
            if (title.equals(String.valueOf(action.getTitle()))) return action;
        }
        throw new AssertionError("no action " + title);
    }

    private static void click(Activity activity, GuidedAction action) {
        // Calls the fragment's click handler directly rather than through a view, so no focus or
        // layout is needed.
        step(activity).onGuidedActionClicked(action);
    }
}
