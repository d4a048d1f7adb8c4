/*
 * A base activity that shows one fragment. After the base setup in onCreate, it sets the layout,
 * asks the subclass for the fragment, hands the intent extras to fragment.g, and passes the
 * fragment with getContainerId() into the chain that starts at g().a().
 */
package com.gartetro.keep.commonui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gartetro.keep.commonui.R.IdRes;
import com.gartetro.keep.commonui.R.LayoutRes;
import com.gartetro.keep.logger.Logger;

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
            fragment.g(getIntent().getExtras());
        }
        g().a()
                .b(getContainerId(), fragment)
                .e();
        // The base onCreate has already logged onCreate, so each creation writes two onCreate
        // entries.
        Logger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("ACTIVITY_LIFECYCLE", getClass().getName() + ": onDestroy");
    }

    protected int getLayoutId() {
        return LayoutRes.activity_common_container;
    }

    protected int getContainerId() {
        return IdRes.fragment_container;
    }

    /**
     * Subclasses supply the fragment to show; it is requested once per onCreate.
     */
    protected abstract Fragment createFragment();
}
