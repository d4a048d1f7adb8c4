/*
 * A run of days trained: the current one and the longest.
 */
package com.gartetro.keep.data.model.person;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class DataCenterComboEntity implements Serializable {

    private int current;
    private int max;
}
