/*
 * Registers two activities with the shadowed package manager so that the app's picture intents
 * resolve to them. The first answers GET_CONTENT and PICK for image types and returns the file of
 * the newest image in the media store, or no data when there is none. The second answers
 * IMAGE_CAPTURE by drawing a 320×240 cyan JPEG into the URI passed as EXTRA_OUTPUT. install must
 * run before the app sends those intents.
 */
package com.gartetro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * The device's own picture apps, which the start stands in for (the host's part): a gallery that
 * hands back the newest picture of the media store, and a camera app that takes a plain picture
 * into the file it is given.
 */
public final class DeviceApps {

    private DeviceApps() {}

    public static void install(Application app) {
        add(app, Gallery.class, filter(Intent.ACTION_GET_CONTENT), filter(Intent.ACTION_PICK));
        add(app, CameraApp.class, filter(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            try {
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
        }
        return filter;
    }

    private static void add(Application app, Class<? extends Activity> type, IntentFilter... filters) {
        ComponentName name = new ComponentName(app, type);
        // The activity must be known to the package manager before filters can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
        for (IntentFilter filter : filters) {
            try {
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Gallery extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Sorting by DATE_ADDED descending puts the newest image first; only its DATA column,
            // the file path, is read.
            try (Cursor newest = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                // With no cursor or no rows, no result is set, so the caller receives the default
                // RESULT_CANCELED when the activity finishes.
                if (newest != null && newest.moveToFirst()) {
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(newest.getString(0)))));
                }
            }
            // Finishing inside onCreate returns at once, and the result goes back to the activity
            // that started it.
            finish();
        }
    }

    public static class CameraApp extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // EXTRA_OUTPUT is the caller's URI for the picture; the image is drawn with java.awt
            // because the test runs on the JVM.
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.CYAN);
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            // RESULT_OK is set only after the JPEG has been written. On any failure the error is
            // printed and the default cancelled result stays.
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                ImageIO.write(image, "jpg", out);
                setResult(RESULT_OK);
            } catch (Exception e) {
                System.out.println("   camera app: " + e);
            }
            finish();
        }
    }
}
