/*
 * Fetches the user's training-coin data, racing the request against a 3-second main-thread timer
 * that reports null if nothing has been delivered by then. While the server answers status 100069,
 * the request is retried after 1 second until the timeout sets timedOut. Other failures report
 * null at once. A success is passed on only when it carries a non-empty coin list. The flag
 * resultDelivered is what lets the timer tell whether a result already went out.
 */
package com.gartetro.keep.badge;

import android.os.Handler;
import android.os.Looper;

import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.coins.TrainingEarnCoinsData;
import com.gartetro.keep.data.model.coins.TrainingEarnCoinsEntity;

public class TrainingCoinsLoader {

    public interface CoinsCallback {
        void onResult(TrainingEarnCoinsData coinsData);
    }

    private final CoinsCallback callback;

    private boolean resultDelivered;

    private boolean timedOut;

    public TrainingCoinsLoader(CoinsCallback callback) {
        this.callback = callback;
    }

    public void load() {
        // 3秒超时
        new Handler(Looper.getMainLooper()).postDelayed(this::onTimeout, 3000L);
        requestCoins();
    }

    private void onTimeout() {
        if (!resultDelivered) {
            timedOut = true;
            callback.onResult(null);
        }
    }

    /**
     * Each scheduled retry comes back here, and this check stops the chain once the timeout has
     * fired.
     */
    private void requestCoins() {
        if (timedOut) {
            return;
        }
        RestDataSource.INSTANCE.getTrainingService().getTrainingCoins().enqueue(new ResponseCallback<TrainingEarnCoinsEntity>(false) {
            @Override
            public void onSuccess(TrainingEarnCoinsEntity entity) {
                // When the data or its coin list is missing or empty, nothing is delivered here,
                // so the caller hears nothing until the timer reports null after 3 seconds.
                if (entity.getData() != null && entity.getData().getCoins() != null && !entity.getData().getCoins().isEmpty()) {
                    deliverResult(entity.getData());
                }
            }

            @Override
            public void onFailure(int httpStatusCode) {
                if (100069 == httpStatusCode) {
                    // 1秒后再次发起请求
                    new Handler(Looper.getMainLooper()).postDelayed(TrainingCoinsLoader.this::requestCoins, 1000L);
                } else {
                    deliverResult(null);
                }
            }
        });
    }

    /**
     * The flag is set before the callback so that a timer firing later skips its null report.
     */
    private void deliverResult(TrainingEarnCoinsData coinsData) {
        resultDelivered = true;
        callback.onResult(coinsData);
    }
}
