package com.gartetro.keep.intl.datacenter;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.saveLog;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppSteps.signIn;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.gartetro.keep.data.persistence.manager.DataCacheManager;
import com.gartetro.keep.data.persistence.model.TrainingLogRecord;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.schema.SchemaRouter2;
import com.gartetro.yoga.R;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The data center (keepintl://datacenter), computed by the server from the user's stored logs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class DataCenterTest {

    /**
     * Signs out after each test so the next test's signIn starts from no stored user.
     */
    @After
    public void signedOut() {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
    }

    @Test
    public void twoLogsShowTodaysBarTheirMinutesAndTheirTotal() throws Exception {
        signIn("dan@datacenter.example.com", "Dan");
        // The current time without nanoseconds, in the "yyyy-MM-dd HH:mm:ss" form that doneDate
        // uses, so both logs fall on today.
        String now = LocalDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // duration is in minutes and secondDuration in seconds, and the two agree: 12 minutes is
        // 720 s, and 13 minutes is 780 s.
        saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"" + now + "\",\"duration\":12,\"secondDuration\":720}");
        saveLog("{\"workoutId\":\"sun-salutation\",\"doneDate\":\"" + now + "\",\"duration\":13,\"secondDuration\":780}");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A daily yoga view, so today's bar covers both logs.
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://datacenter?type=yoga&period=daily");
        Activity dataCenter = next(home, DataCenterActivity.class);
        assertTrue(await(() -> shown(dataCenter, "Today") != null));
        // The minutes add up to 12 + 13 = 25.
        assertTrue(await(() -> shown(dataCenter, "25") != null));
        // The calories the server computed for each log (4 a minute).
        assertTrue(await(() -> shown(dataCenter, "100") != null));
        assertTrue(await(() -> shown(dataCenter, "Sun Salutation ") != null));

        ((ViewPager) dataCenter.findViewById(R.id.data_center_pager)).setCurrentItem(3);
        // Page index 3 of the pager is the totals page.
        assertTrue(await(() -> shown(dataCenter, "Total minutes") != null));
        // A "2" there matches the two logs saved above.
        assertTrue(await(() -> shown(dataCenter, "2") != null));
    }

    @Test
    public void aLogNotUploadedShowsInTheBannerWhichListsIt() throws Exception {
        signIn("uma@datacenter.example.com", "Uma");
        TrainingLogRecord record = new TrainingLogRecord();
        record.setName("Moon Flow");
        record.setDoneDate("2026-12-10 07:30:00");
        // Saved only to the local cache and never sent to the server, which is what makes the log
        // count as not uploaded.
        DataCacheManager.getInstance().save(record);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://datacenter");
        Activity dataCenter = next(home, DataCenterActivity.class);
        TextView banner = dataCenter.findViewById(R.id.data_center_unsend_item);
        // The banner counts the one cached record, in exactly this wording.
        assertEquals("1 training logs not uploaded", banner.getText().toString());
        click(banner);
        // Tapping the banner opens the list of unsent logs.
        Activity unsent = next(dataCenter, LocalLogSendActivity.class);
        // Each row shows the name and the date separated by two spaces.
        assertTrue(await(() -> shown(unsent, "Moon Flow  2026-12-10 07:30:00") != null));
    }

    @Test
    public void aUserWithoutLogsSeesNoTraining() throws Exception {
        signIn("nia@datacenter.example.com", "Nia");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A weekly view of all types, for an account with no logs at all.
        SchemaRouter2.INSTANCE.openSchema(home, "keepintl://datacenter?type=all&period=weekly");
        Activity dataCenter = next(home, DataCenterActivity.class);
        // Both empty-state texts must appear.
        assertTrue(await(() -> shown(dataCenter, "No training yet") != null));
        assertTrue(await(() -> shown(dataCenter, "No training logs") != null));
    }
}
