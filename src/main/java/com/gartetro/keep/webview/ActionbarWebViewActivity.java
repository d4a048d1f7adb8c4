/*
 * Lets the loaded page drive this activity's title bar by registering the activity as the web
 * view's ActionbarOwner; subclasses supply the bar through getCustomTitleBar.
 */
package com.gartetro.keep.webview;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.webview.actionbarconfig.ActionbarOwner;

/**
 * 标题栏可由网页（configWebBarStyle）配置的网页页面
 */
public abstract class ActionbarWebViewActivity extends KeepWebViewActivity implements ActionbarOwner {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layout and web view already exist when the owner is
        // set.
        bindWebView().setActionbarOwner(this);
    }

    @NonNull
    protected abstract CustomTitleBarItem getCustomTitleBar();

    @Override
    public void setActionbarTitle(@NonNull String title) {
        getCustomTitleBar().setTitle(title);
    }

    @Override
    public void setActionbarMenuListener(@NonNull View.OnClickListener listener) {
        // Each call shows the right button again and replaces its previous listener.
        getCustomTitleBar().setRightButtonVisible();
        getCustomTitleBar().getRightIcon().setOnClickListener(listener);
    }
}
