package com.gartetro.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.gartetro.keep.common.utils.DurationUtils;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.model.settings.LoginType;
import com.gartetro.keep.data.persistence.model.TrainingLogRecord;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.data.preference.store.UserInfoDataProvider;
import com.gartetro.keep.traininglog.SendTrainingLogActivity;
import com.gartetro.stubs.api.LocalApiServer;
import com.gartetro.yoga.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share of a person's steps: an account on the local server, taps and the texts shown. */
public final class AppSteps {

    private AppSteps() {}

    /** Registers the email on the server and keeps its profile as the app's login does. */
    public static void signIn(String email, String firstName) throws Exception {
        LoginParams params = new LoginParams();
        params.setType("email");
        params.setEmail(email);
        params.setPassword("secret123");
        params.setFirstName(firstName);
        UserProfileEntity profile = RestDataSource.INSTANCE.getAccountService().registerWithoutConfirm(params).execute()
                .body().getData();
        UserInfoDataProvider user = PreferenceManager.INSTANCE.getUserInfoDataProvider();
        user.setToken(profile.getToken());
        user.setUserId(profile.getId());
        user.setFirstName(profile.getFirstName());
        user.setTrainingLevelName(profile.getTrainingLevelName());
        user.setLoginType(LoginType.EMAIL);
        user.save();
    }

    /** Posts the training log as the app's uploader sends it for the signed-in user; answers its id. */
    public static String saveLog(String log) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(LocalApiServer.start().getBaseUrl()
                + "yoga/v1/traininglogs").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestProperty("Authorization",
                "Bearer " + PreferenceManager.INSTANCE.getUserInfoDataProvider().getToken());
        try (OutputStream out = post.getOutputStream()) {
            out.write(log.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        return answer.getAsJsonObject("data").get("traininglog").getAsString();
    }

    /** Sends a kept log of the workout through its send screen (keepintl://send/training/log), as the unsent list does. */
    public static void sendLog(String workoutId, int minutes) {
        TrainingLogRecord record = new TrainingLogRecord();
        record.setWorkoutId(workoutId);
        record.setMinute(minutes);
        record.setDoneDate(DurationUtils.getCurrentTime());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendTrainingLogActivity.class)
                .putExtra("intent_key_log_data", new Gson().toJson(record));
        Activity send = Robolectric.buildActivity(SendTrainingLogActivity.class, intent).setup().get();
        click(shown(send, send.getString(R.string.intl_upload_now)));
    }

    /** Builds the activity that the given one (or the app) started, after checking its class. */
    public static Activity next(Activity from, Class<? extends Activity> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The shown dialog with the server's error text (the app's CustomDialog), or null. */
    public static Dialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.text_content) != null) return dialog;
        }
        return null;
    }

    /** Clicks the view, or its nearest clickable parent. */
    public static void click(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view whose text is the given one, or null. */
    public static TextView shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The picture of the card (the nearest parent holding the cover view) showing the text. */
    public static Drawable cover(TextView text, int coverId) {
        View card = text;
        while (card.findViewById(coverId) == null) card = (View) card.getParent();
        return ((ImageView) card.findViewById(coverId)).getDrawable();
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
