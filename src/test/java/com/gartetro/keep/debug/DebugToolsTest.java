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
import android.view.View;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.commonui.view.SettingItemSwitch;
import com.gartetro.keep.utils.ActivityNavigator;
import com.gartetro.yoga.R;
import com.gartetro.yoga.main.MainActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The debug tools of a non-release build: the schema list and the UI demo. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    @Test
    public void aSchemaFromTheListOpensInTheApp() {
        Activity schemas = Robolectric.buildActivity(DebugSchemaActivity.class).setup().get();
        List<String> routed = routes();
        click(shown(schemas, "Plan Tab"));
        assertEquals("keepintl://main/plan", routed.get(0));
        next(schemas, MainActivity.class);
    }

    @Test
    public void theUiDemoShowsLoadingButtonsDialogsAndTips() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startContainer(home, DebugUiDemoFragment.class);
        Activity demo = next(home, ContainerActivity.class);
        View white = demo.findViewById(R.id.buttonWhite);
        assertFalse(demo.findViewById(R.id.buttonDefault).isEnabled());

        click(demo.findViewById(R.id.switchButton));
        assertFalse(white.isEnabled());
        click(demo.findViewById(R.id.switchButton));
        assertTrue(white.isEnabled());

        ((SettingItemSwitch) demo.findViewById(R.id.switchButtonClose)).setSwitchChecked(true);
        assertEquals(demo.getColor(R.color.gray_eb),
                ((ColorDrawable) demo.findViewById(R.id.rootView).getBackground()).getColor());

        click(white);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "测试弹窗组件"));

        click(demo.findViewById(R.id.buttonAnimTips));
        assertEquals(View.VISIBLE, demo.findViewById(R.id.animTips).getVisibility());
    }
}
