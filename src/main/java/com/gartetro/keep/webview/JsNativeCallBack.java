/*
 * Lists each event a web page can raise on its host as a default method, so an implementer
 * overrides only what it handles. Void methods do nothing by default, and those taking a
 * CallBackFunction never invoke it unless overridden, so the page gets no answer from them.
 */
package com.gartetro.keep.webview;

import android.net.Uri;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.gartetro.keep.webview.model.JsImagesPreviewEntity;

import java.util.List;

import rx.Observable;

/**
 * 网页（js）与页面之间的回调; each call is ignored unless the page overrides it.
 */
public interface JsNativeCallBack {

    default void onReceivedTitle(String title) {
    }

    default void onChangeTitle(String title) {
    }

    default void onReceivedProgress(int progress) {
    }

    default void onReceivedStopAnimation() {
    }

    default void onPageFinished(String url) {
    }

    default void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    default void showOptionMenu() {
    }

    default void hideOptionMenu() {
    }

    default void coinsTask(String type, String parentType, CallBackFunction callback) {
    }

    default void onWeakLock() {
    }

    default void onLaunchPay(String skuId) {
    }

    default void setScheduleNewPlan(String scheduleId) {
    }

    default void finishThisPage() {
    }

    default void onInviteFriend() {
    }

    default void onPreviewImages(JsImagesPreviewEntity entity) {
    }

    default void onAvatarClick(String avatar) {
    }

    default void goCustomSchedule() {
    }

    default void getLocalPrice(List<String> skuList, CallBackFunction callback) {
    }

    default void getTitleBarHeightDp(CallBackFunction callback) {
    }

    default void setTitleOpacity(double opacity) {
    }

    /**
     * canBack carries the page's answer to a back request made through callOnBack; hosts such as
     * KeepWebViewActivity close only when it is true.
     */
    default void onBack(boolean canBack) {
    }

    /**
     * Both share defaults emit false at once, which reads as a share that did not happen.
     */
    default Observable<Boolean> shareToFacebook(String contentUrl) {
        return Observable.just(false);
    }

    default Observable<Boolean> shareToInstagram(Uri imageUri) {
        return Observable.just(false);
    }
}
