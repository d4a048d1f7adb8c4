package com.gartetro.keep.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gartetro.component.FeatureBaseComponent;
import com.gartetro.keep.QiniuTokenProvider;
import com.gartetro.keep.common.utils.ToastUtils;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.data.model.common.QiNiuTokenEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.featurebase.R;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploader {

    public interface UploadListener {
        void onFailure(int i, String str);

        void onProgress(int i);

        void onSuccess(String str);
    }

    /**
     * Defaults to picture/jpg with scene entry_post, and that scene makes the upload decode the
     * image to measure it.
     */
    public static void upload(File file, UploadListener uploadListener) {
        upload(file, "picture", "jpg", uploadListener, "entry_post");
    }

    public static void upload(File file, String dataTpe, String extension, UploadListener listener) {
        upload(file, dataTpe, extension, listener, null);
    }

    public static void upload(File file, String dataTpe, String extension, UploadListener listener, String scene) {
        upload(file, dataTpe, extension, listener, scene, null);
    }

    public static void upload(final File file, final String dataTpe, final String extension, final UploadListener listener, final String scene, final String imgSize) {
        QiniuTokenProvider.requestToken(new QiniuTokenProvider.TokenCallback() {
            @Override
            public void onSuccess(QiNiuTokenEntity.QiNiuTokenData tokenData) {
                int width = 0;
                int height = 0;
                // The full bitmap is decoded only for entry_post, then recycled. Other scenes, and
                // files that fail to decode, pass 0×0 to the path builder.
                if ("entry_post".equals(scene)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                        bitmap.recycle();
                    }
                }
                final String token = tokenData.getToken();
                final String responseHost = tokenData.getOrigin();
                // The key is dataTpe followed by the built path, e.g. "picture" + path.
                QiniuUploader.doUpload(new UploadManager(new Configuration.Builder().zone(FixedZone.zone0).build()), file, responseHost, dataTpe + AppUtils.buildUploadPathWithSize(FeatureBaseComponent.Companion.getContext(), extension, width, height), token, listener);
            }

            @Override
            public void onError(Throwable e) {
                // The first onFailure argument marks the step: 1 for the token request, 2 for the
                // upload.
                listener.onFailure(1, ResourceUtils.getString(R.string.get_token_fail) + e.getMessage());
            }
        }, false, scene, imgSize);
    }

    private static void doUpload(UploadManager uploadManager, File file, final String responseHost, String key, String token, final UploadListener listener) {
            uploadManager.put(file, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    QiniuUploader.handleUploadResult(responseHost, listener, key, info, response);
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    QiniuUploader.handleProgress(listener, key, percent);
                }
            }, null));
    }

    private static void handleUploadResult(String responseHost, UploadListener listener, String key, ResponseInfo info, JSONObject response) {
        // If the response has no readable key, onSuccess still fires, with null.
        if (info.isOK()) {
            String resultPath = null;
            try {
                resultPath = responseHost + "/" + response.get("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onSuccess(resultPath);
            return;
        }
        String errorMessage = ResourceUtils.getString(R.string.intl_photo_upload_failed) + ":" + info.error;
        // A failed upload clears the stored token data and shows a toast here, before the listener
        // is told.
        PreferenceManager.INSTANCE.getSystemDataProvider().setQiNiuTokenData((QiNiuTokenEntity.QiNiuTokenData) null);
        PreferenceManager.INSTANCE.getSystemDataProvider().save();
        ToastUtils.show(errorMessage);
        listener.onFailure(2, errorMessage);
    }

    private static void handleProgress(UploadListener listener, String key, double percent) {
        Log.d("Qiniu Upload", key + ": " + percent);
        // percent runs 0.0–1.0 and is truncated, not rounded: 0.999 gives 99.
        listener.onProgress((int) (100.0d * percent));
    }
}
