/*
 * Value-plus-unit picker for height (cm or feet and inches) and weight (kg or lbs). An abstract
 * builder holds the unit list and two columns. Each concrete builder fills its value lists,
 * chooses column 0 from the selected unit, and converts a position between units in resolveIndex.
 * The picker binds a value wheel and a unit wheel from a dedicated layout and tracks the value
 * wheel's position in selectedIndex. When the unit wheel reports a new unit, refreshValues swaps
 * the value list, maps the old position to the matching entry, and updates both values for the
 * confirm callback.
 */
package com.gartetro.keep.commonui.widget.picker;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.widget.picker.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

public class UnitWheelPicker extends BasePicker<String> {

    public interface OnUnitValueListener {
        void onDateSet(String value, String unit);
    }

    public static abstract class UnitPickerBuilder extends PickerBuilder<String> {

        /**
         * Unit names in wheel order. This list is also the source of column 1 and of the unit
         * wheel's items.
         */
        ArrayList<String> units;

        UnitPickerBuilder(Context context) {
            super(context);
            columns = new String[2][];
            defaults = new String[]{"", ""};
            // The subclass hook runs during this constructor, before subclass field initializers.
            // The lists it creates survive only because those fields are declared without
            // initializers.
            setupValues();
        }

        protected abstract void setupValues();

        /**
         * Returns the builder's own list for a unit, not a copy. Any name other than the second
         * unit's falls back to the first unit's list.
         */
        public abstract ArrayList<String> valuesFor(String unit);

        /**
         * Maps a position in fromUnit's list to the matching position in toUnit's list. Both
         * implementations here return 0 when no match exists.
         */
        public abstract int resolveIndex(String toUnit, String fromUnit, int index);

        public UnitPickerBuilder setOnDateSetListener(final OnUnitValueListener listener) {
            if (listener != null) {
                this.listener = o -> dispatchDateSet(listener, o);
            }
            return this;
        }


        @Override
        public PickerBuilder setCyclic(boolean cyclic) {
            return setLooping(cyclic);
        }

        public UnitPickerBuilder setLooping(boolean looping) {
            this.cyclic = looping;
            return this;
        }

        private static void dispatchDateSet(final OnUnitValueListener listener, Object[] o) {
            // Needs both the value and the unit. Null or shorter arrays are ignored.
            if (o == null || o.length <= 1) {
                return;
            }
            listener.onDateSet((String) o[0], (String) o[1]);
        }

        @Override
        public BasePicker build() {
            return new UnitWheelPicker(this);
        }
    }

    public static class HeightPickerBuilder extends UnitPickerBuilder {

        private ArrayList<String> cmValues;
        private ArrayList<String> ftValues;

        public HeightPickerBuilder(Context context) {
            super(context);
        }

        @Override
        protected void setupValues() {
            setTitleRes(R.string.intl_choose_height);
            cmValues = new ArrayList<>();
            ftValues = new ArrayList<>();

            // Default values for 10 ~ 300
            for (int i = 10; i <= 300; i++) {
                cmValues.add(String.valueOf(i));
            }

            // Whole inches covering 10 cm ~ 300 cm, shown as feet and inches
            for (int i = Math.round(3.937008f); i <= Math.round(118.11024f); i++) {
                // Each entry is whole inches written as feet'inches", from 4 (0'4") up to 118
                // (9'10"), giving 115 entries.
                ftValues.add(formatFeetInches(i));
            }
            units = new ArrayList<>();
            // Lookups compare the names "cm" and "ft" directly, so these strings must match those
            // checks.
            units.add("cm");
            units.add("ft");

        }

        /**
         * Must be called before build(), since column 0 stays null until here. Any unit other than
         * "ft" selects the centimetre list, and value becomes the value wheel's default.
         */
        public UnitPickerBuilder setSelected(String value, String unit) {
            defaults = new String[]{value, unit};
            if (unit.equals("ft")) {
                columns[0] = ftValues.toArray(new String[ftValues.size()]);
            } else {
                columns[0] = cmValues.toArray(new String[cmValues.size()]);
            }
            columns[1] = units.toArray(new String[units.size()]);
            return this;
        }

        @Override
        public ArrayList<String> valuesFor(String unit) {
            return unit.equals("ft") ? ftValues : cmValues;
        }

