/*
 * Holds one reminder rule: push time, target page, period, active window and text; no accessors
 * are declared.
 */
package com.gartetro.keep.data.model.config;

import com.google.gson.annotations.SerializedName;

public class ReminderEntity
{

    private String pushTime;     //推送时间
    @SerializedName("scheme")
    private String schema;             //跳转页面
    private int pushPeriod;      //推送频率
    private String fromTime;     //提醒开始时间
    private String toTime;
    private String content;
    private int inactiveDay;
    private int week;
}
