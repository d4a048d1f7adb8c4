/*
 * Robolectric test that changes the app language in settings and checks that the app restarts at
 * the splash activity with Spanish texts. The language tag current when the test instance is
 * created is kept in a field. After the test that language is restored and the user cleared, so
 * later tests start in the language this one found. settings() builds a new settings page on each
 * call, so the page opened after the change shows the new language's strings.
 */
package com.gartetro.keep.setting;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.LanguageUtil;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.setting.activity.LanguageActivity;
import com.gartetro.yoga.R;
import com.gartetro.yoga.activity.SplashActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Switching the app's language in settings: the app restarts with the chosen language's texts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class LanguageTest {

    /**
     * Captured when JUnit creates the test instance, which is before the test body changes the
     * language.
     */
    private final String language = LanguageUtil.getCurrentLanguageTag();

    @After
    public void languageAndUserBack() {
        LanguageUtil.changeLanguage(language);
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void choosingSpanishRestartsTheAppInSpanish() throws Exception {
        signIn("lu@language.example.com", "Lu");
        Activity settings = settings();
        // The English label is checked first so the later Spanish label shows an actual change.
        assertNotNull(shown(settings, "Language"));
        click(settings.findViewById(R.id.item_language));
        Activity languages = next(settings, LanguageActivity.class);
        // Choosing the Spanish row only selects it; the title bar's right text below confirms the
        // choice.
        click(shown(languages, "Español"));
        ((CustomTitleBarItem) languages.findViewById(R.id.custom_bar_language)).getRightText().performClick();

        Intent restart = shadowOf(languages).getNextStartedActivity();
        // Confirming starts SplashActivity, and the stored tag becomes es-ES.
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("es-ES", LanguageUtil.getCurrentLanguageTag());
        // A freshly opened settings page reads "Idioma", showing that newly created activities
        // pick up the changed language.
        assertNotNull(shown(settings(), "Idioma"));
    }

    private static Activity settings() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://settings");
        return next(home, ContainerActivity.class);
    }
}
