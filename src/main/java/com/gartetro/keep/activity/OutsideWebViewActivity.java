package com.gartetro.keep.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.data.model.schedule.PlanScheduleGuideEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.plan.guide.ScheduleBmiActivity;
import com.gartetro.keep.plan.viewmodel.PlanViewModel;
import com.gartetro.keep.schema.SchemaRouter;
import com.gartetro.keep.webview.ActionbarWebViewActivity;
import com.gartetro.keep.webview.KeepWebView;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a web page in a KeepWebView beneath a custom title bar, using the URL and download flag
 * placed in the intent by buildArguments. Title bar controls depend on whether isKeepUrl accepts
 * the URL: a back icon with the menu hidden for such URLs, or a close icon plus a menu to reload
 * or open in a browser. Web view title, progress and error callbacks update the title bar and
 * progress bar. A fullscreen query parameter hides the bar. goCustomSchedule either loads guide
 * data through PlanViewModel, whose successful result launches ScheduleBmiActivity, or opens the
 * plan through SchemaRouter.
 */
public class OutsideWebViewActivity extends ActionbarWebViewActivity {

    /**
     * onCreate reads these views right after super.onCreate, so initView must have assigned them
     * by then.
     */
    private CustomTitleBarItem titleBar;
    private KeepWebView webView;
    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is missing.
     */
    private String url = "";
    private ProgressBar progressBar;

    private PlanViewModel viewModel;

    @NonNull
    public static Bundle buildArguments(String uri, boolean enableDownload) {
        Bundle bundle = new Bundle();
        // Placeholders are replaced literally: "?u={{uid}}&t={{timestamp}}" becomes the user id
        // and the current epoch milliseconds as decimal text.
        uri = uri.replace("{{uid}}", PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId());
        uri = uri.replace("{{timestamp}}", System.currentTimeMillis() + "");
        bundle.putString("uri_intent_key", uri);
        bundle.putBoolean("enable_download_intent_key", enableDownload);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url = getIntent().getStringExtra("uri_intent_key");
        titleBar.setRightButtonDrawable(R.drawable.more_custom_title_bar);
        if (webView.isKeepUrl(url)) {
            titleBar.setRightButtonGone();
        } else {
            titleBar.setRightButtonVisible();
        }

        // setupTitleBar and loadWebPage both read url, so they must follow its assignment above.
        setupTitleBar();
        loadWebPage();
        initViewModel();

    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(PlanViewModel.class);
        viewModel.getPlanScheduleGuideData().getResult().observe(this, this::onGuideResult);
    }

    private void onGuideResult(Resource<PlanScheduleGuideEntity> resource) {
        // Results that are not successful, or that lack data or a schedule, are ignored without
        // feedback.
        if (resource.isSuccess() && resource.data != null && resource.data.getSchedule() != null) {
            ScheduleBmiActivity.Launcher.start(this, resource.data.getSchedule());
        }
    }

    private boolean isFullScreenUrl() {
        String fullscreen = Uri.parse(url).getQueryParameter("fullscreen");
        // Only the exact values "true" or "1" count; a missing parameter gives null, which matches
        // neither, as do "TRUE" or "yes".
        return "true".equals(fullscreen) || "1".equals(fullscreen);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBarWeb);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressbarWeb);
    }

    @Override
    public void onReceivedTitle(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void onChangeTitle(String title) {
        titleBar.setTitle(title);
    }

    @Override
    public void onReceivedProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onReceivedStopAnimation() {
    }

    @Override
    public void onPageFinished(String url) {
        // The page's own title replaces any title set earlier through onChangeTitle.
        titleBar.setTitle(webView.getTitle());
        setProgressVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        setProgressVisibility(View.GONE);
    }

    @Override
    public void hideOptionMenu() {
        titleBar.setRightButtonGone();
    }

    @Override
    public void showOptionMenu() {
        titleBar.setRightButtonVisible();
    }

    private void loadWebPage() {
        webView.setEnabled(true);
        webView.smartLoadUrl(url);
        if (getIntent().getBooleanExtra("enable_download_intent_key", false)) {
            // Downloads are handed to another app with ACTION_VIEW; user agent, disposition, MIME
            // type and length are ignored.
            webView.setDownloadListener(this::startDownload);
        }
    }

    private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // startActivity throws ActivityNotFoundException if no app can view the URL.
        startActivity(intent);
    }

    private void setupTitleBar() {
        int leftDrawable;
        if (webView.isKeepUrl(url)) {
            leftDrawable = R.drawable.back_custom_title_bar;
        } else {
            leftDrawable = R.drawable.close_custom_title_bar;
        }
        titleBar.setLeftButtonDrawable(leftDrawable);
        titleBar.getLeftIcon().setOnClickListener(this::onLeftIconClick);
        titleBar.getRightIcon().setOnClickListener(this::onRightIconClick);

        if (isFullScreenUrl()) {
            titleBar.setVisibility(View.GONE);
            // Removes the web view's top margin so the page fills the space left by the hidden
            // bar.
            setFullScreenWebView();
        }
    }

    private void onLeftIconClick(View v) {
        // For such URLs the left icon acts as back; for others it closes the page.
        if (webView.isKeepUrl(url)) {
            onBackPressed();
        } else {
            finishThisPage();
        }
    }

    private void onRightIconClick(View v) {
        showMoreMenu();
    }

    private void showMoreMenu() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(new String[]{ResourceUtils.getString(R.string.intl_refresh), ResourceUtils.getString(R.string.intl_open_in_browser)}, this::onMenuItemClick)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void onMenuItemClick(DialogInterface dialog, int which) {
        // which is the tapped item's index in the array built in showMoreMenu: 0 is refresh, 1 is
        // open in browser.
        switch (which) {
            case 0:
                // Reloads the URL from the intent, not whatever page the user has navigated to
                // since.
                webView.smartLoadUrl(url);
                break;
            case 1:
                openInBrowser();
                break;
            default:
                break;
        }
    }

    private void openInBrowser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Also uses the intent URL rather than the page currently shown.
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public KeepWebView bindWebView() {
        return webView;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_webview;
    }

    @NotNull
    @Override
    protected CustomTitleBarItem getCustomTitleBar() {
        return titleBar;
    }

    @Override
    public void setFullScreenWebView() {
        // The cast assumes the web view's parent is a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.topMargin = 0;
        webView.requestLayout();
    }

    @Override
    public void setDisplayOpaqueActionbar() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        // A top margin equal to the title bar height starts the page just below the opaque bar.
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        // setElevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleBar.setElevation(getResources().getDimensionPixelSize(R.dimen.title_bar_elevation));
        }
        webView.requestLayout();
    }

    @Override
    public void goCustomSchedule() {
        // In the training environment, the schedule screen opens later, from onGuideResult, once
        // the guide data loads.
        if (AppEnvironment.INSTANCE.isTraining()) {
            viewModel.loadPlanScheduleGuide();
        } else {
            SchemaRouter.INSTANCE.openPlan(this);
        }

    }
}
