/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * the outcome a RouteCallback receives.
 */
package com.chenenyu.router;

public enum RouteResult {
    SUCCEED,
    /** A global interceptor took the request. */
    INTERCEPTED,
    FAILED
}
