package com.gartetro.keep.data.model.training;

import lombok.Getter;

/**
 * The user-dependent part of a workout's detail: the privilege it needs (empty when free) and its
 * coins unlock state.
 */
@Getter
public class BaseDynamicDataWithEquipment {
    private String privilege;
    private CoinsPayInfoData coinsPayInfo;
}
