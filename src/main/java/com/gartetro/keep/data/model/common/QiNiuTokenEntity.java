/*
 * Carries token data in the common response envelope; the outer class has no Lombok annotations,
 * so only QiNiuTokenData gets getters and equality.
 */
package com.gartetro.keep.data.model.common;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

public class QiNiuTokenEntity extends CommonResponse
{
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
    }
}
