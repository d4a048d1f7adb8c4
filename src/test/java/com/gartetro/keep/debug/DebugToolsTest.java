/*
 * Exercises the debug screens of a non-release build. The host test saves the local server as a
 * debug host, switches to the built-in entry, checks that the saved API host changed and the cache
 * file was deleted, then switches back to the local host. The schema test taps an entry of the
 * schema list and checks the route and the started MainActivity. The UI demo test drives the demo
 * fragment's switches, dialogs and tips inside ContainerActivity.
 */
package com.gartetro.keep.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.find;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppWaits.routes;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.commonui.view.SettingItemSwitch;
import com.gartetro.keep.data.http.UrlConfig;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.file.FileDirs;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.stubs.api.LocalApiServer;
import java.io.File;
import java.nio.file.Files;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.yoga.R;
import com.gartetro.keep.data.model.common.DebugHostEntity;
import com.gartetro.yoga.main.MainActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The debug tools of a non-release build: the API host switch, the schema list and the UI demo. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    @Test
    public void theDebugScreenSwitchesTheApiHostAndClearsTheCaches() throws Exception {
        // start() returns the running local server; its base URL is the host saved below.
        String local = LocalApiServer.start().getBaseUrl();
        // The program's stores outlive a test: the saved host the list offers is the local server whole
        // (its web pages too), which the last choice below saves again for the tests after this one.
        DebugHostEntity.ApisEntity apis = new DebugHostEntity.ApisEntity();
        apis.setApi(local);
        apis.setShow(local);
        apis.setApm(local);
        DebugHostEntity host = new DebugHostEntity();
        host.setName("local");
        host.setApis(apis);
        PreferenceManager.INSTANCE.getSystemDataProvider().updateDebugHost(host);
        // A 16-byte file in the cache directory, whose deletion shows that switching hosts cleared
        // the caches.
        File cached = new File(FileDirs.cacheDir, "cached.bin");
        Files.write(cached.toPath(), new byte[16]);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://debug");
        Activity debug = next(home, DebugActivity.class);
        ListView hosts = debug.findViewById(R.id.debuglist);
        // The shadow ListView makes no children until populateItems() runs, so getChildAt() would
        // find nothing.
        shadowOf(hosts).populateItems();
        // Four entries, with the saved local host last at index 3, shown as its name, a colon and
        // its URL.
        assertEquals(4, hosts.getCount());
        assertEquals("local: " + local, ((TextView) hosts.getChildAt(3)).getText().toString());

        // Entry 1 saves the default debug API address that getApiUrl(true, null) returns, and
        // deletes the cache file.
        shadowOf(hosts).performItemClick(1);
        assertEquals(UrlConfig.INSTANCE.getApiUrl(true, null), savedApiHost());
        assertFalse(cached.exists());
        shadowOf(hosts).performItemClick(3);
        // Choosing the local host again leaves it saved for later tests.
        assertEquals(local, savedApiHost());

        // The Schemas button leads to the schema list screen.
        click(shown(debug, "Schemas"));
        next(debug, DebugSchemaActivity.class);
    }

    /** The API host the next start of the program reads (from the store the program keeps). */
    private static String savedApiHost() {
        // Reads the api address of the host config the program stored.
        return PreferenceManager.INSTANCE.getSystemDataProvider().getHostConfig().getApis().getApi();
    }

    @Test
    public void aSchemaFromTheListOpensInTheApp() {
        Activity schemas = Robolectric.buildActivity(DebugSchemaActivity.class).setup().get();
        // Taken before the click, so routed.get(0) is the route the click produced.
        List<String> routed = routes();
        click(shown(schemas, "Plan Tab"));
        assertEquals("keepintl://main/plan", routed.get(0));
        // The route's activity start is queued on the main looper and appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(schemas).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUiDemoShowsLoadingButtonsDialogsAndTips() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The demo fragment is hosted by ContainerActivity, which next() then builds.
        ActivityNavigator.startContainer(home, DebugUiDemoFragment.class);
        Activity demo = next(home, ContainerActivity.class);
        View white = demo.findViewById(R.id.buttonWhite);
        // The default button starts out disabled.
        assertFalse(demo.findViewById(R.id.buttonDefault).isEnabled());

        // The switch button toggles the white button: the first click disables it, the second
        // enables it again.
        click(demo.findViewById(R.id.switchButton));
        assertFalse(white.isEnabled());
        click(demo.findViewById(R.id.switchButton));
        assertTrue(white.isEnabled());

        ((SettingItemSwitch) demo.findViewById(R.id.switchButtonClose)).setSwitchChecked(true);
        // Checking the close switch turns the root background to the gray_eb color.
        assertEquals(demo.getColor(R.color.gray_eb),
                ((ColorDrawable) demo.findViewById(R.id.rootView).getBackground()).getColor());

        click(white);
        // The white button opens a list dialog; its item 1 opens a further dialog whose view holds
        // the given text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "测试弹窗组件"));

        click(demo.findViewById(R.id.buttonAnimTips));
        // The anim tips button makes the tips view visible.
        assertEquals(View.VISIBLE, demo.findViewById(R.id.animTips).getVisibility());
    }
}
