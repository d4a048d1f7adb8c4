/*
 * Ties a KeepWebView to the activity's lifecycle: resume and pause are reported to the page, and
 * the view is destroyed before the activity. A back press is first offered to the page, and the
 * page's later onBack answer decides whether the activity goes back. The share methods start the
 * target app at once and report whether it could be started.
 */
package com.gartetro.keep.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.gartetro.keep.commonui.base.BaseCompatActivity;

import rx.Observable;

/**
 * 承载 KeepWebView 的页面：onCreate 中设置布局、initView，再把自己设为网页的 js 回调
 */
public abstract class KeepWebViewActivity extends BaseCompatActivity implements JsNativeCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResLayoutId());
        initView();
        // bindWebView is first used after setContentView and initView, so a subclass can look its
        // web view up in initView.
        bindWebView().setJsCallback(this);
    }

    public abstract KeepWebView bindWebView();

    public abstract int getResLayoutId();

    protected abstract void initView();

    @Override
    protected void onResume() {
        super.onResume();
        bindWebView().callOnShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bindWebView().callOnHide();
    }

    @Override
    protected void onDestroy() {
        bindWebView().destroy();
        super.onDestroy();
    }

    /**
     * 网页能后退时后退，否则由网页（enableOnBack）决定，结果回到 onBack
     */
    @Override
    public void onBackPressed() {
        bindWebView().callOnBack();
    }

    @Override
    public void onBack(boolean canBack) {
        if (canBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void finishThisPage() {
        finish();
    }

    @Override
    public void onWeakLock() {
        // The flag is never cleared here, so the screen stays on for the rest of this window's
        // life.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public Observable<Boolean> shareToFacebook(String contentUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, contentUrl);
        // setPackage limits the send to that one app; if it is not installed, startActivity throws
        // ActivityNotFoundException and startShare returns false.
        intent.setPackage("com.facebook.katana");
        // Observable.just runs startShare when this method is called, not on subscribe.
        return Observable.just(startShare(intent));
    }

    @Override
    public Observable<Boolean> shareToInstagram(Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setPackage("com.instagram.android");
        return Observable.just(startShare(intent));
    }

    private boolean startShare(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
