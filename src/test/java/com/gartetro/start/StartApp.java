package com.gartetro.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.gartetro.keep.commonui.widget.picker.view.WheelView;
import com.gartetro.stubs.api.LocalApiServer;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for one of the two programs under Robolectric, outside the test
 * suite (its name does not end in Test). See ./start and the README.
 *   -Dprogram=phone|tv       which program (its launcher activity; StartTv boots the TV's Application)
 *   -Dsteps="tap:Log in|type:email=a@b.c|back|uri:keepintl://main/me|wait:2000|picture"
 *                            (tv also: phone:ann@example.com, the phone confirming the code shown)
 *   -Dsteps.file=FILE        the same steps, one per line
 * Boots the program's own Application, launches its launcher activity, follows each activity the
 * app starts, takes the steps and prints after each one the current activity with its visible views
 * and texts; "picture" saves target/start-N.png where native graphics load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Each program: its name and launcher activity. The phone's Application is named by
     * robolectric.properties, the TV's by StartTv, which ./start tv runs.
     */
    static final String[][] PROGRAMS = {
        {"phone", "com.gartetro.yoga.activity.SplashActivity"},
        {"tv", "com.gartetro.tv.yoga.intl.SplashActivity"},
    };


    static String[] program() {
        String name = System.getProperty("program", "phone");
        for (String[] p : PROGRAMS) if (p[0].equals(name)) return p;
        throw new IllegalArgumentException("unknown program " + name);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intent each activity was asked for with (a chooser's, where the system picked the app). */
    private final java.util.Map<ActivityController<? extends Activity>, Intent> requests = new java.util.HashMap<>();
    private String toast;
    private int pictures;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application " + app.getClass().getName() + " booted");
        // The person allows what the app asks for (camera, pictures, location, calendar) when it asks.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.READ_CONTACTS);
        DeviceApps.install(app);
        // The device's address book, which add-friends uploads.
        Robolectric.setupContentProvider(com.gartetro.keep.social.ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        // The device's calendar, which the schedule settings write the plan's days into.
        Robolectric.setupContentProvider(com.gartetro.keep.plan.CalendarProvider.class,
                android.provider.CalendarContract.AUTHORITY);
        // The device has a GPS fix (in London).
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(51.51);
        here.setLongitude(-0.13);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        launch(new Intent(Intent.ACTION_MAIN).setClassName(app, program()[1]));
        settle(3000);
        show("start");
        for (String step : steps()) {
            step(step);
            settle(1000);
            show(step);
        }
    }

    private static List<String> steps() throws Exception {
        List<String> steps = new ArrayList<>();
        String file = System.getProperty("steps.file", "");
        if (!file.isEmpty()) steps.addAll(Files.readAllLines(new File(file).toPath()));
        String inline = System.getProperty("steps", "");
        if (!inline.isEmpty()) steps.addAll(Arrays.asList(inline.split("\\|")));
        steps.removeIf(s -> s.trim().isEmpty() || s.trim().startsWith("#"));
        return steps;
    }

    private void step(String line) throws Exception {
        String step = line.trim();
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Activity current = stack.isEmpty() ? null : current();
        System.out.println("== Step: " + step);
        if (current == null && !step.matches("(uri|wait|photo|push|open|contact):.*|alarm|notification")) {
            System.out.println("   no activity");
        } else if (step.startsWith("tap:") || step.startsWith("hold:")) {
            // tap:<view>@left touches the view's left part (where a phone field's country code is).
            boolean left = arg.endsWith("@left");
            String key = left ? arg.substring(0, arg.length() - "@left".length()) : arg;
            View view = find(root(current), key);
            if (view == null) System.out.println("   no view " + key);
            else if (program()[0].equals("tv")) remote(view, step.startsWith("hold:"));
            else touch(view, left ? 0.1f : 0.5f, step.startsWith("hold:"));
        } else if (step.startsWith("type:")) {
            String[] kv = arg.split("=", 2);
            View view = find(root(current), kv[0]);
            // A layout holding a text field (a code input, a profile row) takes the text into it.
            if (view instanceof ViewGroup) view = firstEditText((ViewGroup) view);
            // {sent} types the last code or password the local server sent by text or mail.
            String text = kv.length > 1 ? kv[1].replace("{sent}", String.valueOf(LocalApiServer.start().lastSent())) : "";
            // A person touches the field before typing, which gives it the focus.
            if (view != null) view.requestFocus();
            if (view instanceof TextView) ((TextView) view).setText(text);
            else System.out.println("   no text view " + kv[0]);
        } else if (step.equals("back")) {
            // As a device's back key: a dialog shown over the activity takes it first (a cancelable one closes).
            Dialog dialog = dialogOf(current);
            if (dialog != null) dialog.onBackPressed();
            else current.onBackPressed();
        } else if (step.startsWith("key:")) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
            boolean taken = current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // As the device's window does: an arrow key that no view takes moves the focus that way.
            int way = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = current.getWindow().getDecorView().findFocus();
            View next = taken || way == 0 || focused == null ? null : focused.focusSearch(way);
            if (next != null) next.requestFocus(way);
        } else if (step.startsWith("scroll:")) {
            String[] kv = arg.split("=", 2);
            // A wheel picker by its id or by the row it shows at its centre, else a list.
            View list = wheel(root(current), kv[0]);
            if (list == null) list = find(root(current), kv[0]);
            if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(Integer.parseInt(kv[1]));
            else if (list instanceof WheelView) turn((WheelView) list, Integer.parseInt(kv[1]));
            else System.out.println("   no list " + kv[0]);
        } else if (step.startsWith("uri:")) {
            launch(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(arg));
        } else if (step.startsWith("phone:")) {
            View code = find(root(current), "textCodeLoginValue");
            if (code == null) System.out.println("   no login code shown");
            else System.out.println("   phone: " + TvSteps.confirmCode(arg, ((TextView) code).getText().toString()));
        } else if (step.startsWith("page:")) {
            // What a button on the shown web page sends through the JS bridge: page:<handler> <json data>.
            View web = find(root(current), "webView");
            String[] call = arg.split(" ", 2);
            if (!(web instanceof WebView)) {
                System.out.println("   no web page");
            } else {
                WebView webView = (WebView) web;
                JSONObject message = new JSONObject().put("handlerName", call[0]).put("callbackId", "start_" + line.hashCode());
                if (call.length > 1) message.put("data", call[1]);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://" + Uri.encode(message.toString()));
            }
        } else if (step.startsWith("photo:")) {
            // A picture in the device's camera folder, as its camera app leaves one: photo:<name>.
            File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
            dir.mkdirs();
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(arg.hashCode()));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            javax.imageio.ImageIO.write(image, "jpg", new File(dir, arg + ".jpg"));
        } else if (step.equals("alarm")) {
            // The alarms due next go off (the clock stays): each one's intent is sent, a repeating
            // one is set again for its next time.
            android.app.AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class);
            List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
            long due = scheduled.stream().mapToLong(org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs).min().orElse(-1);
            if (due < 0) System.out.println("   no alarm set");
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
                if (alarm.getTriggerAtMs() != due || alarm.operation == null) continue;
                System.out.println("   alarm of " + new java.util.Date(due));
                alarms.cancel(alarm.operation);
                if (alarm.getIntervalMs() > 0) alarms.setRepeating(alarm.getType(), due + alarm.getIntervalMs(), alarm.getIntervalMs(), alarm.operation);
                alarm.operation.send();
            }
        } else if (step.equals("notification")) {
            // The newest notification shown is tapped: its content intent is sent.
            android.app.NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
            android.service.notification.StatusBarNotification newest = null;
            for (android.service.notification.StatusBarNotification shown : notifications.getActiveNotifications()) {
                if (newest == null || shown.getPostTime() >= newest.getPostTime()) newest = shown;
            }
            if (newest == null) {
                System.out.println("   no notification");
            } else {
                android.app.Notification tapped = newest.getNotification();
                System.out.println("   notification \"" + tapped.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
                        + tapped.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
                if ((tapped.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) notifications.cancel(newest.getTag(), newest.getId());
                if (tapped.contentIntent != null) tapped.contentIntent.send();
            }
        } else if (step.startsWith("push:")) {
            // A push arrives: Play services hands the message ({"notification":{...},"data":{...}})
            // to the app's messaging service, its data as extras, its notification as gcm.notification.*.
            Application app = RuntimeEnvironment.getApplication();
            JSONObject message = new JSONObject(arg);
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            JSONObject data = message.optJSONObject("data");
            for (java.util.Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                push.putExtra(key, data.getString(key));
            }
            JSONObject notification = message.optJSONObject("notification");
            if (notification != null) push.putExtra("gcm.n.e", "1");
            for (java.util.Iterator<String> keys = notification == null ? null : notification.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                push.putExtra("gcm.notification." + key, notification.getString(key));
            }
            android.content.pm.ResolveInfo service = app.getPackageManager().resolveService(push, 0);
            if (service == null) System.out.println("   no messaging service");
            else Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(android.app.Service.class), push)
                    .create().startCommand(0, 1).destroy();
        } else if (step.startsWith("open:")) {
            // A link opened in the device's browser, outside the app (a GET); {sent} is the last
            // link the local server mailed; a link without a host is the local server's.
            java.net.URL link = new java.net.URL(new java.net.URL(LocalApiServer.start().getBaseUrl()), arg.replace("{sent}", String.valueOf(LocalApiServer.start().lastSent())));
            java.net.HttpURLConnection get = (java.net.HttpURLConnection) link.openConnection();
            int code = get.getResponseCode();
            try (java.io.InputStream page = code < 400 ? get.getInputStream() : get.getErrorStream()) {
                System.out.println("   browser: " + code + " " + (page == null ? "" : new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)));
            }
        } else if (step.startsWith("contact:")) {
            // A contact in the device's address book: contact:<name>=<number>.
            String[] kv = arg.split("=", 2);
            android.content.ContentValues contact = new android.content.ContentValues();
            contact.put(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, kv[0]);
            contact.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, kv.length > 1 ? kv[1] : "");
            RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
        } else if (step.equals("picture")) {

            picture(current);
        } else {
            System.out.println("   unknown step");
        }
    }

    private static View firstEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return child;
        }
        return group;
    }

    /**
     * A finger on the view: down and up at the given part of its width, at half its height, through
     * its window (scrolled into sight first, as a person would); a hold stays down for a long press.
     */
    private static void touch(View view, float across, boolean hold) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * across, y = at[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || view.getHeight() == 0 || x >= view.getRootView().getWidth() || y >= view.getRootView().getHeight()) {
            System.out.println("   not on the screen (no room for it there): nothing to touch");
            return;
        }
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The TV's remote (no touch screen): OK on the view, or on the nearest parent that takes it. */
    private static void remote(View view, boolean hold) {
        if (hold ? view.performLongClick() : view.performClick()) return;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                // A row of a list (a dialog's items): the list takes the tap.
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v != view && v.isClickable() && (hold ? v.performLongClick() : v.performClick())) return;
        }
    }

    /** The wheel picker named by its id or by the row at its centre. */
    private static WheelView wheel(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof WheelView) {
            WheelView wheel = (WheelView) view;
            View centre = match(wheel, key, false);
            if (key.equals(idName(wheel)) || centre != null && centre.getTop() <= wheel.getScrollY() + wheel.getHeight() / 2
                    && centre.getBottom() > wheel.getScrollY() + wheel.getHeight() / 2) return wheel;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WheelView found = wheel(((ViewGroup) view).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger turns the wheel until the row at the given position (0 the first) is at its centre, and lets go. */
    private static void turn(WheelView wheel, int position) {
        View rows = wheel.getChildAt(0);
        int rowHeight = ((ViewGroup) rows).getChildAt(0).getHeight();
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.scrollTo(0, position * rowHeight);
        wheel.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Runs the main looper for the given time, then follows started and finished activities; real
     * time passes too (a quarter of it), so answers from the local server come in.
     */
    private void settle(long millis) throws InterruptedException {
        for (long done = 0; done <= millis; done += 200) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            follow();
            // A device's frame tells the pre-draw listeners before it draws (leanback's entrance
            // transitions show their rows from there); Robolectric's frames draw nothing.
            if (!stack.isEmpty()) current().getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        }
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Robolectric hands out the latest start first: launch them in the order they were made.
        List<Intent> started = new ArrayList<>();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        started.forEach(this::launch);
        // A finished activity leaves the stack wherever it is (a splash under the screen it opened).
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) remove(i);
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            remove(stack.size() - 1);
            if (!stack.isEmpty()) {
                try {
                    // One started for a result hands it to the activity below, as the system does.
                    shadowOf(current()).receiveResult(requests.getOrDefault(top, top.getIntent()), shadowOf(top.get()).getResultCode(),
                            shadowOf(top.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                stack.get(stack.size() - 1).restart().resume();
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            while ((next = shadowOf(c.get()).getNextStartedActivity()) != null) {
                launch(next);
                break;
            }
        }
    }

    /** Ends the activity at the stack's index (pausing it first when it is on top). */
    private void remove(int index) {
        ActivityController<? extends Activity> gone = stack.remove(index);
        System.out.println("   finished " + gone.get().getClass().getName());
        if (index == stack.size()) gone.pause().stop();
        gone.destroy();
    }

    private void launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Intent asked = intent;
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            // The system's chooser: the one app that takes it opens, its result answers the chooser.
            intent = new Intent((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        if (intent.getComponent() == null) {
            var info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("   no activity for " + intent);
                return;
            }
            // A copy: the asked intent stays as the app made it, so its result finds its way back.
            intent = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo activityInfo = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            // The app's activities share one task: its flags and launch modes act on the stack.
            int flags = intent.getFlags();
            boolean singleTop = activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            int size = stack.size();
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // The task is cleared: every activity in it ends.
                while (!stack.isEmpty()) remove(stack.size() - 1);
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // The activities over the newest one of the class end; a single-top one takes the
                // intent, any other ends too and starts anew.
                int found = stack.size() - 1;
                while (found >= 0 && stack.get(found).get().getClass() != type) found--;
                while (found >= 0 && stack.size() - 1 > found) remove(stack.size() - 1);
                if (found >= 0 && !singleTop) remove(found);
            }
            if (singleTop && !stack.isEmpty() && current().getClass() == type) {
                // A single-top activity on top gets the intent (brought back first when the
                // activities over it just ended).
                System.out.println("   new intent for " + type.getName());
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                if (stack.size() == size) top.pause().newIntent(intent).resume();
                else top.newIntent(intent).restart().resume();
                return;
            }
            System.out.println("   started " + type.getName() + (intent.getData() == null ? "" : " " + intent.getData()));
            if (!stack.isEmpty() && stack.size() == size) stack.get(stack.size() - 1).pause().stop();
            // The phone turns as the activity's manifest asks (the player is landscape); a TV stays landscape.
            if (!"tv".equals(program()[0])) RuntimeEnvironment.setQualifiers(activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent);
            requests.put(started, asked);
            stack.add(started.setup());
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.out.println("   no class " + intent.getComponent().getClassName());
        } catch (RuntimeException e) {
            System.out.println("   " + intent.getComponent().getClassName() + " failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** The views of the popup or dialog showing over the activity, else the activity's. */
    private static View root(Activity activity) {
        List<View> windows = windows(activity);
        return windows.get(windows.size() - 1);
    }

    /** The activity's window, then the dialog and the popup (a menu) showing over it. */
    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        Dialog dialog = dialogOf(activity);
        if (dialog != null) windows.add(dialog.getWindow().getDecorView());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == activity) {
            windows.add(popup.getContentView().getRootView());
        }
        return windows;
    }

    private static Dialog dialogOf(Activity activity) {
        // The last shown dialog still showing is on top (one closed uncovers the one below it).
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog dialog = null;
        for (int i = shown.size() - 1; i >= 0 && dialog == null; i--) {
            if (shown.get(i).isShowing()) dialog = shown.get(i);
        }
        if (dialog == null) return null;
        return activityOf(dialog.getContext()) == activity ? dialog : null;
    }

    private static Context activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private void show(String after) {
        String latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(toast)) System.out.println("   toast \"" + latest + "\"");
        toast = latest;
        if (stack.isEmpty()) {
            System.out.println("== No activity after " + after);
            return;
        }
        Activity activity = current();
        System.out.println("== Screen after " + after + ": " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            System.out.println("  Dialog " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "    ");
        }
        List<View> windows = windows(activity);
        if (windows.size() > (dialog == null ? 1 : 2)) {
            System.out.println("  Popup");
            print(windows.get(windows.size() - 1), "    ");
        }
    }

    private void picture(Activity activity) {
        View root = activity.getWindow().getDecorView();
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The screen: the activity, then the dialog (dimming what is behind it) and the popup over it.
            for (View window : windows(activity)) {
                Rect at = new Rect(0, 0, window.getWidth(), window.getHeight());
                if (window != root && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                    // Placed as the window manager places it (a dialog in the middle, a popup at its x, y).
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                    if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                    }
                    Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            params.x, params.y, at);
                }
                canvas.save();
                canvas.translate(at.left, at.top);
                window.draw(canvas);
                canvas.restore();
            }
            File file = new File("target/start-" + (++pictures) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("   no picture here (" + e + "); the views above are the screen");
        }
    }

    /**
     * The view with the id, text or hint, one on the screen first (not on a pager's other page);
     * <parent>/<view> takes the one inside the named parent; <view>#<n> the n-th on the screen.
     */
    private static View find(View view, String key) {
        String[] nth = key.split("#(?=\\d+$)");
        if (nth.length == 2) return nth(view, nth[0], new int[] {Integer.parseInt(nth[1])});
        for (boolean onScreen : new boolean[] {true, false}) {
            int slash = key.indexOf('/');
            View parent = slash > 0 ? match(view, key.substring(0, slash), onScreen) : null;
            View inside = parent == null ? null : match(parent, key.substring(slash + 1), onScreen);
            View found = inside != null ? inside : match(view, key, onScreen);
            if (found != null) return found;
        }
        return null;
    }

    /** The n-th view on the screen with the id or text, in the screen's order (n counts down in left). */
    private static View nth(View view, String key, int[] left) {
        View found = match(view, key, true);
        if (found == view) return --left[0] == 0 ? view : null;
        for (int i = 0; found != null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inside = nth(((ViewGroup) view).getChildAt(i), key, left);
            if (inside != null) return inside;
        }
        return null;
    }

    private static View match(View view, String key, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) return null;
        if (key.equals(idName(view))) return view;
        // A text view by its text, or by its first line where it shows two (a row's name over its note).
        if (view instanceof TextView && !(view instanceof EditText) && (key.contentEquals(((TextView) view).getText())
                || ((TextView) view).getText().toString().startsWith(key + "\n"))) return view;
        if (view instanceof EditText && (key.contentEquals(((EditText) view).getText())
                || key.contentEquals(((EditText) view).getHint() == null ? "" : ((EditText) view).getHint()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = match(((ViewGroup) view).getChildAt(i), key, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        String text = "";
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            text = " \"" + t + "\"" + (t.length() == 0 && hint != null ? " hint \"" + hint + "\"" : "");
        }
        if (view instanceof WebView) text = " " + ((WebView) view).getUrl();
        // A switch or check box tells its state.
        if (view instanceof android.widget.CompoundButton) text += ((android.widget.CompoundButton) view).isChecked() ? " on" : " off";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
