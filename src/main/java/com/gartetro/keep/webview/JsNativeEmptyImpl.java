package com.gartetro.keep.webview;

/**
 * 未设置回调（或页面已销毁）时使用，忽略所有 js 调用
 */
public class JsNativeEmptyImpl implements JsNativeCallBack {
}
