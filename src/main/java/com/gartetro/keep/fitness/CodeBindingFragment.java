/*
 * Shows a six-cell code entry screen. Each change to the EditText goes to updateCode, which
 * spreads up to six characters across the cells and, once six are typed, sends them to the account
 * service's confirmCodeLogin. On an OK response the panel is swapped for a done state and the
 * activity finishes two seconds later. Failures only run an empty handler. Lifecycle checks keep
 * late callbacks from touching a destroyed fragment.
 */
package com.gartetro.keep.fitness;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.gartetro.keep.common.listeners.SimpleTextWatcher;
import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.http.ResponseCallback;
import com.gartetro.keep.data.model.common.CommonResponse;
import com.gartetro.keep.data.model.login.CodeEntity;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.utils.AppUtils;

public class CodeBindingFragment extends Fragment {

    private EditText codeInput;
    private TextView label;
    private View doneButton;
    private View statusLabel;
    private LinearLayout codePanel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_code_binding, container, false);
        label = contentView.findViewById(R.id.label_view);
        doneButton = contentView.findViewById(R.id.done_button);
        statusLabel = contentView.findViewById(R.id.status_label);

        // Yoga builds use a green gradient background in place of the layout default.
        if (AppEnvironment.INSTANCE.isYoga()) {
            contentView.findViewById(R.id.layoutCodeBinding).setBackgroundResource(R.drawable.bg_yoga_green_gradient);
        }
        initCodePanel(contentView);
        codeInput = contentView.findViewById(R.id.code_input_holder);
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateCode(s.toString());
            }
        });

        contentView.findViewById(R.id.back_button).setOnClickListener(this::onBackClicked);
        return contentView;
    }

    private void onBackClicked(View v) {
        // Back closes the whole host activity.
        getActivity().finish();
    }

    /**
     * Adds exactly six digit cells with equal weight; the do-while body runs for itemCount 6 down
     * to 1.
     */
    private void initCodePanel(View contentView) {
        codePanel = contentView.findViewById(R.id.code_panel);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int itemCount = 6;
        do {
            TextView textView = (TextView) inflater.inflate(R.layout.code_text_item_layout, null);
            codePanel.addView(textView);
            // Layout params are read after addView, since the cell is inflated without a parent
            // and only gets LinearLayout params when it is added.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.weight = 1f;
        } while (--itemCount > 0);
    }

    /**
     * Example: input 12345678 fills the cells with 1 to 6 and submits 123456, while input 12 shows
     * two cells and submits nothing. Every further edit made while six or more characters are
     * present submits again.
     */
    private void updateCode(String code) {
        if (TextUtils.isEmpty(code)) {
            code = "";
        }
        int len = code.length();
        if (len > 6) {
            code = code.substring(0, 6);
            len = 6;
        }

        for (int i = 0, sz = 6; i < sz; i++) {
            TextView textView = (TextView) codePanel.getChildAt(i);
            textView.setText(i < len ? "" + code.charAt(i) : "");
        }

        if (len >= 6) {
            submitCode(code);
        }
    }

    private void submitCode(String code) {
        CodeEntity.Code codePart = new CodeEntity.Code();
        codePart.setCode(code);
        RestDataSource.INSTANCE.getAccountService()
                .confirmCodeLogin(codePart)
                .enqueue(new ResponseCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(@Nullable CommonResponse entity) {
                        // A null body or a not-OK response counts as failure, the same as a
                        // transport error.
                        if (entity != null && entity.isOk()) {
                            onBindingSuccess();
                        } else {
                            onBindingFailed();
                        }
                    }

                    @Override
                    public void onFailure(int urlcode, @Nullable CommonResponse entity, @Nullable String responseString,
                                          @Nullable Throwable throwable) {
                        super.onFailure(urlcode, entity, responseString, throwable);
                        onBindingFailed();
                    }
                });
    }

    private void onBindingSuccess() {
        if (isAlive()) {
            AppUtils.hideKeyboard(getActivity());
            codePanel.setVisibility(View.GONE);
            label.setText(R.string.intl_all_set);
            doneButton.setVisibility(View.VISIBLE);
            statusLabel.setVisibility(View.VISIBLE);

            // Shows the done state for two seconds before closing the activity.
            doneButton.postDelayed(this::finishIfResumed, 2000);
        }
    }

    /**
     * Checks only that the fragment is not destroyed, the same check that onBindingSuccess uses.
     */
    private void finishIfResumed() {
        if (isAlive()) {
            getActivity().finish();
        }
    }

    /**
     * True while the lifecycle is at least CREATED, that is, not yet destroyed; asynchronous
     * callbacks use it so they do not touch the views of a finished fragment.
     */
    private boolean isAlive() {
        Lifecycle lifecycle = getLifecycle();
        return lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED);
    }

    private void onBindingFailed() {
    }
}
