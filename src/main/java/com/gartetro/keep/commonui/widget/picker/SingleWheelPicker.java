/*
 * Single-column picker. The builder stores one value list, one default and one unit label, and
 * adapts a typed listener that receives the chosen string. setupPanel adds one WheelView to the
 * base panel and colors its line by app environment. It then loads column 0 and selects the
 * default if one is set. Each wheel report overwrites values[0], which the base class passes to
 * the listener on confirm.
 */
package com.gartetro.keep.commonui.widget.picker;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.widget.picker.view.WheelView;

import java.util.Arrays;
import java.util.List;

public class SingleWheelPicker extends BasePicker<String> {

    public interface OnSingleValueListener {
        void onValueSet(String value);
    }

    public static class SingleWheelPickerBuilder extends PickerBuilder<String> {

        public SingleWheelPickerBuilder(Context context) {
            super(context);
            // A one-element unit array makes the base panel show its unit text even when no unit
            // is given. In that case the label is simply empty.
            setUnit("");
            setDefault("");
        }

        public SingleWheelPickerBuilder setDefault(String value) {
            defaults = new String[] {value};
            return this;
        }

        public SingleWheelPickerBuilder setUnit(CharSequence unit) {
            // A null or empty unit is stored as an empty string.
            unitLabels = new CharSequence[] {TextUtils.isEmpty(unit) ? "" : unit};
            return this;
        }

        /**
         * Must be called before build(), since setupPanel passes columns[0] straight to
         * Arrays.asList.
         */
        public SingleWheelPickerBuilder setValues(String[] value) {
            columns = new String[1][];
            columns[0] = value;
            return this;
        }

        public SingleWheelPickerBuilder setValues(List<String> value) {
            String[] _values = value.toArray(new String[value.size()]);
            setValues(_values);
            return this;
        }

        public SingleWheelPickerBuilder setOnValueSetListener(final OnSingleValueListener listener) {
            // A null listener leaves any earlier listener in place.
            if (listener != null) {
                this.listener = v -> dispatchValue(listener, v);
            }
            return this;
        }

        /**
         * Adapts the base listener's array to the single-value callback. A null array is ignored,
         * and only the first entry is forwarded.
         */
        private static void dispatchValue(OnSingleValueListener listener, Object[] v) {
            if (v == null) {
                return;
            }

            listener.onValueSet((String)v[0]);
        }

        @Override
        public BasePicker build() {
            return new SingleWheelPicker(this);
        }
    }

    protected WheelView wheel;

    SingleWheelPicker(PickerBuilder<String> builder) {
        super(builder);
        // Created after super() returns, so it does not exist yet while setupPanel runs.
        values = new String[]{""};
    }

    @Override
    protected void setupPanel(Context context) {
        super.setupPanel(context);

        Resources res = context.getResources();
        wheel = new WheelView(context);
        int columnWidth = res.getDimensionPixelSize(R.dimen.single_wheel_picker_column_width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        wheel.setLayoutParams(params);

        wheel.setItemViewHeight(res.getDimensionPixelSize(R.dimen.picker_content_item_view_height));
        wheel.setTextSize(res.getDimensionPixelSize(R.dimen.picker_item_single_text_size_selected),
                res.getDimensionPixelSize(R.dimen.picker_item_text_size_normal));

        wheel.setTextColor(ContextCompat.getColor(context, R.color.gray_66),
                ContextCompat.getColor(context, R.color.gray_33));

        wheel.setLineVisible(true);
        // Training takes light green. Otherwise yoga takes yoga green, and any other environment
        // falls back to pink.
        if (AppEnvironment.INSTANCE.isTraining()) {
            wheel.setLineColor(ContextCompat.getColor(context, R.color.light_green));
        } else if (AppEnvironment.INSTANCE.isYoga()) {
            wheel.setLineColor(ContextCompat.getColor(context, R.color.yoga_green));
        } else {
            wheel.setLineColor(ContextCompat.getColor(context, R.color.women_pink));
        }

        wheel.setOffset(1);

        pickerPanel.addView(wheel);

        // The listener is attached before the items are loaded and the default is selected.
        wheel.setOnWheelViewListener((isUserTouch, position, data) -> onSelected(isUserTouch, position, data));

        wheel.setItems(Arrays.asList(builder.columns[0]));

        // An empty default, which the builder sets initially, leaves the selection wherever
        // setItems puts it.
        if (!TextUtils.isEmpty(builder.defaults[0])) {
            wheel.setSelectedItem(builder.defaults[0]);
        }
    }

    private void onSelected(boolean isUserTouch, int position, String data) {
        // isUserTouch and position are ignored, so touch and programmatic changes both update the
        // value.
        values[0] = data;
    }
}
