/*
 * Static helpers used across the app: building time-bucketed upload paths and reading image sizes
 * back from them, checking the expiry of a dot-separated token, wiping the app's private data
 * directory, hiding the soft keyboard, and reading the application label. buildJpgUploadPath and
 * buildUploadPath both funnel into buildUploadPathWithSize, whose size suffix is the form
 * parseImageSize looks for. The class holds no fields; each method works from its arguments, the
 * device clock and the shared preference singleton.
 */
package com.gartetro.keep.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.StringRes;

import com.gartetro.keep.common.utils.crypto.Md5Util;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.featurebase.R;

import java.io.File;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用工具类
 */

public class AppUtils {

    /**
     * Called once at startup; AppUtils keeps no state, so there is nothing to set up.
     */
    public static void init() {
    }

    public static String buildJpgUploadPath(Context context) {
        return buildUploadPath(context, "jpg");
    }

    public static String buildUploadPath(Context context, String extension) {
        return buildUploadPathWithSize(context, extension, 0, 0);
    }

    public static String buildUploadPathWithSize(Context context, String extension, int width, int height) {
        // The file key mixes the current millisecond, the device's Android ID and the stored user
        // id, so two uploads from one user on one device get different keys unless made in the
        // same millisecond.
        String timestamp = System.currentTimeMillis() + "";
        String androidId = getAndroidId(context);
        String userId = PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId();

        String target = timestamp + androidId + userId;

        String key = Md5Util.md5(target);

        // If the digest comes back empty, the raw concatenation is used as the key so the name
        // part is not blank.
        if (TextUtils.isEmpty(key)) {
            key = target;
        }

        String date, mouth, day, hour = null;

        Calendar c = Calendar.getInstance();
        date = c.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from 0, hence the +1; month, day and hour are zero-padded to two
        // digits, e.g. month index 2 becomes "03" and hour 9 becomes "09".
        if (c.get(Calendar.MONTH) + 1 > 9) {
            mouth = "" + (c.get(Calendar.MONTH) + 1);
        } else {
            mouth = "0" + (c.get(Calendar.MONTH) + 1);
        }

        if (c.get(Calendar.DAY_OF_MONTH) >= 10) {
            day = c.get(Calendar.DAY_OF_MONTH) + "";
        } else {
            day = "0" + c.get(Calendar.DAY_OF_MONTH);
        }

        if (c.get(Calendar.HOUR_OF_DAY) >= 10) {
            hour = c.get(Calendar.HOUR_OF_DAY) + "";
        } else {
            hour = "0" + c.get(Calendar.HOUR_OF_DAY);
        }

        // If either dimension is 0 the size suffix is dropped: width 640, height 480 and extension
        // jpg end the path in "/<hour>/<key>_640x480.jpg", while 640 and 0 give
        // "/<hour>/<key>.jpg".
        if (width == 0 || height == 0) {
            return "/" + date + "/" + mouth + "/" + day + "/" + hour + "/" + key + "." + extension;
        }

        return "/" + date + "/" + mouth + "/" + day + "/" + hour + "/" + key + "_" + width + "x" + height + "." + extension;
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    private static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Reads back the "_<width>x<height>.<ext>" suffix written by buildUploadPathWithSize, using
     * the first match; "/a/b_640x480.jpg" yields {640, 480}, while a path without the suffix, or
     * with an extension other than lower-case jpg, jpeg, png or webp, yields {0, 0}.
     */
    public static int[] parseImageSize(String filePath) {
        int[] size = {0, 0};
        Matcher matcher = Pattern.compile("_(\\d+)x(\\d+)\\.(jpg|jpeg|png|webp)").matcher(filePath);
        if (matcher.find()) {
            size[0] = Integer.parseInt(matcher.group(1));
            size[1] = Integer.parseInt(matcher.group(2));
        }

        return size;
    }

    /**
     * 判断token是否可用
     *
     * @param encodeToken token
     * @return true：可用，false：不可用
     */
    public static boolean isTokenValid(String encodeToken) {
        if (!TextUtils.isEmpty(encodeToken)) {
            String[] parts = encodeToken.split("\\.");
            JSONObject jsonObject;
            try {
                // The middle dot-separated segment is read as URL-safe Base64 JSON; a token with
                // no dot or an undecodable segment throws and lands in the outer catch, returning
                // false.
                byte[] decode = Base64.decode(parts[1], Base64.URL_SAFE);
                String originData = new String(decode);
                try {
                    jsonObject = new JSONObject(originData);
                    // exp is in seconds, so the millisecond clock is divided by 1000; the token
                    // counts as expired only once now is strictly past exp.
                    long exp = jsonObject.getLong("exp");
                    long timeInMillis = Calendar.getInstance().getTimeInMillis();
                    long nowTime = timeInMillis / 1000;
                    if (nowTime > exp) {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                Log.e("Exception", e.getLocalizedMessage());
                return false;
            }
        }

        return false;
    }

    public static void clearAppCache(Context context) {
        File cache = context.getCacheDir();
        // The parent of the cache directory is the app's private data root, so every entry
        // directly under it except "lib" is removed, not only the cache.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFileTree(new File(appDir, s));
                }
            }
        }
    }

    /**
     * 尽量不要写这样的方法，影响非常大
     */
    private static boolean deleteFileTree(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory; the walk
        // stops at the first failed child and reports false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String s : children)
                if (!deleteFileTree(new File(dir, s))) return false;
        }

        // Any path containing NotDeleteWhenLogout.xml or alarm.xml is reported as deleted without
        // being touched, so those files survive.
        return (dir != null && (dir.toString().contains("NotDeleteWhenLogout.xml") || dir.toString().contains("alarm.xml")))
                || (dir != null && dir.delete());
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token comes from the focused view; with nothing focused there is no
            // keyboard target, so it returns.
            View view = activity.getCurrentFocus();
            if (view == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        final String appName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return appName;
    }

    /**
     * Looks up the string, then swaps every occurrence of the keep_app_name string in it for the
     * label from getAppName.
     */
    public static String getStringWithAppName(Context context, @StringRes int id) {
        String source = context.getString(id);
        return source.replace(context.getString(R.string.keep_app_name), getAppName(context));
    }
}
