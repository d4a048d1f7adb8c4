/*
 * Response listing the sort orders and filter groups the workout search accepts.
 */
package com.gartetro.keep.data.model.training.workout;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

/**
 * The options arrive under the JSON field data but are read through getOptions.
 */
public class SearchOptionEntity extends CommonResponse {
    private SearchOptions data;

    public SearchOptions getOptions() {
        return data;
    }

    public static class SearchOptions {
        private List<SearchOrder> orders;
        /**
         * One SearchFilter holds all three filter groups: programs, coach types and the other
         * filters.
         */
        private SearchFilter filter;

        public List<SearchOrder> getOrders() {
            return orders;
        }

        public SearchFilter getFilter() {
            return filter;
        }
    }
}
