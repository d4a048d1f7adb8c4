package com.gartetro.camera.editor.legacy;

import android.view.View;

/** Enables the crop screen's next button again after its pause against double taps. */
public class EnableNextRunnable implements Runnable {
    private final View view;

    public EnableNextRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
