/*
 * The best single records: the longest distance and duration, the fastest pace.
 */
package com.gartetro.keep.data.model.person;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class DataCenterMaxDataEntity implements Serializable {

    private double kmDistance;
    private int duration;
    private double averagePace;
}