        @Override
        public int resolveIndex(String toUnit, String fromUnit, int oldIndex) {
            int index = oldIndex;

            // A matching or empty source unit keeps oldIndex as is. That index can exceed the new
            // list, and refreshValues clamps it.
            if (!toUnit.equals(fromUnit) && !TextUtils.isEmpty(fromUnit)) {
                if (fromUnit.equals("cm")) {
                    String cmStr = cmValues.get(oldIndex);
                    // Example: index 160 is 170 cm. 170 * 0.39370078 = 66.93, which rounds to 67
                    // inches, or 5'7". That entry sits at index 63 because the feet list starts at
                    // 4 inches.
                    int totalInches = Math.round(0.39370078f * Integer.valueOf(cmStr));
                    index = ftValues.indexOf(formatFeetInches(totalInches));
                } else if (fromUnit.equals("ft")) {
                    // An unparseable entry reads as 0 inches and maps to the first position.
                    if (parseFeetInches(ftValues.get(oldIndex)) == 0) return 0;
                    // Example: 5'7" is 67 inches. 67 / 0.39370078 = 170.18, which rounds to 170
                    // and is found at index 160.
                    index = cmValues.indexOf(String.valueOf(
                        Math.round(parseFeetInches(ftValues.get(oldIndex)) / 0.39370078f)));
                } else {
                    index = 0;
                }
            }
            // indexOf gives -1 for a value outside the target list, which is mapped to the first
            // entry.
            return index < 0 ? 0 : index;
        }

        private String formatFeetInches(int totalInches) {
            // Example: 70 inches gives 70 / 12 = 5 and 70 % 12 = 10, so 5'10".
            return totalInches / 12 + "'" + totalInches % 12 + "\"";
        }

        /**
         * Inverse of formatFeetInches: the digits before the apostrophe are feet, and those
         * between it and the double quote are inches. Any parse failure, such as a missing mark,
         * gives 0.
         */
        private int parseFeetInches(String value) {
            int feet;
            int inches;
            try {
                feet = Integer.valueOf(value.substring(0, value.indexOf("'")));
                inches = Integer.valueOf(value.substring(value.indexOf("'") + 1, value.indexOf("\"")));
            } catch (Exception e) {
                return 0;
            }
            return feet * 12 + inches;
        }
    }

    public static class WeightPickerBuilder extends UnitPickerBuilder {

        private ArrayList<String> kgValues;
        private ArrayList<String> lbsValues;

        public WeightPickerBuilder(Context context) {
            super(context);
        }

        @Override
        protected void setupValues() {
            setTitleRes(R.string.intl_choose_weight);
            kgValues = new ArrayList<>();
            lbsValues = new ArrayList<>();

            // Default values for 10 ~ 300
            for (int i = 10; i <= 300; i++) {
                kgValues.add(String.valueOf(i));
            }

            // Covers 10 kg to 300 kg in pounds, rounded to 22 through 661, giving 640 entries.
            for (int i = Math.round(22.026432f); i <= Math.round(660.79297f); i++) {
                lbsValues.add(String.valueOf(i));
            }

            units = new ArrayList<>();
            units.add("kg");
            units.add("lbs");
        }

        /**
         * Must be called before build(). Any unit other than "lbs" selects the kilogram list.
         */
        public UnitPickerBuilder setSelected(String value, String unit) {
            defaults = new String[]{value, unit};
            if (unit.equals("lbs")) {
                columns[0] = lbsValues.toArray(new String[lbsValues.size()]);
            } else {
                columns[0] = kgValues.toArray(new String[kgValues.size()]);
            }
            columns[1] = units.toArray(new String[units.size()]);
            return this;
        }

        @Override
        public ArrayList<String> valuesFor(String unit) {
            return unit.equals("lbs") ? lbsValues : kgValues;
        }

        @Override
        public int resolveIndex(String toUnit, String fromUnit, int oldIndex) {
            int index = oldIndex;
            if (!toUnit.equals(fromUnit) && !TextUtils.isEmpty(fromUnit)) {
                if (fromUnit.equals("kg")) {
                    String kgStr = kgValues.get(oldIndex);
                    // Example: index 60 is 70 kg. 70 * 2.2026432 = 154.19, which rounds to 154,
                    // found at lbs index 132 because the list starts at 22.
                    int lbsInt = Math.round(2.2026432f * Integer.valueOf(kgStr));
                    index = lbsValues.indexOf(String.valueOf(lbsInt));
                } else if (fromUnit.equals("lbs")) {
                    String lbsStr = lbsValues.get(oldIndex);
                    // Example: 154 lbs / 2.2026432 = 69.92, which rounds to 70 kg at index 60.
                    int kgInt = Math.round(Integer.valueOf(lbsStr) / 2.2026432f);
                    index = kgValues.indexOf(String.valueOf(kgInt));
                } else {
                    index = 0;
                }
            }
            return index < 0 ? 0 : index;
        }

    }

