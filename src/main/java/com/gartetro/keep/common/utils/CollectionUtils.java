/*
 * Null-tolerant helpers: isEmpty treats null like an empty collection, and emptyIfNull returns an
 * immutable empty list for null.
 */
package com.gartetro.keep.common.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> List<T> emptyIfNull(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }
}
