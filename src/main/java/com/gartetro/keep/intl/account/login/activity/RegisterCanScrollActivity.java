package com.gartetro.keep.intl.account.login.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gartetro.keep.commonui.base.BaseCompatActivity;

/**
 * Sign-up form screen whose content sits in a ScrollView: when the scroll target gains focus (the
 * keyboard opens) the form scrolls so the submit view stays visible, and the keyboard's done
 * action on the last name field presses the submit view.
 */
public abstract class RegisterCanScrollActivity extends BaseCompatActivity {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View lastNameView = getLastNameView();
        if (lastNameView instanceof TextView) {
            ((TextView) lastNameView).setImeOptions(EditorInfo.IME_ACTION_DONE);
            ((TextView) lastNameView).setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE && getSubmitView().isEnabled()) {
                    getSubmitView().performClick();
                    return true;
                }
                return false;
            });
        }
        View target = getScrollTargetView();
        if (target != null) {
            target.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    v.postDelayed(this::scrollToSubmit, 300);
                }
            });
        }
    }

    private void scrollToSubmit() {
        View submit = getSubmitView();
        if (submit == null) {
            return;
        }
        ViewParent parent = submit.getParent();
        while (parent != null && !(parent instanceof ScrollView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((ScrollView) parent).smoothScrollTo(0, submit.getBottom());
        }
    }

    protected abstract View getLastNameView();

    protected abstract View getScrollTargetView();

    protected abstract View getSubmitView();
}
