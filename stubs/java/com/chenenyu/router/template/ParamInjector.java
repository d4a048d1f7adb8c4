/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * the contract of the X$$Router$$ParamInjector classes that Router.injectParams runs.
 */
package com.chenenyu.router.template;

public interface ParamInjector {
    void inject(Object target);
}
