/*
 * Holds one set of activity statistics. Its statsDetail field nests a StatsDetailEntity, which in
 * turn holds four more of these, so the shape is recursive.
 */
package com.gartetro.keep.data.model.person;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;

@Getter
public class StatsDetailContent implements Serializable {

    private String id;
    private long startTime;

    private double averagePace;
    private String averageSpeed; // 平均速度
    private DataCenterMaxDataEntity bestRecord; //最佳成绩
    private int days;
    private int calorie;
    private DataCenterComboEntity combo; //连击
    private int count;
    private int duration;
    private int minutesDuration;
    private double kmDistance; // 距离
    private StatsDetailEntity statsDetail; // 总统计
    private List<Long> timestamp;

    public int getMinutes() {
        return minutesDuration;
    }

    public int getDayCount() {
        return days;
    }

    /** The current run of days, shown as the progress on the all-time page. */
    public DataCenterComboEntity getCurrentProgress() {
        return combo;
    }

    public int getTotalValue() {
        return minutesDuration;
    }

    /** The column's value: minutes for training types, kilometres for the others. */
    public double getValue(boolean isTrainingType) {
        return isTrainingType ? minutesDuration : kmDistance;
    }
}
