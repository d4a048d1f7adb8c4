/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central).
 * Routes uris to the Activity or Fragment classes the sources annotate with @Route: the table
 * com.chenenyu.router.RouteTable is written at build time by build/RouteProcessor.java (as the
 * library's annotation processor did) and loaded by initialize. A uri is resolved through the
 * registered matchers (highest priority first), global interceptors and then those the target's
 * @Route names may take the request, then the Activity is started (or the Fragment made, see RealRouter). injectParams runs the
 * X$$Router$$ParamInjector class of the target, or fills its @InjectParam fields itself.
 */
package com.chenenyu.router;

import android.app.Activity;
import android.os.Bundle;
import com.chenenyu.router.annotation.InjectParam;
import com.chenenyu.router.matcher.SchemeMatcher;
import com.chenenyu.router.template.ParamInjector;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Router {
    static final Map<String, Class<?>> routes = new LinkedHashMap<>();
    static final List<SchemeMatcher> matchers = new ArrayList<>();
    static final List<RouteInterceptor> globalInterceptors = new ArrayList<>();
    /** The interceptor classes each target's @Route names, in order. */
    static final Map<Class<?>, List<Class<?>>> routeInterceptors = new LinkedHashMap<>();
    private static Configuration configuration;

    static {
        matchers.add(new SchemeMatcher(0));
    }

    private Router() {
    }

    public static synchronized void initialize(Configuration configuration) {
        Router.configuration = configuration;
        routes.clear();
        routeInterceptors.clear();
        try {
            Class<?> table = Class.forName("com.chenenyu.router.RouteTable");
            table.getMethod("load", Map.class).invoke(null, routes);
            table.getMethod("loadInterceptors", Map.class).invoke(null, routeInterceptors);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("route table missing: build/RouteProcessor.java writes it", e);
        }
    }

    public static RealRouter build(String uri) {
        return new RealRouter(uri);
    }

    public static synchronized void registerMatcher(SchemeMatcher matcher) {
        matchers.add(matcher);
        matchers.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
    }

    public static synchronized void clearMatcher() {
        matchers.clear();
    }

    public static synchronized void addGlobalInterceptor(RouteInterceptor interceptor) {
        globalInterceptors.add(interceptor);
    }

    public static void injectParams(Object target) {
        Class<?> type = target.getClass();
        ParamInjector injector;
        try {
            injector = (ParamInjector) Class.forName(type.getName() + "$$Router$$ParamInjector", true,
                    type.getClassLoader()).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            injector = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (injector != null) {
            injector.inject(target);
            return;
        }
        // no injector class in the tree: fill the @InjectParam fields as a generated one would
        Bundle source = paramsOf(target);
        if (source == null) {
            return;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectParam param = field.getAnnotation(InjectParam.class);
                if (param == null) {
                    continue;
                }
                String key = param.key().isEmpty() ? field.getName() : param.key();
                Object value = source.get(key);
                if (value == null) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    value = String.valueOf(value);
                } else if ((fieldType == boolean.class || fieldType == Boolean.class) && value instanceof String) {
                    value = Boolean.parseBoolean((String) value) || "1".equals(value);
                } else if ((fieldType == int.class || fieldType == Integer.class) && value instanceof String) {
                    value = Integer.parseInt((String) value);
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("cannot inject " + key + " into " + field, e);
                }
            }
        }
    }

    private static Bundle paramsOf(Object target) {
        if (target instanceof Activity) {
            return ((Activity) target).getIntent().getExtras();
        }
        try {
            // androidx or platform Fragment
            Method getArguments = target.getClass().getMethod("getArguments");
            return (Bundle) getArguments.invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
