package com.gartetro.keep.webview;

import android.net.Uri;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.gartetro.keep.webview.model.JsImagesPreviewEntity;

import java.util.List;

import rx.Observable;

/**
 * 网页（js）与页面之间的回调
 */
public interface JsNativeCallBack {

    void onReceivedTitle(String title);

    void onChangeTitle(String title);

    void onReceivedProgress(int progress);

    void onReceivedStopAnimation();

    void onPageFinished(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void showOptionMenu();

    void hideOptionMenu();

    void coinsTask(String type, String parentType, CallBackFunction callback);

    void onWeakLock();

    void onLaunchPay(String skuId);

    void setScheduleNewPlan(String scheduleId);

    void finishThisPage();

    void onInviteFriend();

    void onPreviewImages(JsImagesPreviewEntity entity);

    void onAvatarClick(String avatar);

    void goCustomSchedule();

    void getLocalPrice(List<String> skuList, CallBackFunction callback);

    void getTitleBarHeightDp(CallBackFunction callback);

    void setTitleOpacity(double opacity);

    void onBack(boolean canBack);

    Observable<Boolean> shareToFacebook(String contentUrl);

    Observable<Boolean> shareToInstagram(Uri imageUri);
}
