/*
 * Base for wheel-picker dialogs. A PickerBuilder collects the title, unit labels, value columns,
 * defaults and a listener, and build() passes it to the picker constructor. The constructor
 * inflates the common panel, fills in the title and a single unit label, then calls the setupPanel
 * hook so subclasses can add their wheels to pickerPanel. Subclasses keep the current selection in
 * values. show() wraps the panel in a CustomDialog, and its main action passes values to the
 * builder's listener.
 */
package com.gartetro.keep.commonui.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.widget.CustomDialog;

public class BasePicker<T> {

    public interface OnPickedListener<T> {
        void onDateSet(T... data);
    }

    public static class PickerBuilder<T> {

        /**
         * One label per column. initPanel shows the shared unit text only when this array has
         * exactly one element.
         */
        public CharSequence[]               unitLabels;
        /**
         * Item lists indexed by column. Subclasses read them in setupPanel, so they must be filled
         * before build().
         */
        public T[][]                        columns;
        public T[]                          defaults;
        /**
         * Raw listener that receives the whole values array on confirm. Subclass builders wrap
         * their typed listeners into it.
         */
        public OnPickedListener             listener;
        /**
         * Handed to the dialog as the cancel button's listener.
         */
        CustomDialog.ButtonClickListener    dialogStyle;
        boolean                             cyclic;
        boolean                             save;
        CharSequence                        title;
        final Context                       context;

        public PickerBuilder(Context context) {
            this.context = context;
        }

        public PickerBuilder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public PickerBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The confirm button reads "Save" instead of "Confirm".
         */
        public PickerBuilder setSave(boolean save) {
            this.save = save;
            return this;
        }

        public PickerBuilder setTitleRes(@StringRes int titleRes) {
            setTitle(context.getText(titleRes));
            return this;
        }

        public BasePicker build() {
            return new BasePicker(this);
        }

    }

    /**
     * Current selection, one entry per column, read on confirm. Subclasses create it in their own
     * constructors, which run only after super() has already run setupPanel.
     */
    public T[]              values;

    protected View          panelView;
    TextView                hintText;
    TextView                unitText;
    public LinearLayout     pickerPanel;
    public final PickerBuilder<T>      builder;
    private     Dialog      dialog;

    BasePicker(PickerBuilder<T> builder) {
        this.builder = builder;
        // setupPanel runs here while the subclass constructor is still inside super(builder).
        // Fields the subclass assigns in its constructor body are therefore not yet set during
        // that hook.
        initPanel();
    }

    protected void initPanel() {
        Context context = builder.context;

        panelView = LayoutInflater.from(context).inflate(R.layout.picker_panel_layout, null);

        findViews(panelView);

        hintText.setText(builder.title);

        // With zero or several labels, the shared unit text is left untouched. Only a one-label
        // picker turns it on.
        if (builder.unitLabels != null) {
            if (builder.unitLabels.length == 1) {
                unitText.setVisibility(View.VISIBLE);
                unitText.setText(builder.unitLabels[0]);
            }
        }

        // The hook runs last, after the title and unit text are set.
        setupPanel(context);
    }

    /**
     * Update panel view. for children update panel view
     */
    protected void setupPanel(Context context) {
    }

    private void findViews(View panelView) {
        hintText = panelView.findViewById(R.id.hint_text);
        pickerPanel = panelView.findViewById(R.id.picker_panel);
        unitText = panelView.findViewById(R.id.text_unit);
    }

    public void show() {
        // Each call builds a new dialog around the same panelView. The main action label depends
        // on builder.save.
        dialog = new CustomDialog.Builder(builder.context)
                .pickerViewBuilder(panelView)
                .mainActionRes(builder.save ? R.string.intl_save : R.string.intl_confirm)
                .secondaryActionRes(R.string.intl_cancel)
                .mainActionListenerBuilder(dialog -> onConfirm(dialog))
                .secondaryActionListenerBuilder(builder.dialogStyle)
                .createDialog();
        dialog.show();
    }

    private void onConfirm(CustomDialog dialog) {
        if (builder.listener != null) {
            // Passes the values array itself, so the listener sees the wheels' last stored
            // selections.
            builder.listener.onDateSet(values);
        }
    }
}
