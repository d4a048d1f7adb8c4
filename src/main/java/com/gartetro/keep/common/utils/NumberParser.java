/*
 * Parses a decimal int, returning the given default on any NumberFormatException, which includes
 * null input.
 */
package com.gartetro.keep.common.utils;

public class NumberParser {
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
