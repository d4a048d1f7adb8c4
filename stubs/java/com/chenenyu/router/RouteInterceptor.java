/*
 * Stand-in for the chenenyu Router library (com.chenenyu.router, not served by Maven Central):
 * a global interceptor; returning true takes the request, and nothing is opened.
 */
package com.chenenyu.router;

public interface RouteInterceptor {
    boolean intercept(Object context, RouteRequest request);
}
