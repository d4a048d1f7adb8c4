/*
 * Fetches the badge list for a caller, racing the network request against a 3-second main-thread
 * timer. load starts both; onTimeout reports null if no result has arrived yet, and sets timedOut
 * so that no further retries are issued. While the server answers with status 100069, the request
 * is retried after 1 second. Any other failure reports null, and a success reports the entity's
 * badges.
 */
package com.gartetro.keep.badge;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.person.BadgesWallEntity;
import com.gartetro.keep.data.model.training.BadgeEntity;

import java.util.List;

public class BadgeLoader {

    public interface BadgeCallback {
        void onResult(@Nullable List<BadgesWallEntity.BadgeData> badgeDataList);
    }

    private final BadgeCallback callback;

    private boolean resultDelivered;

    private boolean timedOut;

    public BadgeLoader(BadgeCallback callback) {
        this.callback = callback;
    }

    /**
     * The timer is posted before the first request, so the 3 seconds cover every retry made in
     * that time.
     */
    public void load() {
        // 3秒超时
        new Handler(Looper.getMainLooper()).postDelayed(this::onTimeout, 3000L);
        requestBadges();
    }

    private void onTimeout() {
        if (!resultDelivered) {
            timedOut = true;
            callback.onResult(null);
        }
    }

    private void requestBadges() {
        // This is checked on each retry, so once the timeout has fired no new request is enqueued.
        if (timedOut) {
            return;
        }
        RestDataSource.INSTANCE.getAccountService().getBadgeNew().enqueue(new ResponseCallback<BadgeEntity>(false) {
            @Override
            public void onSuccess(BadgeEntity entity) {
                deliverResult(entity.getBadges());
            }

            @Override
            public void onFailure(int httpStatusCode) {
                if (100069 == httpStatusCode) {
                    // 1秒后再次发起请求
                    new Handler(Looper.getMainLooper()).postDelayed(BadgeLoader.this::requestBadges, 1000L);
                } else {
                    deliverResult(null);
                }
            }
        });
    }

    /**
     * The result is flagged before the callback runs, so a timer that fires afterwards sees it and
     * does nothing.
     */
    private void deliverResult(List<BadgesWallEntity.BadgeData> badgeDataList) {
        resultDelivered = true;
        callback.onResult(badgeDataList);
    }
}
