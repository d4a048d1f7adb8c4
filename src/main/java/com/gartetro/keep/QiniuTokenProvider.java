/*
 * Supplies an upload token to callers. It prefers a token cached by the system data provider and
 * requests a new one from the settings service only when the cache is empty or expired. Video
 * tokens and all other tokens are kept in separate cache slots, chosen by the type argument.
 * Fetched tokens, and those arriving in a refresh response, are stamped with withServerTime and
 * persisted with save.
 */
package com.gartetro.keep;

import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.common.QiNiuTokenEntity;
import com.gartetro.keep.data.model.home.RefreshTokenEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.logger.AppLogger;

import retrofit2.Call;

/**
 * 七牛token服务封装
 *
 */

public class QiniuTokenProvider {

    /**
     * onSuccess runs synchronously on a cache hit, or later from the enqueued request; onError
     * only follows a failed request.
     */
    public interface TokenCallback {
        void onSuccess(QiNiuTokenEntity.QiNiuTokenData qiniuToken);

        void onError(Throwable throwable);
    }

    public static void requestToken(TokenCallback callback) {
        // Shows errors and passes no biz type and no type, so the non-video cache slot is used.
        requestToken(callback, true, null, null);
    }

    public static void requestToken(final TokenCallback callback, boolean showError, final String bizType, final String type) {
        QiNiuTokenEntity.QiNiuTokenData qiniuToken;
        if ("video".equals(type)) {
            qiniuToken = PreferenceManager.INSTANCE.getSystemDataProvider().getQiNiuTokenDataForVideo();
        }
        else {
            qiniuToken = PreferenceManager.INSTANCE.getSystemDataProvider().getQiNiuTokenData();
        }

        // Compares epoch milliseconds: a cached token whose expiry lies even one millisecond ahead
        // is reused and no request is made.
        if (qiniuToken != null && System.currentTimeMillis() < qiniuToken.getExpireMilliseconds()) {
            // 优先使用缓存中的可用的七牛token
            callback.onSuccess(qiniuToken);
            AppLogger.info("QiniuTokenProvider", "Old token used.");
            return;
        }

        AppLogger.info("QiniuTokenProvider", "Request new token.");
        RestDataSource.INSTANCE.getSettingsService().getQiniuToken(bizType, type)
            .enqueue(new ResponseCallback<QiNiuTokenEntity>(showError) {
                @Override
                public void onSuccess(QiNiuTokenEntity response) {
                    // Caching before notifying means a requestToken call made from inside the
                    // callback already hits the cache.
                    saveToken("video".equals(type), response.getData());
                    callback.onSuccess(response.getData());
                }

                @Override
                public void onFailure(Call<QiNiuTokenEntity> call, Throwable throwable) {
                    // The cache is left untouched on failure, so the next call tries the network
                    // again.
                    callback.onError(throwable);
                }
            });
    }

    private static void saveToken(boolean isVideo, QiNiuTokenEntity.QiNiuTokenData qiNiuTokenData) {
        if (isVideo) {
            PreferenceManager.INSTANCE.getSystemDataProvider().setQiNiuTokenDataForVideo(qiNiuTokenData.withServerTime(qiNiuTokenData.getExpire()));
        }
        else {
            PreferenceManager.INSTANCE.getSystemDataProvider().setQiNiuTokenData(qiNiuTokenData.withServerTime(qiNiuTokenData.getExpire()));
        }
        PreferenceManager.INSTANCE.getSystemDataProvider().save();
    }

    public static void saveRefreshedToken(RefreshTokenEntity.DataEntity.QiniuEntity qiniuEntity) {
        // One expire value stamps both tokens.
        int serverTime = qiniuEntity.getExpire();
        // Each slot is replaced only when its token is present; an absent token leaves the
        // previously cached one in place.
        if (qiniuEntity.getPicture() != null) {
            PreferenceManager.INSTANCE.getSystemDataProvider().setQiNiuTokenData(qiniuEntity.getPicture().withServerTime(serverTime));
        }
        if (qiniuEntity.getVideo() != null) {
            PreferenceManager.INSTANCE.getSystemDataProvider().setQiNiuTokenDataForVideo(qiniuEntity.getVideo().withServerTime(serverTime));
        }
        // A single save persists both setters.
        PreferenceManager.INSTANCE.getSystemDataProvider().save();
    }

}
