/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * what Router.build returns. go starts the Activity the uri routes to, with the extras (the uri's
 * params and the caller's bundle) and the animation; getFragment makes the routed Fragment with
 * the extras as its arguments.
 */
package com.chenenyu.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.chenenyu.router.matcher.SchemeMatcher;
import java.util.ArrayList;
import java.util.Map;

public class RealRouter {
    private final RouteRequest request;
    private boolean animSet;

    RealRouter(String uri) {
        request = new RouteRequest(Uri.parse(uri == null ? "" : uri));
    }

    public RealRouter anim(int enterAnim, int exitAnim) {
        request.enterAnim = enterAnim;
        request.exitAnim = exitAnim;
        animSet = true;
        return this;
    }

    public RealRouter with(Bundle bundle) {
        if (bundle != null) {
            request.getExtras().putAll(bundle);
        }
        return this;
    }

    public void go(Context context, RouteCallback callback) {
        Class<?> target = resolve(context);
        for (RouteInterceptor interceptor : new ArrayList<>(Router.globalInterceptors)) {
            if (interceptor.intercept(context, request)) {
                report(callback, RouteResult.INTERCEPTED, "intercepted by " + interceptor);
                return;
            }
        }
        if (target == null) {
            report(callback, RouteResult.FAILED, "no route for " + request.getUri());
            return;
        }
        for (Class<?> named : Router.routeInterceptors.getOrDefault(target, new ArrayList<>())) {
            RouteInterceptor interceptor = interceptor(named);
            if (interceptor.intercept(context, request)) {
                report(callback, RouteResult.INTERCEPTED, "intercepted by " + named.getName());
                return;
            }
        }
        if (!Activity.class.isAssignableFrom(target)) {
            report(callback, RouteResult.FAILED, target.getName() + " is not an Activity");
            return;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(request.getExtras());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            report(callback, RouteResult.FAILED, e.toString());
            return;
        }
        if (animSet && context instanceof Activity && request.enterAnim >= 0 && request.exitAnim >= 0) {
            ((Activity) context).overridePendingTransition(request.enterAnim, request.exitAnim);
        }
        report(callback, RouteResult.SUCCEED, null);
    }

    /** The routed Fragment (androidx or platform) with the extras as its arguments, or null. */
    public Object getFragment(Context context) {
        Class<?> target = resolve(context);
        if (target == null) {
            return null;
        }
        try {
            if (androidx.fragment.app.Fragment.class.isAssignableFrom(target)) {
                androidx.fragment.app.Fragment fragment =
                        (androidx.fragment.app.Fragment) target.getConstructor().newInstance();
                fragment.setArguments(request.getExtras());
                return fragment;
            }
            if (android.app.Fragment.class.isAssignableFrom(target)) {
                android.app.Fragment fragment = (android.app.Fragment) target.getConstructor().newInstance();
                fragment.setArguments(request.getExtras());
                return fragment;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + target.getName(), e);
        }
        return null;
    }

    private Class<?> resolve(Context context) {
        for (SchemeMatcher matcher : new ArrayList<>(Router.matchers)) {
            for (Map.Entry<String, Class<?>> route : Router.routes.entrySet()) {
                if (matcher.match(context, request.getUri(), route.getKey(), request)) {
                    return route.getValue();
                }
            }
        }
        return null;
    }

    /** A Kotlin object's instance, else a new one. */
    private static RouteInterceptor interceptor(Class<?> type) {
        try {
            try {
                return (RouteInterceptor) type.getField("INSTANCE").get(null);
            } catch (NoSuchFieldException e) {
                return (RouteInterceptor) type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make interceptor " + type.getName(), e);
        }
    }

    private void report(RouteCallback callback, RouteResult result, String message) {
        if (callback != null) {
            callback.callback(result, request.getUri(), message);
        }
    }
}
