/*
 * Uploads local image files one at a time on a background thread, trying each up to five times,
 * and keeps each path's server URL in insertion order. Each try hands the file to QiniuUploader,
 * then waits on a shared lock for up to 60 seconds until the upload callback notifies it. status
 * tells the loop whether the try worked. Progress and the final result are posted to the main
 * thread, and the first path that fails every try ends the batch.
 */
package com.gartetro.keep.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gartetro.keep.common.utils.ThreadUtils;
import com.gartetro.keep.logger.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BatchImageUploader {
    private int completedCount;
    private final Object lock = new Object();
    private StringBuilder errorLog = new StringBuilder();
    /**
     * Keyed by path, so a path listed twice leaves one entry, and reportResult then reports an
     * error.
     */
    private Map<String, String> resultMap = new LinkedHashMap<>();
    /**
     * 2 while a try is pending, 1 after success, -1 after failure; a try with no callback leaves
     * 2.
     */
    private int status = 0;
    private int totalCount;
    private List<String> urls;

    public interface BatchUploadListener {
        void onComplete(List<String> list);

        void onError(int i, String str);

        void onProgress(int i, int i2);
    }

    public BatchImageUploader(List<String> originalUrls) {
        this.urls = originalUrls;
        this.totalCount = originalUrls.size();
    }

    @Nullable
    public List<String> collectResults(List<String> originalUrlList) {
        for (String originalUrl : originalUrlList) {
            if (TextUtils.isEmpty(this.resultMap.get(originalUrl))) {
                return null;
            }
        }
        return new ArrayList<>(this.resultMap.values());
    }

    public void start(BatchUploadListener listener) {
        ThreadUtils.runOnBackground(() -> runUploads(listener));
    }

    private void runUploads(BatchUploadListener listener) {
        for (String url : this.urls) {
            for (int count = 5; count > 0; count--) {
                // Starting the upload inside the lock means an early callback blocks on the lock
                // until wait releases it, so its notify is not lost.
                synchronized (this.lock) {
                    uploadOne(url);
                    try {
                        this.lock.wait(60000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        this.errorLog.append(e.toString());
                    }
                }
                // A failed or timed-out try pauses one second; after the fifth, the outer check
                // stops the batch and later paths are never tried.
                if (1 != this.status) {
                    AppLogger.debug("ImageLoader", "Retry in 1 second..." + (count - 1) + " times left...");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                        this.errorLog.append(e2.toString());
                    }
                } else {
                    if (listener != null) {
                        // Captured as i so each posted event keeps its own count, e.g. 2 of 3
                        // after the second path.
                        int i = this.completedCount + 1;
                        this.completedCount = i;
                        // Listeners show the progress on screen, so it is told on the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(i, this.totalCount));
                    }
                    break;
                }
            }
            if (1 != this.status) {
                break;
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> reportResult(listener));
        }
    }

    private void reportResult(BatchUploadListener listener) {
        // An empty list passes and gets an empty onComplete; otherwise onError gets the last
        // status, -1 or 2, and all gathered messages.
        if (this.resultMap.size() == this.urls.size()) {
            listener.onComplete(new ArrayList<>(this.resultMap.values()));
        } else {
            listener.onError(this.status, this.errorLog.toString());
        }
    }

    private void uploadOne(final String localUri) {
        this.status = 2;
        File uploadFile = new File(localUri);
        // For a missing file no callback fires, so that try waits the full 60 seconds with status
        // 2.
        if (uploadFile.exists()) {
            QiniuUploader.upload(uploadFile, new QiniuUploader.UploadListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(String serverUrl) {
                    resultMap.put(localUri, serverUrl);
                    status = 1;
                    synchronized (lock) {
                        lock.notify();
                    }
                }

                @Override
                public void onFailure(int failureCallFrom, String message) {
                    onUploadError(message + " | in step: " + failureCallFrom);
                }
            });
        }
    }

    private void onUploadError(String currentErrorMessage) {
        this.status = -1;
        this.errorLog.append(currentErrorMessage);
        synchronized (this.lock) {
            this.lock.notify();
        }
    }
}
