/*
 * The user's coins balance.
 */
package com.gartetro.keep.data.model.coins;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Lombok generates the accessors, equals and hashCode, and callSuper makes equality also compare
 * CommonResponse's fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CoinsEntity extends CommonResponse {
    private CoinsData data;

    @Data
    public static class CoinsData {
        private int coins;
    }
}
