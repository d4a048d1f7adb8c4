package com.gartetro.keep.data.model.coins;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The coins the user's last workout earned.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TrainingEarnCoinsEntity extends CommonResponse {
    private TrainingEarnCoinsData data;
}
