/*
 * Stand-in for the app's hidden-string codec (StringDecoder), which is not available. It decodes
 * and encodes nothing: both calls hand the value on as given.
 */
package com.gartetro.keep.common.utils.crypto;

public class StringDecoder {

    public static String decode(String value, int key) {
        return value;
    }

    public static String encode(String value) {
        return value;
    }
}
