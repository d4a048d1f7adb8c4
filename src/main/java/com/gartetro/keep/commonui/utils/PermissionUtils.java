/*
 * Requests groups of runtime permissions through RxPermissions and reacts to one combined result.
 * If all are granted, the caller's callback runs; a denial the user can still reverse shows a
 * toast; a denial with no rationale opens a dialog that leads to the app's permission settings.
 * Each public method only picks the permission list, and requestPermissions derives the message
 * from that list up front.
 */
package com.gartetro.keep.commonui.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.commonui.widget.CustomDialog;
import com.gartetro.keep.domain.R;
import com.gartetro.keep.domain.utils.AppInfoUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    public interface PermissionCallback {
        void success();
    }

    public static void requestCameraAndStorage(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestStorage(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void requestCalendar(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR);

    }

    public static void requestContacts(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback,
                Manifest.permission.READ_CONTACTS);
    }

    public static void requestLocation(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @SuppressLint("CheckResult")
    private static void requestPermissions(final Activity activity, final PermissionCallback callback, String... permissionDesired) {
        // Computed before the request, so one string id serves the toast, the settings dialog and
        // the fallback for other activity types.
        final int deniedMessage = getDeniedMessage(permissionDesired);
        // RxPermissions needs a FragmentActivity; any other Activity gets no request, only the
        // denial toast, and the callback is not run.
        if (activity instanceof FragmentActivity) {
            new RxPermissions((FragmentActivity) activity)
                    .requestEachCombined(permissionDesired)
                    .subscribe((Consumer<Permission>) permission -> handlePermissionResult(callback, deniedMessage, activity, permission));
        } else {
            ToastUtils.show(deniedMessage);
        }
    }

    private static void handlePermissionResult(PermissionCallback callback, int deniedMessage, Activity activity, Permission permission) throws Exception {
        boolean permitted = permission.granted;
        if (permitted) {
            if (callback != null) {
                callback.success();
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.show(deniedMessage);
        } else {
            showSettingsDialog(activity, deniedMessage);
        }
    }

    private static void showSettingsDialog(Context context, @StringRes int errorStringId) {
        new CustomDialog.Builder(context)
                .contentRes(errorStringId)
                .secondaryActionRes(R.string.intl_cancel)
                .mainActionRes(R.string.intl_go_to_permission_setting)
                .mainActionListenerBuilder(dialog -> openAppSettings(context, dialog))
                .createDialog()
                .show();
    }

    private static void openAppSettings(Context context, CustomDialog dialog) {
        AppInfoUtils.openPermissionSettings(context);
    }

    @StringRes
    private static int getDeniedMessage(String[] permissionDesired) {
        // Fallback for lists that match none of the checks below, such as the one from
        // requestLocation.
        int message = R.string.intl_permission_tips;
        List<String> permissions = new ArrayList<>(Arrays.asList(permissionDesired));
        // Checks run in priority order and the first match wins: camera plus storage yields the
        // camera message, and calendar comes before everything else.
        if (permissions.contains(Manifest.permission.WRITE_CALENDAR)
                || permissions.contains(Manifest.permission.READ_CALENDAR)) {
            message = R.string.intl_calendar_denied;
        } else if (permissions.contains(Manifest.permission.CAMERA)) {
            message = R.string.intl_camera_denied;
        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            message = R.string.intl_storage_denied;
        } else if (permissions.contains(Manifest.permission.READ_CONTACTS)) {
            message = R.string.permission_tips_read_contacts;
        }
        return message;
    }

}
