/*
 * One page of a data center graph: a column of stats per day, week or month, newest first.
 */
package com.gartetro.keep.data.model.person;

import com.gartetro.keep.data.model.common.CommonResponse;

import java.util.List;

import lombok.Getter;

@Getter
public class DataCenterGraphEntity extends CommonResponse {

    private GraphData data;

    @Getter
    public static class GraphData {
        private boolean lastPage;
        private List<StatsDetailContent> stats;
    }
}
