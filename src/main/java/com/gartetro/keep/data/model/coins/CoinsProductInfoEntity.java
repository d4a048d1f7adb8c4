/*
 * Coins price of an entity for the user: the balance, whether a rewarded video can earn coins, and
 * the purchase data (null when the entity is not sold for coins).
 */
package com.gartetro.keep.data.model.coins;

import com.gartetro.keep.data.model.common.CommonResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CoinsProductInfoEntity extends CommonResponse {
    private CoinsProductInfoData data;

    @Data
    public static class CoinsProductInfoData {
        private int balance;
        private boolean adAvailable;
        private Integer videoRewardCoins;
        private PurchaseData purchaseData;
    }

    @Data
    public static class PurchaseData {
        private String pid;
        private int price;
        private String description;
        private String buttonText;
    }
}
