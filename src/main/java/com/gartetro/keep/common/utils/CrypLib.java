/*
 * Stand-in for the app's native string encryption library (CrypLib), which is not available. It
 * encrypts nothing: encrypt hands the value on as given.
 */
package com.gartetro.keep.common.utils;

import android.content.Context;

public class CrypLib {

    public static void init(Context context) {
    }

    public static String encrypt(Context context, String value) {
        return value;
    }
}
