/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * one request: its uri, the extras matchers put the uri's params into (and the caller's bundle),
 * and the transition animation.
 */
package com.chenenyu.router;

import android.net.Uri;
import android.os.Bundle;

public class RouteRequest {
    private final Uri uri;
    private final Bundle extras = new Bundle();
    int enterAnim = -1;
    int exitAnim = -1;

    RouteRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }
}
