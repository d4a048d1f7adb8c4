/*
 * Carries one schedule summary as the data payload of a common response.
 */
package com.gartetro.keep.data.model.schedule;

import com.gartetro.keep.data.model.common.CommonResponse;

public class ScheduleJoinEntity extends CommonResponse {
    private ScheduleBaseData data;

    public ScheduleBaseData getData() {
        return data;
    }
}
