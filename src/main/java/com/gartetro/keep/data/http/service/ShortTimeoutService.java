package com.gartetro.keep.data.http.service;

/**
 * Requests that must answer within the short (3 s) timeout.
 */
public interface ShortTimeoutService {
}
