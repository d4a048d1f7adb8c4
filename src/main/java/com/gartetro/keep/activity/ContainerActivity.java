/*
 * Hosts one fragment whose class arrives as a Serializable intent extra. createFragment
 * instantiates it lazily and caches it in contentFragment. Back presses go to the fragment when it
 * implements BackPressHandler; otherwise the activity finishes with a transition. Activity results
 * are forwarded to the fragment, and each resume tracks the page resolved from it.
 */
package com.gartetro.keep.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gartetro.keep.commonui.base.BaseFragmentActivity;
import com.gartetro.keep.commonui.ext.CommonUiExtensionsKt;
import com.gartetro.keep.routing.EventTracker;
import com.gartetro.keep.routing.PageResolver;
import com.gartetro.keep.utils.ActivityNavigator;

/**
 * container activity which host for anther fragment
 *
 */

public class ContainerActivity extends BaseFragmentActivity {
    /**
     * the fragment content
     */
    protected Fragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses can override setupStatusBar; it always runs before super.onCreate.
        setupStatusBar();
        super.onCreate(savedInstanceState);
        CommonUiExtensionsKt.enableSlidingBack(this);
    }

    protected void setupStatusBar() {
        CommonUiExtensionsKt.applyTranslucentTheme(this);
    }

    @NonNull
    @Override
    protected Fragment createFragment() {
        // Returning the cached instance keeps later callers such as onBackPressed from
        // constructing a second fragment.
        if (contentFragment != null) {
            return contentFragment;
        }
        Class fragmentClass = (Class) this.getIntent().getExtras().getSerializable("ARGUMENT_FRAGMENT_CLASS");
        if (fragmentClass == null) {
            throw new IllegalArgumentException("should specify ARGUMENT_FRAGMENT_CLASS");
        } else {
            try {
                // newInstance needs an accessible no-argument constructor. Any failure, including
                // a ClassCastException for a class that is not a Fragment, becomes an
                // IllegalArgumentException.
                return contentFragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("should specify ARGUMENT_FRAGMENT_CLASS as a Fragment");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the cached fragment, or creates it if none exists yet.
        Fragment fragment = createFragment();
        if (fragment instanceof BackPressHandler) {
            ((BackPressHandler) fragment).handleBackPress(this);
        } else {
            ActivityNavigator.finishWithTransition(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guarded because the fragment may not have been created yet.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only tracks a page once a fragment exists.
        if (contentFragment != null) {
            EventTracker.INSTANCE.track(PageResolver.INSTANCE.resolvePage(contentFragment));
        }
    }
}
