/*
 * Describes one data center page as a type index and a period index. From them it derives the
 * route strings, the analytics parameters, the title prefix, the type name and the column width.
 * Lombok generates the getters and value equality, so two configs with the same pair are equal,
 * and ColumnChartViewHolder relies on that to skip rebinding the same page.
 */
package com.gartetro.keep.intl.datacenter.helper;

import android.content.Context;

import com.gartetro.keep.intl.analytics.AnalyticsTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * One page of the data center: its data type (0 all, 1 running, 2 cycling, 3 training, 4 hiking,
 * 5 yoga) and period position (0 day, 1 week, 2 month, 3 all time).
 */
@Getter
@EqualsAndHashCode
public class DataCenterConfig implements Serializable {

    /**
     * Both indexes are used directly as positions in the arrays of DataCenterRouteHelper and
     * DataCenterPageHelper. A type outside 0..5 or a position outside 0..3 throws
     * ArrayIndexOutOfBoundsException in the methods that look them up.
     */
    private final int dataCenterType;
    private final int position;

    public DataCenterConfig(int dataCenterType, int position) {
        this.dataCenterType = dataCenterType;
        this.position = position;
    }

    public String getWorkoutType() {
        return DataCenterRouteHelper.INSTANCE.getTYPES()[dataCenterType];
    }

    public String getDateType() {
        return DataCenterRouteHelper.INSTANCE.getPERIODS()[position];
    }

    /**
     * Day columns are 48 dp wide; week, month and all-time columns are 60 dp.
     */
    public int getColumnWidthDp() {
        return isTypeDay() ? 48 : 60;
    }

    public String getTitleDatePrefix() {
        return DataCenterPageHelper.INSTANCE.getCurrentTitle(position);
    }

    public boolean isTypeDay() {
        return position == 0;
    }

    public boolean isTypeWeek() {
        return position == 1;
    }

    public boolean isTypeMonth() {
        return position == 2;
    }

    public boolean isTypeAll() {
        return position == 3;
    }

    public boolean isDataCenterAllType() {
        return dataCenterType == 0;
    }

    public boolean isDataCenterRunType() {
        return dataCenterType == 1;
    }

    public boolean isDataCenterCycleType() {
        return dataCenterType == 2;
    }

    public boolean isDataCenterTrainType() {
        return dataCenterType == 3;
    }

    public boolean isDataCenterHikeType() {
        return dataCenterType == 4;
    }

    public boolean isDataCenterYogaType() {
        return dataCenterType == 5;
    }

    public String getWorkoutTypeResource(Context context) {
        return context.getString(DataCenterPageHelper.INSTANCE.getTYPE_NAMES()[dataCenterType]);
    }

    /**
     * For type 1 and position 2, the event carries type "running" and period "monthly".
     */
    public void reportEvent(String eventName) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", getWorkoutType());
        params.put("period", getDateType());
        AnalyticsTracker.INSTANCE.track(eventName, params);
    }
}
