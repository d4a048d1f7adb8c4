/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * told the outcome of RealRouter.go.
 */
package com.chenenyu.router;

import android.net.Uri;

public interface RouteCallback {
    void callback(RouteResult state, Uri uri, String message);
}
