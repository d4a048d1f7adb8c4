/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * marks a field that Router.injectParams fills from the extras (Activity) or arguments (Fragment).
 */
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectParam {
    /** Extra key; the field name when empty. */
    String key() default "";
}
