/*
 * The steps of one day, as a log of the data center carries them.
 */
package com.gartetro.keep.data.model.person;

import lombok.Getter;

public class TodayStepResponse {

    @Getter
    public static class TodayStepEntity {
        private int steps;
        private String date;
    }
}
