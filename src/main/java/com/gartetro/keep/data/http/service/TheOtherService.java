package com.gartetro.keep.data.http.service;

/**
 * Other requests on the short (3 s) timeout client.
 */
public interface TheOtherService {
}
