/*
 * Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which Maven Central does not serve:
 * the answer to a call, sent back to the side that made it.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
