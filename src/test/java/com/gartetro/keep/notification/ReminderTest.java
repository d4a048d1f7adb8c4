/*
 * Follows a training reminder from its settings screen to a tapped notification. The reminder link
 * opens the settings, and saving the days schedules an alarm. Sending that alarm's pending intent
 * posts the notification. Sending the notification's content intent starts the splash screen with
 * the plan tab's link as its schema extra. The main looper is idled after each send, so work the
 * app posts to it runs before the checks.
 */
package com.gartetro.keep.notification;

import static org.junit.Assert.assertEquals;
import static com.gartetro.start.AppSteps.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.commonui.view.SettingItem;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.keep.setting.activity.PushMessageDetailActivity;
import com.gartetro.yoga.R;
import com.gartetro.yoga.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Training reminders: one set in settings fires a notification whose tap opens the app at its screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void aReminderSetInSettingsFiresANotificationWhoseTapOpensThePlanTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain activity serves only as the context from which the reminder link is opened.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://training_reminder");
        Activity reminders = next(home, ContainerActivity.class);
        assertEquals("20:00", ((SettingItem) reminders.findViewById(R.id.itemTrainingPushTime)).getMainText());
        SettingItem days = reminders.findViewById(R.id.itemRegularRemind);
        assertEquals("Every day", days.getSubText());

        // Nothing is set until the reminder's days are saved.
        days.performClick();
        // Tapping the days row opens the detail screen, whose title-bar right text saves the days.
        Activity detail = next(reminders, PushMessageDetailActivity.class);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
        ((CustomTitleBarItem) detail.findViewById(R.id.headerView)).getRightText().performClick();

        // Sending the scheduled alarm's pending intent acts as the alarm going off.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification posted by the alarm's work is looked up under id 1.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.intl_training_reminder_text), shadowOf(posted).getContentText());

        // Sending the content intent acts as the user tapping the notification.
        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("keepintl://main/plan", launch.getStringExtra("schema"));
    }
}
