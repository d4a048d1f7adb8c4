/*
 * Robolectric test of the privacy page, which is opened by its schema link. The page shows the
 * selected option through whichever image carries the remind_choose drawable, and the stored value
 * is checked on the server through the settings service. open starts from a bare activity each
 * time, so the second call shows the page as loaded afresh after the change.
 */
package com.gartetro.keep.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.yoga.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Privacy settings (keepintl://training_privacy), kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void aPrivacyChoiceSticksOnTheServerAndShowsNextTime() throws Exception {
        signIn("pia@privacy.example.com", "Pia");
        Activity privacy = open();
        // Public is expected to be chosen at first; the test waits because the page fills from the
        // server.
        assertTrue(await(() -> chosen(privacy, R.id.publicImage)));

        privacy.findViewById(R.id.onlyMeLayout).performClick();
        // Clicking the only-me row changes the server value; the test polls until it reads 2.
        assertTrue(await(() -> privacyOnServer() == 2));
        Activity again = open();
        assertTrue(await(() -> chosen(again, R.id.onlyMeImage)));
        // On the reopened page the public image shows the unselected drawable.
        assertEquals(R.drawable.privacy_checkbox_select_no,
                shadowOf(((ImageView) again.findViewById(R.id.publicImage)).getDrawable()).getCreatedFromResId());
    }

    private static Activity open() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://training_privacy");
        return next(home, ContainerActivity.class);
    }

    private static boolean chosen(Activity activity, int image) {
        // Chosen means the image's drawable was created from remind_choose; the resource id comes
        // from the drawable's shadow.
        return shadowOf(((ImageView) activity.findViewById(image)).getDrawable()).getCreatedFromResId() == R.drawable.remind_choose;
    }

    private static int privacyOnServer() {
        try {
            // The checked IOException is rethrown unchecked so callers need not handle it.
            return RestDataSource.INSTANCE.getSettingsService().getUserPrivacy().execute().body().getData().getPrivacy();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
