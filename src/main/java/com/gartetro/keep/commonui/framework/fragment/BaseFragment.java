/*
 * Base class for fragments that inflates the subclass's layout id in onCreateView, keeps it in
 * rootView, and hands it to initView once the host activity is created. viewCreated is set only
 * after initView returns. Every lifecycle callback logs the concrete class name under one tag. One
 * loading dialog is held at a time: each show dismisses the previous one first, and onDetach
 * dismisses whatever is left. handleIntent and onKeyDown are no-op hooks that hosts can route
 * intents and key presses into.
 */
package com.gartetro.keep.commonui.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gartetro.keep.commonui.framework.activity.BaseTitleActivity;
import com.gartetro.keep.commonui.widget.LoadingDialog;
import com.gartetro.keep.commonui.utils.DialogUtils;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.logger.AppLogger;


public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView and read by findViewById, getRootView and subclasses; it is null before
     * onCreateView, so findViewById throws if called that early.
     */
    protected View rootView;
    /**
     * Becomes true only after initView has returned and is never reset here; LazyFragment reads it
     * to know the views are ready.
     */
    protected boolean viewCreated;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout params.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onActivityCreated");
        // If no view was produced, initView is skipped and viewCreated stays false, which also
        // keeps LazyFragment from loading.
        if (rootView != null) {
            initView(rootView, savedInstanceState);
            viewCreated = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log("FRAGMENT_LIFECYCLE", getClass().getName() + ": onDestroy");
    }

    /**
     * Empty hook; PagerFragment overrides it to jump to a tab named in the intent extras.
     */
    public void handleIntent(Intent intent) {

    }

    /**
     * Returns false so the caller treats the key as unhandled unless a subclass overrides it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public View getRootView() {
        return rootView;
    }

    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);

    /**
     * Returns null when the host is not a BaseTitleActivity, including when detached, since
     * getActivity() is then null and fails the instanceof check.
     */
    protected CustomTitleBarItem getTitleBarItem() {
        if (getActivity() instanceof BaseTitleActivity) {
            BaseTitleActivity activity = (BaseTitleActivity) this.getActivity();
            return activity.getTitleBar();
        } else {
            return null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // AndroidX's Fragment renews its child FragmentManager itself after onDetach, and reads it
        // there, so it is left in place.
        dismissLoadingDialog();
    }

    /**
     * Convenience overloads: cancelable defaults to true and the message defaults to empty.
     */
    protected void showLoadingDialog() {
        showCancelableLoadingDialog(true);
    }

    protected void showCancelableLoadingDialog(boolean isCancelable) {
        showCancelableLoadingMessage("", isCancelable);
    }

    protected void showLoadingMessage(String loadingMessage) {
        showCancelableLoadingMessage(loadingMessage, true);
    }

    /**
     * Shows only when the context is an Activity that is not finishing; otherwise nothing happens
     * and any dialog already showing stays up.
     */
    protected void showCancelableLoadingMessage(String loadingMessage, boolean isCancelable) {
        if (getContext() == null) {
            return;
        }
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            // Dismissing first keeps a single dialog referenced by loadingDialog, so none is left
            // showing without a reference.
            dismissLoadingDialog();
            loadingDialog = LoadingDialog.create(getContext());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(isCancelable);
            // A null message becomes an empty string here.
            loadingDialog.setMessage(TextUtils.isEmpty(loadingMessage) ? "" : loadingMessage);
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        DialogUtils.dismissDialog(loadingDialog);
        // Clearing the field means a later dismiss, such as the one in onDetach, has no stale
        // dialog to act on.
        loadingDialog = null;
    }
}