    /**
     * Value, unit
     */
    private WheelView valueWheel;
    /**
     * Position in the value wheel's current list. It is updated on each value report and used as
     * the starting point for unit conversion.
     */
    private int selectedIndex = 0;
    private WheelView unitWheel;

    /**
     * The same builder as the base field, kept with its unit-picker type for valuesFor and
     * resolveIndex.
     */
    private UnitPickerBuilder builder3;

    private UnitWheelPicker(UnitPickerBuilder builder) {
        super(builder);
        this.builder3 = builder;
        // The value starts empty while the unit starts at the default unit. A first unit report
        // equal to the default therefore does not rebuild the value wheel.
        values = new String[]{"", builder.defaults[1]};
    }

    @Override
    protected void setupPanel(Context context) {
        super.setupPanel(context);

        // A separate layout added inside pickerPanel. It supplies both wheels by id.
        View view = LayoutInflater.from(context).inflate(R.layout.picker_panel_layout_weight, null);

        bindViews(context, view);

        bindValues();

        bindListeners();
    }

    private void bindViews(Context context, final View view) {
        valueWheel = view.findViewById(R.id.wheel_view_value);
        unitWheel = view.findViewById(R.id.wheel_view_unit);

        styleWheel(context, valueWheel);
        styleWheel(context, unitWheel);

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
        // stores builder3.
        this.builder3 = (UnitPickerBuilder) builder;
        valueWheel.setItemsWithDefault(Arrays.asList(builder3.columns[0]), builder3.defaults[0]);
        // The unit wheel takes its items from the units list rather than columns[1]; after
        // setSelected both hold the same names.
        unitWheel.setItemsWithDefault(builder3.units, builder3.defaults[1]);
    }

    private void bindListeners() {
        // Listeners are attached only after bindValues, so loading the defaults reaches no
        // handler.
        valueWheel.setOnWheelViewListener((fromUser, position, data) -> onValueChanged(fromUser, position, data));

        unitWheel.setOnWheelViewListener((fromUser, position, data) -> onUnitChanged(fromUser, position, data));
    }

    private void onUnitChanged(boolean fromUserTouch, int position, String data) {
        refreshValues(values[0], data);
    }

    private void onValueChanged(boolean fromUserTouch, int position, String data) {
        // The position is kept so a later unit switch knows where the value wheel stood.
        selectedIndex = position;
        values[0] = data;
    }

    private void refreshValues(String data0, String data1) {

        // Before the value wheel has reported anything, the position of the default value is used.
        if (TextUtils.isEmpty(data1)) {
            return;
        }
        if (TextUtils.isEmpty(data0)) {
            // Uses the default's position in column 0, or 0 if the default is not in the list.
            selectedIndex = Math.max(0, Arrays.asList(builder3.columns[0]).indexOf(builder3.defaults[0]));
        }

        // Rebuilds only when the unit really changed. Repeated reports of the same unit do
        // nothing.
        if (!data1.equals(values[1])) {
            final ArrayList<String> selectedValues = builder3.valuesFor(data1);
            valueWheel.setItems(selectedValues);

            // Converts from the previous unit, still held in values[1], to the newly reported one.
            int iSelect = builder3.resolveIndex(data1, values[1], selectedIndex);
            // Clamps an index beyond the new list, for example when resolveIndex returns oldIndex
            // unchanged. A 210 cm index of 200 would become 114 on the 115-entry feet list.
            if (iSelect >= selectedValues.size()) {
                iSelect = selectedValues.size() - 1;
            }
            valueWheel.setSelectedItem(selectedValues.get(iSelect));
            selectedIndex = iSelect;
            // Both entries are set from the resolved item, so confirm sends the converted value
            // together with its new unit.
            values[0] = selectedValues.get(iSelect);
            values[1] = data1;
        }
    }
}
