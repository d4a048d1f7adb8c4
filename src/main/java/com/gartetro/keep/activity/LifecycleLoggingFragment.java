/*
 * Base fragment that writes a debug line tagged FRAGMENT_LIFECYCLE, carrying the runtime class
 * name, at each main lifecycle callback. It logs after calling super everywhere except
 * onCreateView, where it logs first. It also makes getContext return the hosting activity and
 * provides initHeader, which sets up a title bar whose left icon closes the activity.
 */
package com.gartetro.keep.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.logger.AppLogger;
import com.gartetro.keep.utils.ActivityNavigator;

/**
 * fragment base class which log on onXXLifecycle methods
 *
 */
@Deprecated
public class LifecycleLoggingFragment extends Fragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getClass() yields the concrete subclass, so each entry names the actual fragment rather
        // than this base class.
        AppLogger.debug("FRAGMENT_LIFECYCLE", getClass().getName() + ": onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug("FRAGMENT_LIFECYCLE", getClass().getName() + ": onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.debug("FRAGMENT_LIFECYCLE", getClass().getName() + ": onCreateView");
        // Returns whatever the base Fragment produces; subclasses that build a view override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.debug("FRAGMENT_LIFECYCLE", getClass().getName() + ": onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug("FRAGMENT_LIFECYCLE", getClass().getName() + ": onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug("FRAGMENT_LIFECYCLE", getClass().getName() + ": onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.debug("FRAGMENT_LIFECYCLE", getClass().getName() + ": onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.debug("FRAGMENT_LIFECYCLE", getClass().getName() + ": onDestroy");
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so the result is null whenever the fragment is not
        // attached.
        return getActivity();
    }

    protected void initHeader(CustomTitleBarItem header, @StringRes int title) {
        // title is a string resource id; getString requires the fragment to be attached.
        header.setTitle(getString(title));

        // The activity is looked up at click time, not when the header is set up.
        header.getLeftIcon().setOnClickListener((view) -> ActivityNavigator.finishWithTransition(getActivity()));
    }

}
