package com.gartetro.keep.webview;

import android.net.Uri;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.gartetro.keep.webview.model.JsImagesPreviewEntity;

import java.util.List;

import rx.Observable;

/**
 * 未设置回调（或页面已销毁）时使用，忽略所有 js 调用
 */
public class JsNativeEmptyImpl implements JsNativeCallBack {

    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void onChangeTitle(String title) {
    }

    @Override
    public void onReceivedProgress(int progress) {
    }

    @Override
    public void onReceivedStopAnimation() {
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void showOptionMenu() {
    }

    @Override
    public void hideOptionMenu() {
    }

    @Override
    public void coinsTask(String type, String parentType, CallBackFunction callback) {
    }

    @Override
    public void onWeakLock() {
    }

    @Override
    public void onLaunchPay(String skuId) {
    }

    @Override
    public void setScheduleNewPlan(String scheduleId) {
    }

    @Override
    public void finishThisPage() {
    }

    @Override
    public void onInviteFriend() {
    }

    @Override
    public void onPreviewImages(JsImagesPreviewEntity entity) {
    }

    @Override
    public void onAvatarClick(String avatar) {
    }

    @Override
    public void goCustomSchedule() {
    }

    @Override
    public void getLocalPrice(List<String> skuList, CallBackFunction callback) {
    }

    @Override
    public void getTitleBarHeightDp(CallBackFunction callback) {
    }

    @Override
    public void setTitleOpacity(double opacity) {
    }

    @Override
    public void onBack(boolean canBack) {
    }

    @Override
    public Observable<Boolean> shareToFacebook(String contentUrl) {
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> shareToInstagram(Uri imageUri) {
        return Observable.just(false);
    }
}
