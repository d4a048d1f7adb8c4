/*
 * Shows one web page inside a hosting activity. initView wires the title bar, hooks a callback
 * that drives the progress bar and closes the activity, then loads the URL from the arguments.
 * handleBackPress passes the back request to the page, whose answer arrives in onBack.
 */
package com.gartetro.keep.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.gartetro.keep.activity.BackPressHandler;
import com.gartetro.keep.commonui.framework.fragment.BaseFragment;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.featurebase.R;

/**
 * 在 ContainerActivity 中显示网页，参数 ARGUMENT_WEB_VIEW_URL 与 ARGUMENT_WEB_TOOLBAR_TITLE（字符串资源）
 */
public class WebViewFragment extends BaseFragment implements BackPressHandler {

    private KeepWebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        CustomTitleBarItem titleBar = findViewById(R.id.titleBarWeb);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressbarWeb);
        titleBar.setRightButtonGone();
        titleBar.getLeftIcon().setOnClickListener(v -> getActivity().onBackPressed());
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Without arguments, the bar is still set up, but no callback is set and nothing
            // loads.
            return;
        }
        int title = arguments.getInt("ARGUMENT_WEB_TOOLBAR_TITLE");
        // getInt yields 0 for a missing key, so 0 means the layout's own title is kept.
        if (title != 0) {
            titleBar.setTitle(title);
        }
        // JsNativeEmptyImpl ignores every other call, so only progress, page finished, close and
        // back are handled.
        webView.setJsCallback(new JsNativeEmptyImpl() {
            @Override
            public void onReceivedProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onPageFinished(String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void finishThisPage() {
                getActivity().finish();
            }

            @Override
            public void onBack(boolean canBack) {
                // The activity finishes only when the page allows back and the fragment is still
                // attached.
                if (canBack && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        webView.smartLoadUrl(arguments.getString("ARGUMENT_WEB_VIEW_URL"));
    }

    @Override
    public void handleBackPress(Activity activity) {
        webView.callOnBack();
    }

    @Override
    public void onDestroy() {
        // The field is null if the view was never created, and then destroy is skipped.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
