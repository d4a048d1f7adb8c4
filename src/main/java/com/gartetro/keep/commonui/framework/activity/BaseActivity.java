/*
 * Hosts one fragment at a time in a fixed container and passes new intents and key presses to
 * whichever fragment is tracked as current. showFragment sets that field before its replace
 * transaction commits. A back-stack listener then resets the field from the container after each
 * back-stack change, and sets it to null when the top fragment is not a BaseFragment. Subclasses
 * swap the content layout through getLayoutId, and that layout needs the container id for
 * showFragment to work.
 */
package com.gartetro.keep.commonui.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.base.BaseCompatActivity;
import com.gartetro.keep.commonui.framework.fragment.BaseFragment;

public class BaseActivity extends BaseCompatActivity {

    /**
     * Receives onNewIntent and onKeyDown; null until a fragment is shown, or when the container's
     * top is not a BaseFragment.
     */
    protected BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Without this listener, popping the back stack would leave currentFragment pointing at a
        // fragment that is no longer shown.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        Fragment top = getSupportFragmentManager()
                                .findFragmentById(R.id.ui_framework__fragment_container);
                        currentFragment = top instanceof BaseFragment ? (BaseFragment) top : null;
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (currentFragment != null) {
            currentFragment.handleIntent(intent);
        }
    }

    protected void showFragment(BaseFragment fragment) {
        showFragment(fragment, null, false);
    }

    protected void showFragment(BaseFragment fragment, Bundle data, boolean addStack) {
        showFragment(fragment, data, addStack, 0, 0);
    }

    protected void showFragment(BaseFragment fragment, Bundle data, boolean addStack,
                                @AnimRes int inAnim, @AnimRes int outAnim) {
        // A finishing activity gets no transaction, and currentFragment is left unchanged.
        if (isFinishing()) {
            return;
        }

        currentFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (data != null) {
            fragment.setArguments(data);
        }
        if (inAnim != 0 || outAnim != 0) {
            // Only the enter and pop-exit slots are animated; exit and pop-enter get 0, so the
            // outgoing fragment, and the one restored on a pop, change without animation.
            transaction.setCustomAnimations(inAnim, 0, 0, outAnim);
        }
        transaction.replace(R.id.ui_framework__fragment_container, fragment);
        if (addStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    protected int getLayoutId() {
        return R.layout.ui_framework__activity_base;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true return from the fragment consumes the key, so the activity's default handling,
        // such as back, is skipped.
        if (currentFragment != null && currentFragment.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
