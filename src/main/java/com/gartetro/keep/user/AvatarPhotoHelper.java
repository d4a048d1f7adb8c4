/*
 * Runs the media steps of an avatar change: it opens the camera or an image chooser, hands the
 * chosen image to the router's CameraService for cropping, and uploads the cropped file to Qiniu
 * storage. An upload fetches a token from QiniuTokenProvider and puts the file under an
 * "avatar"-prefixed key. The public URL is then built from the token's origin and the returned
 * key, and is either saved locally at once or saved after a server profile update. Request codes
 * 203, 201 and 102 are the ones AvatarSelectAndUploadActivity checks in onActivityResult.
 */
package com.gartetro.keep.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.CameraService;
import com.gartetro.keep.QiniuTokenProvider;
import com.gartetro.keep.common.utils.DateUtils;
import com.gartetro.keep.common.utils.FileUriUtils;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.commonui.utils.PermissionUtils;
import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.common.QiNiuTokenEntity;
import com.gartetro.keep.utils.QiniuUploader;
import com.gartetro.keep.data.model.login.LoginResponseEntity;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.domain.utils.DomainLogger;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.logger.AppLogger;
import com.gartetro.keep.utils.AppUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarPhotoHelper {

    /**
     * A FailureCallback hears every failure through onFailure. A plain SuccessCallback gets a
     * toast on some failures and no signal at all on a token error or a rejected profile update.
     */
    public interface FailureCallback extends SuccessCallback {
        void onFailure();
    }

    public interface SuccessCallback {
        void onSuccess(String str);
    }

    public static void cropImage(Activity activity, Uri srcPhotoUri) {
        CameraService cameraService = KRouter.INSTANCE.getService(CameraService.class);
        // With no registered CameraService or a null URI nothing starts, so no code-102 crop
        // result ever comes back.
        if (cameraService != null && srcPhotoUri != null) {
            cameraService.startCrop(activity, 102, srcPhotoUri);
        }
    }

    private static void uploadAvatarFile(final Context context, final File avatarFile, final boolean justChangeAvatar, final SuccessCallback callback) {
        // A null or deleted file ends here before any token is requested.
        if (avatarFile == null || !avatarFile.exists()) {
            if (callback instanceof FailureCallback) {
                ((FailureCallback) callback).onFailure();
            } else {
                ToastUtils.show(R.string.intl_local_image_miss);
            }
            return;
        }
        // The loading toast appears before the token request, so it shows even when that request
        // then fails.
        ToastUtils.show(R.string.intl_loading);
        QiniuTokenProvider.requestToken(new QiniuTokenProvider.TokenCallback() {
            @Override
            public void onSuccess(QiNiuTokenEntity.QiNiuTokenData tokenData) {
                String token = tokenData.getToken();
                final String responseHost = tokenData.getOrigin();
                UploadManager uploadManager = new UploadManager(QiniuUploader.uploadConfiguration());
                // No upload options are passed, so this path reports no progress, only completion.
                uploadManager.put(avatarFile, "avatar" + AppUtils.buildJpgUploadPath(context), token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        AvatarPhotoHelper.updateServerAvatar(callback, info, response, responseHost, justChangeAvatar);
                    }
                }, null);
            }

            @Override
            public void onError(Throwable e) {
                // Only a FailureCallback learns of a token failure; a plain SuccessCallback gets
                // neither a call nor a toast.
                if (callback instanceof FailureCallback) {
                    ((FailureCallback) callback).onFailure();
                }
            }
        });
    }

    /**
     * A null or empty path is dropped with no callback at all, so a caller waiting for onSuccess
     * or onFailure must check the path first.
     */
    public static void uploadAvatar(Context context, String avatarPath, boolean justChangeAvatar, SuccessCallback callback) {
        if (!TextUtils.isEmpty(avatarPath)) {
            uploadAvatarFile(context, new File(avatarPath), justChangeAvatar, callback);
        }
    }

    /**
     * Runs from the Qiniu completion handler. In both branches the caller is called back before
     * the new URL is saved to local user info.
     */
    private static void updateServerAvatar(final SuccessCallback callback, ResponseInfo info, JSONObject response, String responseHost, final boolean justChangeAvatar) {
        if (info.isOK()) {
            try {
                UserProfileEntity entity = new UserProfileEntity();
                // Origin O and key "avatarX.jpg" give "O/avatarX.jpg". A response without "key"
                // throws JSONException and goes to the catch below.
                final String avatarUrl = responseHost + "/" + response.get("key");
                entity.setAvatar(avatarUrl);
                // With justChangeAvatar the entity built above is never sent; only local user info
                // changes.
                if (justChangeAvatar) {
                    callback.onSuccess(avatarUrl);
                    PreferenceManager.INSTANCE.getUserInfoDataProvider().setAvatar(avatarUrl);
                    PreferenceManager.INSTANCE.getUserInfoDataProvider().save();
                    return;
                }
                // The sent entity has only its avatar set, and the local copy changes only once
                // the server accepts it.
                RestDataSource.INSTANCE.getAccountService().updateProfile(entity).enqueue(new ResponseCallback<LoginResponseEntity>() {
                    @Override
                    public void onSuccess(LoginResponseEntity data) {
                        callback.onSuccess(avatarUrl);
                        PreferenceManager.INSTANCE.getUserInfoDataProvider().setAvatar(avatarUrl);
                        PreferenceManager.INSTANCE.getUserInfoDataProvider().save();
                    }

                    @Override
                    public void onFailure(int status) {
                        super.onFailure(status);
                        if (callback instanceof FailureCallback) {
                            ((FailureCallback) callback).onFailure();
                        }
                    }
                });
            } catch (JSONException e) {
                if (callback instanceof FailureCallback) {
                    ((FailureCallback) callback).onFailure();
                } else {
                    ToastUtils.show(R.string.intl_photo_upload_failed);
                }
                e.printStackTrace();
                DomainLogger.logError(AvatarPhotoHelper.class, "changeServerAvatarUrl", e.getMessage());
            }
        } else {
            if (callback instanceof FailureCallback) {
                ((FailureCallback) callback).onFailure();
            } else {
                ToastUtils.show(R.string.intl_photo_upload_failed);
            }
            // A failed upload clears the stored Qiniu token data and saves that change, as
            // QiniuUploader does on its own failures.
            PreferenceManager.INSTANCE.getSystemDataProvider().setQiNiuTokenData((QiNiuTokenEntity.QiNiuTokenData) null);
            PreferenceManager.INSTANCE.getSystemDataProvider().save();
            DomainLogger.logError(AvatarPhotoHelper.class, "changeServerAvatarUrl", info.toString());
        }
    }

    /**
     * Only a path and its URI are made; the file itself is left for the camera app to write.
     */
    public static Uri createCaptureUri(Context context) {
        return getUriForFile(context, createImageFile());
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileUriUtils.getUriForFile(context, file);
    }

    public static File createImageFile() {
        // The name is the current time down to the second, so two captures in the same second
        // share one file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), DateUtils.INSTANCE.formatTimeUsUtc("yyyyMMdd-HHmmss", System.currentTimeMillis()) + ".jpg");
    }

    public static void takePhoto(Activity activity, Uri photoUri) {
        takePhotoForResult(activity, photoUri, 203);
    }

    public static void takePhotoForResult(Activity activity, Uri photoUri, int requestCode) {
        // The camera is launched only from the callback given to requestCameraAndStorage.
        PermissionUtils.requestCameraAndStorage(activity, () -> launchCamera(activity, photoUri, requestCode));
    }

    private static void launchCamera(Activity activity, Uri photoUri, int requestCode) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // When no installed app handles image capture, only a toast is shown and no result comes
        // back.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The camera writes the photo to this URI rather than into the result intent, which is
            // why callers must keep photoUri.
            intent.putExtra("output", photoUri);
            intent.setFlags(3);
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        ToastUtils.show(R.string.intl_camera_not_found);
    }

    public static void pickFromAlbum(Activity activity) {
        pickFromAlbumForResult(activity, 201);
    }

    public static void pickFromAlbumForResult(Activity activity, int requestCode) {
        // If starting GET_CONTENT throws, the PICK action on the external images store is tried
        // with the same request code. If that throws too, a permission toast is the only outcome.
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            activity.startActivityForResult(Intent.createChooser(intent, ResourceUtils.getString(R.string.intl_choose_picture)), requestCode);
        } catch (Exception e) {
            AppLogger.error("startAlbum", "error with get_content:" + e.getMessage());
            try {
                Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent2.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(intent2, ResourceUtils.getString(R.string.intl_choose_picture)), requestCode);
            } catch (Exception e2) {
                AppLogger.error("startAlbum", "error with pick:" + e2.getMessage());
                ToastUtils.show(R.string.intl_open_photo_fail_please_check_permission);
            }
        }
    }
}
