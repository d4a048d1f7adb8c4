/*
 * Carries token data in the common response envelope; only QiNiuTokenData gets equality.
 */
package com.gartetro.keep.data.model.common;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

public class QiNiuTokenEntity extends CommonResponse
{
    @Getter
    private QiNiuTokenData data;

    @Getter
    @ToString
    @EqualsAndHashCode
    public static class QiNiuTokenData
    {
        private String token;
        private int expire;
        private long expireMilliseconds;
        private String origin;

        /**
         * Sets the expiry in milliseconds from the server's expire time in seconds.
         */
        public QiNiuTokenData withServerTime(int serverTime) {
            expireMilliseconds = serverTime * 1000L;
            return this;
        }
    }
}
