/*
 * Date picker with day, month and year wheels. The builder fills a fixed year range, the month
 * names and the day list for a default month, and setDefaults recomputes the days for a chosen
 * month and year. The picker binds three wheels from its own layout. Each wheel report first calls
 * updateDayWheel with the proposed day, month and year, then stores its own entry in values. When
 * the year or month differs from the stored one, the day wheel is reloaded for that month and the
 * stored day is clamped to the list's last entry.
 */
package com.gartetro.keep.commonui.widget.picker;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.common.utils.DateUtils;
import com.gartetro.keep.common.utils.NumberParser;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.widget.picker.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YearMonthDayPicker extends BasePicker<String> {

    /**
     * Day, month, year
     */
    private WheelView dayWheel;
    private WheelView monthWheel;
    private WheelView yearWheel;

    private YearMonthDayPickerBuilder builder2;

    public interface OnDateSetListener {
        void onDateSet(String day, String month, String year);
    }

    public static class YearMonthDayPickerBuilder extends PickerBuilder<String> {

        /**
         * The wheels are loaded from these lists. days is replaced each time setDefaults runs.
         */
        List<String> days;
        List<String> months;
        List<String> years = new ArrayList<>();

        public YearMonthDayPickerBuilder(Context context) {
            super(context);
            // Positions 0 to 2 hold day, month and year, the order setDefaults and the wheels use.
            defaults = new String[]{"", "", "", ""};
            setTitleRes(R.string.intl_choose_birth);

            // Fixed range of 1940 to 2018, giving 79 years.
            for (int i = 1940; i <= 2018; i++) {
                years.add(String.valueOf(i));
            }

            // The initial day list comes from defaults[2] and defaults[1], which are still empty
            // strings here. 1990 and 1 are the fallbacks passed in.
            int defaultYear = NumberParser.parseIntOrDefault(defaults[2], 1990);
            int defaultMonth = NumberParser.parseIntOrDefault(defaults[1], 1);
            days = DateUtils.INSTANCE.getDayStrings(defaultYear, defaultMonth);
            months = Arrays.asList(DateUtils.INSTANCE.getMonthNames());

            // Columns run year, month, day, the reverse of the order in defaults and values.
            // updateDayWheel keeps columns[2] in step with the day wheel.
            columns = new String[3][];
            columns[0] = years.toArray(new String[0]);
            columns[1] = DateUtils.INSTANCE.getMonthNames();
            columns[2] = days.toArray(new String[0]);
        }

        /**
         * Replaces defaults with three entries and rebuilds days for that month. A month name not
         * in the list gives indexOf -1, which Math.max turns into month 1. A name at index 1 gives
         * month 2.
         */
        public YearMonthDayPickerBuilder setDefaults(String day, String month, String year) {
            defaults = new String[]{day, month, year};
            days = DateUtils.INSTANCE.getDayStrings(NumberParser.parseIntOrDefault(year, 1990),
                Math.max(1, months.indexOf(month) + 1));
            columns[2] = days.toArray(new String[0]);
            return this;
        }

        public YearMonthDayPickerBuilder setOnDateSetListener(final OnDateSetListener listener) {
            if (listener != null) {
                // A null listener keeps any earlier one.
                this.listener = o -> dispatchDateSet(listener, o);
            }
            return this;
        }

        @Override
        public PickerBuilder setCyclic(boolean cyclic) {
            return setLooping(cyclic);
        }

        public YearMonthDayPickerBuilder setLooping(boolean looping) {
            this.cyclic = looping;
            return this;
        }

        /**
         * Forwards the first three entries of values as day, month and year.
         */
        private static void dispatchDateSet(final OnDateSetListener listener, Object[] o) {
            if (o == null || o.length <= 1) {
                return;
            }
            listener.onDateSet((String) o[0], (String) o[1], (String) o[2]);
        }

        @Override
        public BasePicker build() {
            return new YearMonthDayPicker(this);
        }

    }

    private YearMonthDayPicker(YearMonthDayPickerBuilder builder) {
        super(builder);
        // Only the first three entries are used. All start empty, so updateDayWheel does nothing
        // until every wheel has reported.
        values = new String[]{"", "", "", ""};
    }

    @Override
    protected void setupPanel(Context context) {
        super.setupPanel(context);

        View view = LayoutInflater.from(context).inflate(R.layout.picker_panel_layout_ymd, null);

        bindViews(context, view);

        bindValues();

        bindListeners();
    }

    private void bindViews(Context context, final View view) {
        dayWheel = view.findViewById(R.id.wheel_view_day);
        monthWheel = view.findViewById(R.id.wheel_view_month);
        yearWheel = view.findViewById(R.id.wheel_view_year);

        styleWheel(context, dayWheel);
        styleWheel(context, monthWheel);
        styleWheel(context, yearWheel);

        pickerPanel.addView(view);
    }

    private void styleWheel(Context context, WheelView wheel) {
        Resources res = context.getResources();

        wheel.setItemViewHeight(res.getDimensionPixelSize(R.dimen.picker_content_item_view_height));
        wheel.setTextSize(res.getDimensionPixelSize(R.dimen.picker_item_text_size_selected),
            res.getDimensionPixelSize(R.dimen.picker_item_text_size_normal));

        wheel.setTextColor(ResourceUtils.getColor(R.color.gray_66),
            ResourceUtils.getColor(R.color.gray_33));

        wheel.setLineVisible(true);

        wheel.setLineColor(ResourceUtils.getColor(R.color.light_green));

        wheel.setOffset(1);
    }

    private void bindValues() {
        // Assigned here because setupPanel runs inside super(builder), before the constructor body
        // has finished.
        builder2 = (YearMonthDayPickerBuilder) builder;
        dayWheel.setItemsWithDefault(builder2.days, builder2.defaults[0]);
        monthWheel.setItemsWithDefault(builder2.months, builder2.defaults[1]);
        yearWheel.setItemsWithDefault(builder2.years, builder2.defaults[2]);
    }

    private void bindListeners() {
        // Listeners are bound only after bindValues, so loading the defaults reaches no handler.
        dayWheel.setOnWheelViewListener((fromUser, position, data) -> onDayChanged(fromUser, position, data));

        monthWheel.setOnWheelViewListener((fromUser, position, data) -> onMonthChanged(fromUser, position, data));

        yearWheel.setOnWheelViewListener((fromUser, position, data) -> onYearChanged(fromUser, position, data));
    }

    private void onDayChanged(boolean fromUserTouch, int position, String data) {
        // updateDayWheel runs before values changes because it compares against the stored month
        // and year. Here those are passed unchanged, so a day change never rebuilds the list.
        updateDayWheel(data, values[1], values[2]);

        values[0] = data;
    }

    private void onMonthChanged(boolean fromUserTouch, int position, String data) {
        // Called before storing the month, so the new month still differs from values[1] and
        // triggers a rebuild.
        updateDayWheel(values[0], data, values[2]);

        values[1] = data;
    }

    private void onYearChanged(boolean fromUserTouch, int position, String data) {
        updateDayWheel(values[0], values[1], data);

        values[2] = data;
    }

    private void updateDayWheel(String day, String month, String year) {
        // Nothing happens until day, month and year all hold values.
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
            return;
        }

        // Rebuild the day list only when the year or month changed
        if (!year.equals(values[2]) || !month.equals(values[1])) {
            int yearInt = NumberParser.parseIntOrDefault(year,1990);
            // The month number is the 1-based position among the month names. An unknown name
            // gives 0.
            int monthInt = builder2.months.indexOf(month) + 1;
            List<String> days = DateUtils.INSTANCE.getDayStrings(yearInt, monthInt);

            if (!CollectionUtils.isEmpty(days)) {
                String[] items = days.toArray(new String[0]);
                // Keeps the builder's day column in sync with the wheel's new list.
                builder.columns[2] = items;

                dayWheel.setItems(days);

                // The last entry is taken as the month's length, or 28 if it cannot be parsed.
                int maxDay = NumberParser.parseIntOrDefault(days.get(days.size() - 1),28);
                int currentDay = NumberParser.parseIntOrDefault(values[0], 1);
                // Clamps the stored day, not the day argument. Example: a stored day of "31" and a
                // new list ending at "30" sets values[0] to "30". A day within range is kept.
                if (currentDay > maxDay) {
                    values[0] = String.valueOf(maxDay);
                }
                // Reselects the possibly clamped day in the rebuilt list.
                dayWheel.setSelectedItem(values[0]);
            }
        }
    }
}
