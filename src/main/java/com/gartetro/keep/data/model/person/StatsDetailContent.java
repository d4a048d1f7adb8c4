/*
 * Holds one set of activity statistics. Its statsDetail field nests a StatsDetailEntity, which in
 * turn holds four more of these, so the shape is recursive.
 */
package com.gartetro.keep.data.model.person;

import java.util.List;

public class StatsDetailContent {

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
}
