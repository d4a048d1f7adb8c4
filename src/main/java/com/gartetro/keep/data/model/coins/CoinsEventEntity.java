/*
 * Answer to a coins event report: whether coins were gained, the event reported (desc), the coins
 * gained and the label to show. Read through fluent accessors (data(), coins(), ...).
 */
package com.gartetro.keep.data.model.coins;

import com.gartetro.keep.data.model.common.CommonResponse;

public class CoinsEventEntity extends CommonResponse {
    private CoinsEventData data;

    public CoinsEventData data() {
        return data;
    }

    public static class CoinsEventData {
        private boolean success;
        private String desc;
        private int coins;
        private String label;

        public boolean success() {
            return success;
        }

        public String desc() {
            return desc;
        }

        public int coins() {
            return coins;
        }

        public String label() {
            return label;
        }
    }
}
