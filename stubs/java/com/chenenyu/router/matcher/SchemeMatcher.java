/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * matches a uri against one route of the table. Scheme and host must be equal and the paths must
 * have as many segments, each equal or filling a ":name" segment of the route; the ":name" values
 * and the uri's query parameters go into the request's extras.
 */
package com.chenenyu.router.matcher;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import com.chenenyu.router.RouteRequest;
import java.util.List;

public class SchemeMatcher {
    private final int priority;

    /** Matchers with a higher priority are asked first. */
    public SchemeMatcher(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public boolean match(Context context, Uri uri, String route, RouteRequest routeRequest) {
        if (uri == null || TextUtils.isEmpty(route) || !uri.isHierarchical()) {
            return false;
        }
        Uri pattern = Uri.parse(route);
        if (!equal(uri.getScheme(), pattern.getScheme()) || !equal(uri.getHost(), pattern.getHost())) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        List<String> patternSegments = pattern.getPathSegments();
        if (segments.size() != patternSegments.size()) {
            return false;
        }
        Bundle params = new Bundle();
        for (int i = 0; i < segments.size(); i++) {
            String segment = segments.get(i);
            String patternSegment = patternSegments.get(i);
            if (patternSegment.startsWith(":")) {
                // a uri that already holds the placeholder itself carries no value for it
                if (!segment.equals(patternSegment)) {
                    params.putString(patternSegment.substring(1), segment);
                }
            } else if (!segment.equals(patternSegment)) {
                return false;
            }
        }
        Bundle extras = routeRequest.getExtras();
        extras.putAll(params);
        for (String name : uri.getQueryParameterNames()) {
            extras.putString(name, uri.getQueryParameter(name));
        }
        return true;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
