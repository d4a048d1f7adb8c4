/*
 * Two-column picker with independent wheels. The builder keeps two value lists, two defaults and
 * two unit labels, and adapts a two-string listener onto the base one. setupPanel places two
 * identically styled wheels side by side in pickerPanel and wires each to its own change handler.
 * It then loads columns 0 and 1 and applies any non-empty defaults. Both handlers go through
 * updateValues, which writes values through the overridable applyValues only when the pair
 * actually changed.
 */
package com.gartetro.keep.commonui.widget.picker;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.widget.picker.view.WheelView;

import java.util.Arrays;
import java.util.List;

public class TwoWheelPicker extends BasePicker<String> {

    public interface OnTwoValuesListener {
        void onValuesSet(String value0, String value1);
    }

    public static class TwoWheelPickerBuilder extends PickerBuilder<String> {

        public TwoWheelPickerBuilder(Context context) {
            super(context);
            // With two labels, the base panel does not turn on its single unit text for this
            // picker.
            setUnits("", "");
            setDefaults("", "");
        }

        public TwoWheelPickerBuilder setDefaults(String value0, String value1) {
            defaults = new String[] {value0, value1};
            return this;
        }

        /**
         * Null or empty units are replaced by empty strings.
         */
        public TwoWheelPickerBuilder setUnits(CharSequence unit0, CharSequence unit1) {
            unitLabels = new CharSequence[] {
                    TextUtils.isEmpty(unit0) ? "" : unit0,
                    TextUtils.isEmpty(unit1) ? "" : unit1};
            return this;
        }

        /**
         * Must run before build(), since setupPanel loads both wheels from columns[0] and
         * columns[1].
         */
        public TwoWheelPickerBuilder setValues(String[] value0, String[] value1) {
            columns = new String[2][];
            columns[0] = value0;
            columns[1] = value1;
            return this;
        }

        public TwoWheelPickerBuilder setValues(List<String> value0, List<String> value1) {
            String[] _value0 = value0.toArray(new String[value0.size()]);
            String[] _value1 = value1.toArray(new String[value1.size()]);

            setValues(_value0, _value1);
            return this;
        }

        /**
         * A null listener keeps any earlier one.
         */
        public TwoWheelPickerBuilder setOnValuesSetListener(OnTwoValuesListener listener) {
            if (listener != null) {
                this.listener = v -> dispatchValues(listener, v);
            }
            return this;
        }

        private static void dispatchValues(OnTwoValuesListener listener, Object[] v) {
            // Needs at least two entries. Null or shorter arrays are dropped without calling the
            // listener.
            if (v == null || v.length <= 1) {
                return;
            }

            listener.onValuesSet((String)v[0], (String)v[1]);
        }

        @Override
        public BasePicker build() {
            return new TwoWheelPicker(this);
        }
    }

    protected WheelView firstWheel;
    protected WheelView secondWheel;

    TwoWheelPicker(TwoWheelPickerBuilder builder) {
        super(builder);
        // Assigned after super() has already run setupPanel.
        values = new String[]{"", ""};
    }

    @Override
    protected void setupPanel(Context context) {
        super.setupPanel(context);

        Resources res = context.getResources();

        // Sizes are read once and shared by both wheels so the two columns match.
        int normalTextSize = res.getDimensionPixelSize(R.dimen.picker_item_text_size_normal);
        int selectedTextSize = res.getDimensionPixelSize(R.dimen.picker_item_text_size_selected);
        int itemHeight = res.getDimensionPixelSize(R.dimen.picker_content_item_view_height);
        int columnWidth = res.getDimensionPixelSize(R.dimen.two_wheels_picker_column_width);

        firstWheel = new WheelView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstWheel.setLayoutParams(params);

        firstWheel.setItemViewHeight(itemHeight);
        firstWheel.setTextSize(selectedTextSize, normalTextSize);

        firstWheel.setTextColor(res.getColor(R.color.gray_66),
                res.getColor(R.color.gray_33));

        firstWheel.setLineVisible(true);
        firstWheel.setLineColor(res.getColor(R.color.light_green));

        firstWheel.setOffset(1);

        pickerPanel.addView(firstWheel);

        secondWheel = new WheelView(context);
        secondWheel.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        secondWheel.setItemViewHeight(itemHeight);
        secondWheel.setTextSize(selectedTextSize, normalTextSize);

        secondWheel.setTextColor(res.getColor(R.color.gray_66),
                res.getColor(R.color.gray_33));

        secondWheel.setLineVisible(true);
        secondWheel.setLineColor(res.getColor(R.color.light_green));

        secondWheel.setOffset(1);

        pickerPanel.addView(secondWheel);


        firstWheel.setOnWheelViewListener((isUserTouch, position, data) -> onFirstChanged(isUserTouch, position, data));
        secondWheel.setOnWheelViewListener((isUserTouch, position, data) -> onSecondChanged(isUserTouch, position, data));


        firstWheel.setItems(Arrays.asList(builder.columns[0]));
        secondWheel.setItems(Arrays.asList(builder.columns[1]));

        // Each default is applied only if non-empty. Otherwise that wheel stays where setItems
        // leaves it.
        if (!TextUtils.isEmpty(builder.defaults[0])) {
            firstWheel.setSelectedItem(builder.defaults[0]);
        }
        if (!TextUtils.isEmpty(builder.defaults[1])) {
            secondWheel.setSelectedItem(builder.defaults[1]);
        }

    }

    private void onFirstChanged(boolean isUserTouch, int position, String data) {
        // Pairs the new first value with the stored second one, so updateValues compares the whole
        // pair.
        updateValues(data, values[1]);
    }

    private void onSecondChanged(boolean isUserTouch, int position, String data) {
        updateValues(values[0], data);
    }

    private void updateValues(String data0, String data1) {
        // Returns early when neither column changed. For example, with values {"a","b"}, a report
        // of "a" from the first wheel returns here.
        if (values[0].equals(data0) && values[1].equals(data1)) {
            return;
        }

        applyValues(data0, data1);
    }

    /**
     * Protected hook for subclasses that react to a changed pair. An override must still store
     * both entries, because confirm sends whatever values holds.
     */
    protected void applyValues(String data0, String data1) {
        values[0] = data0;
        values[1] = data1;
    }

}
