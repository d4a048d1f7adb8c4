/*
 * Describes locally scheduled pushes and reminder lists, mapped to JSON through Gson annotations;
 * no accessors are declared.
 */
package com.gartetro.keep.data.model.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocalPushConfigEntity
{
    private List<LocalPushInfo> localPushes;
    private boolean newUserPushSwitch;
    private List<ReminderEntity> recallReminders;
    private List<ReminderEntity> trainingReminders;

    public static class LocalPushInfo
    {
        private int id;              //唯一id
        private String pushTime;     //推送时间
        /**
         * Gson reads and writes this field under the JSON key "scheme", not "schema".
         */
        @SerializedName("scheme")
        private String schema;             //跳转页面
        private int pushPeriod;      //推送频率
        private String name;          //推送说明
        private int index;           //在列表当中显示的顺序
    }

}
