/*
 * Holds one alarm's settings, a time of day plus a seven-slot repeat mask, and orders alarms by
 * that time of day alone.
 */
package com.gartetro.keep.data.model.config;

import java.io.Serializable;

public class AlarmEntity implements Serializable, Comparable<AlarmEntity>
{
    public static final int NO_TYPE = 0;
    public static final int USER_SETTING_TYPE = 1;
    public static final int DEFAULT_TYPE = -1;
    private static final long serialVersionUID = -6722187885511565281L;
    private int alarmType;
    private int key;
    /**
     * One flag per day of the week, all off by default; getRepeatingDays hands back this same
     * array, so changes to it change the entity.
     */
    private boolean[] repeatingDays = new boolean[7];
    private boolean isOn;
    private int hour;
    private int minute;
    private long triggerTime;
    private String textTime;


    public int getAlarmType()
    {
        return alarmType;
    }

    public void setAlarmType(int alarmType)
    {
        this.alarmType = alarmType;
    }

    public int getKey()
    {
        return key;
    }

    public void setKey(int key)
    {
        this.key = key;
    }

    public boolean isOn()
    {
        return isOn;
    }

    public void setIsOn(boolean isOn)
    {
        this.isOn = isOn;
    }

    public String getTextTime()
    {
        // Builds the text from hour and minute, not from the textTime field: hour 8, minute 5
        // gives "8:05"; the hour is never padded.
        String res;
        if (minute <= 9)
        {
            res = hour + ":" + "0" + minute;
        } else
        {
            res = hour + ":" + minute;
        }
        return res;
    }

    public void setTextTime(String textTime)
    {
        this.textTime = textTime;
    }

    public long getTriggerTime()
    {
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime)
    {
        this.triggerTime = triggerTime;
    }

    public boolean[] getRepeatingDays()
    {
        return repeatingDays;
    }

    public void setRepeatingDays(boolean[] repeatingDays)
    {
        this.repeatingDays = repeatingDays;
    }

    public int getHour()
    {
        return hour;
    }

    public void setHour(int hour)
    {
        this.hour = hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    @Override
    public int compareTo(AlarmEntity another)
    {
        return compare(this, another);
    }

    private int compare(AlarmEntity left, AlarmEntity right)
    {
        // Ignores alarmType, key, isOn and repeat days, so two alarms at the same time compare as
        // equal.
        return Integer.compare(left.textTime2Int(), right.textTime2Int());
    }

    /**
     * Joins the hour with a two-digit minute, so 8:05 becomes 805 and 10:24 becomes 1024, which
     * keeps numeric order the same as clock order.
     */
    private int textTime2Int()
    {
        // format: 800, 1024
        String res = hour + "";
        if (minute <= 9)
        {
            res += ("0" + minute);
        } else
        {
            res += minute;
        }
        return Integer.parseInt(res);
    }

    /**
     * Counts the true slots, so five days switched on gives 5.
     */
    public int getRepeatDaysCount()
    {
        int repeat_times = 0;
        for (boolean day : repeatingDays)
        {
            if (day)
            {
                repeat_times++;
            }
        }
        return repeat_times;
    }
}
