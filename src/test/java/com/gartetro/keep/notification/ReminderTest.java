package com.gartetro.keep.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.gartetro.keep.common.utils.json.GsonUtils;
import com.gartetro.keep.data.model.config.AlarmEntity;
import com.gartetro.keep.notification.utils.AlarmUtils;
import com.gartetro.yoga.R;
import com.gartetro.yoga.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Training reminders: the saved reminder's alarm posts a notification whose tap opens the app at its screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void aTrainingReminderFiresANotificationWhoseTapOpensThePlanTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmEntity reminder = new AlarmEntity();
        reminder.setIsOn(true);
        reminder.setHour(8);
        reminder.setKey(3);
        app.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit()
                .putString("training_alarm", GsonUtils.toJson(reminder)).commit();
        AlarmUtils.INSTANCE.scheduleAlarm(app);

        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.intl_training_reminder_text), shadowOf(posted).getContentText());

        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("keepintl://main/plan", launch.getStringExtra("schema"));
    }
}
