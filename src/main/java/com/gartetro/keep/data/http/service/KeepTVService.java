package com.gartetro.keep.data.http.service;

/**
 * Requests of the TV app.
 */
public interface KeepTVService {
}
