package com.gartetro.keep.data.http.service;

/**
 * The user's training data.
 */
public interface UserService {
}
