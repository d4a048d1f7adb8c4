/*
 * Closes without throwing: null is ignored, and an IOException from close is printed, not
 * rethrown.
 */
package com.gartetro.keep.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
