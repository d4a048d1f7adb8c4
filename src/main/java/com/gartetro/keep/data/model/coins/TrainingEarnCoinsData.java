package com.gartetro.keep.data.model.coins;

import java.util.List;

import lombok.Data;

/**
 * What a workout earned: the coins of each rule met, and the records the coins dialog lists
 * (each with its title and amount).
 */
@Data
public class TrainingEarnCoinsData {
    private List<CoinRecord> coins;
    private List<CoinRecord> records;

    @Data
    public static class CoinRecord {
        private String title;
        private int coin;
    }
}
