/*
 * Writes domain errors to AppLogger, tagged with the class's simple name and prefixed by the
 * method name.
 */
package com.gartetro.keep.domain.utils;

import com.gartetro.keep.logger.AppLogger;

/**
 * domain 层的错误日志
 */
public class DomainLogger {

    public static void logError(Class<?> clazz, String method, String message) {
        AppLogger.error(clazz.getSimpleName(), method + ": " + message);
    }

    public static void log(Throwable error, Class<?> clazz, String method, String message) {
        // For example, log(e, Foo.class, "load", "failed") with message "timeout" writes "load:
        // failed (timeout)" under tag "Foo".
        logError(clazz, method, message + " (" + error.getMessage() + ")");
    }
}
