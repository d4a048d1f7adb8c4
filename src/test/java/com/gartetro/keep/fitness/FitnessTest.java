/*
 * Covers the health devices screen and what hangs off it: the TV login code, the fitness sign-in,
 * the steps goal and the weight log with its charts. The TV test asks the local server for a code
 * as a TV would, then types a wrong code and the right one into the binding screen. The fitness
 * test logs a weight, zeroes the stored value and checks that reconnecting reads it back. The
 * charts test sets a 10000-step goal, logs two weights on different days, and finds both on the
 * weight chart's month view, paging back a month when the earlier day fell in the previous month.
 */
package com.gartetro.keep.fitness;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.common.utils.DateUtils;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.data.model.fitness.WeightHistory;
import com.gartetro.keep.fitnessdata.FitnessDataManager;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.keep.commonui.widget.WheelPickerRecyclerView;
import com.gartetro.start.AppSteps;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Health devices: the TV code, Google Fit, the steps goal, the weight log and their charts. */
@RunWith(RobolectricTestRunner.class)
public class FitnessTest {

    @After
    public void signedOut() {
        // Clears the stored user so every test starts signed out.
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    private static Activity devices() {
        // The router's intent is read from the application after idling and must name
        // HealthDeviceActivity before the activity is built from it.
        SchemaRouter.INSTANCE.openDevices(RuntimeEnvironment.getApplication(), false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HealthDeviceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HealthDeviceActivity.class, intent).setup().get();
    }

    @Test
    public void theTvsCodeIsConfirmedFromTheDevicesScreen() throws Exception {
        AppSteps.signIn("fit.tv@example.com", "Tia");
        // The code is issued for this device id before the screen opens, so the binding screen can
        // be checked against it.
        String code = tvCode("tv-of-tia");
        Activity screen = devices();
        click(screen.findViewById(R.id.itemTV));
        Activity binding = next(screen, ContainerActivity.class);

        // A wrong code leaves the boxes; the TV's own code shows the done state.
        EditText input = binding.findViewById(R.id.code_input_holder);
        // The wrong code just has to differ from the real one: if the server issued "000000",
        // "111111" is typed instead.
        input.setText("000000".equals(code) ? "111111" : "000000");
        // The wait runs out with the status label still hidden, so the wrong code was rejected.
        assertFalse(await(() -> binding.findViewById(R.id.status_label).isShown()));
        input.setText(code);
        assertTrue(await(() -> binding.findViewById(R.id.status_label).isShown()));
        assertEquals(View.GONE, binding.findViewById(R.id.code_panel).getVisibility());
        // Three seconds of main-looper time pass, after which the binding screen has finished on
        // its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(binding.isFinishing());
    }

    @Test
    public void googleFitConnectsAndGetsTheWeightsLogged() throws Exception {
        AppSteps.signIn("fit.google@example.com", "Gus");
        Activity screen = devices();
        click(shown(screen, "Connect"));
        // The sign-in stand-in's screen answers at once.
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity signInScreen = Robolectric.buildActivity(GoogleSignInActivity.class, signIn).setup().get();
        shadowOf(screen).receiveResult(signIn, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        assertNotNull(shown(screen, "Connected"));

        Activity weightLog = Robolectric.buildActivity(WeightLogActivity.class).setup().get();
        logWeight(weightLog, "71.5");
        // The saved weight reaches FitnessDataManager, compared within 0.01 kg.
        assertEquals(71.5f, FitnessDataManager.INSTANCE.getWeight(), 0.01f);
        // Google Fit holds it: connecting again reads it back.
        FitnessDataManager.INSTANCE.setWeight(0f);
        FitnessDataManager.INSTANCE.connect(screen);
        assertTrue(await(() -> FitnessDataManager.INSTANCE.getWeight() == 71.5f));
    }

    @Test
    public void aNewStepsGoalAndTwoWeightsShowOnTheCharts() throws Exception {
        AppSteps.signIn("fit.charts@example.com", "Cleo");
        StepsGoalActivity goal = Robolectric.buildActivity(StepsGoalActivity.class).setup().get();
        // Advances the main looper 300 ms before the wheel is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WheelPickerRecyclerView wheel = goal.findViewById(R.id.stepGoalList);
        wheel.scrollToCenterPos(8); // 3000 + 7 * 1000
        shadowOf(Looper.getMainLooper()).idle();
        // Idling applies the scroll, so the label shows the goal at the centered position.
        assertEquals("10000", ((TextView) goal.findViewById(R.id.stepGoalLabel)).getText().toString());
        // Saving the goal closes the screen.
        click(goal.findViewById(R.id.right_text));
        assertTrue(goal.isFinishing());

        // Two weights: one on an earlier day of this month (yesterday on the 1st), then today's.
        Calendar other = Calendar.getInstance();
        // Read before the day is moved back: on the 1st this is false, and the earlier day falls
        // in the previous month.
        boolean sameMonth = other.get(Calendar.DAY_OF_MONTH) > 1;
        // Calendar.add carries into the month and year, so on 1 January this becomes 31 December
        // of the previous year.
        other.add(Calendar.DAY_OF_YEAR, -1);
        WeightLogActivity first = Robolectric.buildActivity(WeightLogActivity.class).setup().get();
        click(first.findViewById(R.id.dateValue));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(other.get(Calendar.YEAR), other.get(Calendar.MONTH), other.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // The date label must show the picked day as DateUtils formats it.
        assertEquals(DateUtils.INSTANCE.toDateString(other.getTimeInMillis()),
                ((TextView) first.findViewById(R.id.dateValue)).getText().toString());
        logWeight(first, "62.5");
        logWeight(Robolectric.buildActivity(WeightLogActivity.class).setup().get(), "61.8");

        FragmentActivity steps = chart(FitnessChartType.STEPS);
        // No steps are recorded, so the chart shows 0 of the new 10000 goal.
        assertTrue(await(() -> shown(steps, "0/10000") != null));

        FragmentActivity weights = chart(FitnessChartType.WEIGHT);
        // The month view covers the whole month, so both weights can appear on one page.
        click(shown(weights, "Month"));
        assertTrue(await(() -> shown(weights, "61.8kg") != null));
        if (!sameMonth) {
            // Yesterday was last month: the page before.
            Fragment chartScreen = weights.getSupportFragmentManager().getFragments().get(0);
            // Presses the left button of the third child fragment of the chart screen to page back
            // to the previous month.
            click(chartScreen.getChildFragmentManager().getFragments().get(2).requireView().findViewById(R.id.leftButton));
        }
        // Found on the current page, or on the previous month's page after paging back.
        assertTrue(await(() -> shown(weights, "62.5kg") != null));
    }

    /** Starts the activity the chart's intent names; as on a device, it must be declared in the manifest. */
    private static FragmentActivity chart(FitnessChartType type) throws Exception {
        FitnessChartFragment.Companion.start(RuntimeEnvironment.getApplication(), type);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getActivityInfo throws NameNotFoundException when the component is not declared, so an
        // undeclared chart activity fails the test here.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // The class is loaded by name from the intent, so the test builds whatever activity the
        // chart picked.
        Class<? extends Activity> named = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (FragmentActivity) Robolectric.buildActivity(named, intent).setup().get();
    }

    /** Types the weight into the log's dialog and saves; the screen closes once the server has it. */
    private static void logWeight(Activity log, String kg) {
        // The weight field opens an input dialog; its save button keeps the value, and the
        // screen's own save button sends it.
        click(log.findViewById(R.id.weightValue));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dataInput)).setText(kg);
        click(dialog.findViewById(R.id.saveButton));
        click(log.findViewById(R.id.saveButton));
        // Polled until the screen finishes, which happens once the server has the weight.
        assertTrue(await(log::isFinishing));
    }

    /** A TV asks the server for its login code, as the TV program's code login does. */
    private static String tvCode(String deviceId) throws Exception {
        // POSTs an empty body to the TV login code endpoint with the device id in the x-device-id
        // header.
        HttpURLConnection tv = (HttpURLConnection) new URL(LocalApiServer.start().getBaseUrl() + "tv/v1/login/code").openConnection();
        tv.setRequestMethod("POST");
        tv.setRequestProperty("x-device-id", deviceId);
        tv.setDoOutput(true);
        // Closing the output stream with nothing written sends the empty body before the response
        // is read.
        tv.getOutputStream().close();
        try (InputStreamReader in = new InputStreamReader(tv.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(in).getAsJsonObject();
            // The code sits under data.code in the JSON answer.
            return answer.getAsJsonObject("data").get("code").getAsString();
        }
    }
}
