package com.gartetro.keep.activity;

import android.app.Activity;

/**
 * A fragment hosted by ContainerActivity that handles the back key itself, finishing the activity
 * when it is done.
 */
public interface BackPressHandler {
    void handleBackPress(Activity activity);
}
