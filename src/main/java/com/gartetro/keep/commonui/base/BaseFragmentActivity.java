/*
 * A base activity that shows one fragment. After the base setup in onCreate, it sets the layout,
 * asks the subclass for the fragment, hands the intent extras to it as arguments, and puts the
 * fragment into getContainerId() with a fragment transaction.
 */
package com.gartetro.keep.commonui.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.logger.AppLogger;

public abstract class BaseFragmentActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The layout comes from getLayoutId, which subclasses may override along with
        // getContainerId.
        setContentView(getLayoutId());

        // Called on every onCreate, so a recreated activity builds a new fragment. It must not
        // return null, because the fragment is dereferenced whenever there is an intent.
        Fragment fragment = createFragment();
        if (getIntent() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment)
                .commit();
        // The base onCreate has already logged onCreate, so each creation writes two onCreate
        // entries.
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onResume");
    }

    @Override
    protected void onPause() {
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

    protected int getLayoutId() {
        return R.layout.activity_common_container;
    }

    protected int getContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Subclasses supply the fragment to show; it is requested once per onCreate.
     */
    protected abstract Fragment createFragment();
}
