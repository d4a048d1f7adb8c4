/*
 * A base activity that registers itself with ActivityTracker as the current activity on create and
 * on resume. It also sets up a cache map that the tracker reaches through a weak reference, logs
 * each lifecycle step, plays a finish animation, and hides the soft keyboard when the screen is
 * touched.
 */
package com.gartetro.keep.commonui.base;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.gartetro.keep.common.utils.ActivityTracker;
import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.utils.DialogUtils;
import com.gartetro.keep.commonui.widget.LoadingDialog;
import com.gartetro.keep.domain.utils.LanguageUtil;
import com.gartetro.keep.logger.AppLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BaseCompatActivity extends AppCompatActivity {

    /**
     * Either a new map or one taken from ActivityTracker. The tracker is only handed a
     * WeakReference to it, so this field is what keeps the map reachable while the activity lives.
     */
    private Map<String, Object> cacheMap;

    /**
     * Set before super.onPause runs, so it already reads true during the superclass's pause
     * handling; cleared again in onResume.
     */
    private boolean paused;

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityTracker.setCurrentActivity(this);
        initCache();
        LanguageUtil.applyLocale(this);
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onCreate");
    }

    /**
     * Runs in onCreate before LanguageUtil.applyLocale. A subclass can override it to call
     * setupCache(true) and reuse the tracker's cache instead of starting empty.
     */
    protected void initCache() {
        setupCache(false);
    }

    protected final void setupCache(boolean reuse) {
        if (reuse) {
            cacheMap = ActivityTracker.getCache();
        } else {
            cacheMap = new HashMap<>();
        }
        // The reference is registered in both branches, so the tracker always points at this
        // activity's current map.
        ActivityTracker.setCacheReference(new WeakReference<Map<String, Object>>(cacheMap));
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, not just on create, so coming back to this activity makes it the
        // current one once more.
        ActivityTracker.setCurrentActivity(this);
        paused = false;
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onResume");
    }

    /** Whether the activity is paused (between onPause and the next onResume). */
    public boolean isActivityPaused() {
        return paused;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the finish enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.anim_activity_finish_enter,
                R.anim.anim_activity_finish_exit);
    }

    /**
     * Shows one loading dialog that the user cannot dismiss by touching outside it; a second call
     * while it is shown reuses it.
     */
    protected void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        DialogUtils.dismissDialog(progressDialog);
        progressDialog = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a touch-down hides the keyboard, and only when a focused view has a window token;
        // the event is passed on to the superclass in every case.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            }
        }
        return super.onTouchEvent(event);
    }
}
