/*
 * Thin helpers that configure and show wheel pickers for numbers, paired values, times and single
 * lists, passing the caller's listener through unchanged. showTimePickerWithTitle does the main
 * work: it fills a missing hour or minute from the current clock, builds the hour and minute
 * columns and hands them to a two-wheel picker. createPicker alone returns its picker without
 * showing it.
 */
package com.gartetro.keep.commonui.utils;

import android.content.Context;

import androidx.annotation.StringRes;

import com.gartetro.keep.common.utils.DateUtils;
import com.gartetro.keep.commonui.widget.picker.BasePicker;
import com.gartetro.keep.commonui.widget.picker.SingleWheelPicker;
import com.gartetro.keep.commonui.widget.picker.TwoWheelPicker;
import com.gartetro.keep.commonui.widget.picker.UnitWheelPicker;
import com.gartetro.keep.commonui.widget.picker.YearMonthDayPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PickerUtils {

    public static void showNumberPicker(Context context, int min, String step, int max, YearMonthDayPicker.OnDateSetListener listener, boolean isSave) {
        // max becomes the default value, while min is passed in its formatted form next to step;
        // all three reach the builder as strings.
        String defaultValue = String.valueOf(max);
        String minValueStr = DateUtils.INSTANCE.formatTwoDigits(min);
        new YearMonthDayPicker.YearMonthDayPickerBuilder(context)
                .setDefaults(minValueStr, step, defaultValue)
                .setOnDateSetListener(listener)
                .setSave(isSave)
                .build()
                .show();
    }

    public static void showDatePicker(Context context, String min, String max, boolean isSave, UnitWheelPicker.OnUnitValueListener listener) {
        // min and max are passed to setSelected as given, with no parsing or range check here.
        new UnitWheelPicker.WeightPickerBuilder(context).setSelected(min, max)
                .setOnDateSetListener(listener)
                .setSave(isSave)
                .build()
                .show();
    }

    public static void showTwoColumnPicker(Context context, String min, String max, boolean isSave, UnitWheelPicker.OnUnitValueListener listener) {
        new UnitWheelPicker.HeightPickerBuilder(context).setSelected(min, max).setOnDateSetListener(listener).setSave(isSave).build().show();
    }

    public static void showTimePicker(Context context, @StringRes int resId, int columnType, int hour, int minute, TwoWheelPicker.OnTwoValuesListener listener) {
        // A null context shows nothing and never calls the listener; the context is needed before
        // getString can resolve the title.
        if (context != null) {
            showTimePickerWithTitle(context, context.getString(resId), columnType, hour, minute, listener);
        }
    }

    public static void showTimePickerWithTitle(Context context, CharSequence title, int columnType, int hour, int minute, TwoWheelPicker.OnTwoValuesListener listener) {
        int selectedHour;
        // A negative hour or minute means "use now": called at 14:05 with -1 and -1, the defaults
        // become "14" and "05".
        if (hour < 0) {
            selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        } else {
            selectedHour = hour;
        }
        // %02d with Locale.ENGLISH gives ASCII digits with a leading zero, so 7 becomes "07".
        String hourString = String.format(Locale.ENGLISH, "%02d", new Object[]{selectedHour});
        if (minute < 0) {
            minute = Calendar.getInstance().get(Calendar.MINUTE);
        }
        String minuteString = String.format(Locale.ENGLISH, "%02d", new Object[]{minute});
        List<String> hoursList = new ArrayList<>();
        int hourValue;
        // columnType 12 builds hours 1 to 12; any other value builds 0 to 23, each passed through
        // formatTwoDigits.
        if (12 == columnType) {
            for (hourValue = 1; hourValue <= 12; hourValue++) {
                hoursList.add(DateUtils.INSTANCE.formatTwoDigits(hourValue));
            }
        } else {
            for (hourValue = 0; hourValue < 24; hourValue++) {
                hoursList.add(DateUtils.INSTANCE.formatTwoDigits(hourValue));
            }
        }
        List<String> minitesList = new ArrayList<>();
        // Minutes always run from 0 to 59, whatever the column type.
        for (int i = 0; i < 60; i++) {
            minitesList.add(DateUtils.INSTANCE.formatTwoDigits(i));
        }
        new TwoWheelPicker.TwoWheelPickerBuilder(context)
                .setValues(hoursList, minitesList)
                .setDefaults(hourString, minuteString)
                .setUnits((CharSequence) "", (CharSequence) "")
                .setOnValuesSetListener(listener)
                .setTitle(title)
                .build()
                .show();
    }


    public static BasePicker createPicker(Context context, String title, String currValue, List<String> dataList, String unit, SingleWheelPicker.OnSingleValueListener changeListener) {
        SingleWheelPicker.SingleWheelPickerBuilder builder = new SingleWheelPicker.SingleWheelPickerBuilder(context);
        builder.setTitle((CharSequence) title);
        // The wheel is built non-cyclic, and the picker is returned unshown so the caller decides
        // when to call show().
        return builder
                .setValues(dataList)
                .setDefault(currValue)
                .setUnit(unit)
                .setOnValueSetListener(changeListener)
                .setCyclic(false)
                .build();
    }

}
