/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * the route annotation. build/RouteProcessor.java reads its values from the sources at build time
 * and writes the route table Router loads, as the library's annotation processor did.
 */
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Route {
    /** Route uris, e.g. keepintl://workouts/:lastPathId. */
    String[] value();

    /** Names of interceptors for these routes. */
    String[] interceptors() default {};
}
