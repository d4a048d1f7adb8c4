/*
 * Enumerates the three login methods: Facebook, Google and email.
 */
package com.gartetro.keep.data.model.settings;

public enum LoginType {
    FACEBOOK, GOOGLE, EMAIL;
}
