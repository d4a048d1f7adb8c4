package com.gartetro.keep.data.http.interceptor

/**
 * Orders query keys for the signature: by their lowercased form (as they are signed), then by the
 * keys themselves, so keys differing only in case keep a fixed order.
 */
class SortedKeyComparator : Comparator<String> {

    override fun compare(o1: String, o2: String): Int {
        val result = o1.lowercase().compareTo(o2.lowercase())
        return if (result != 0) result else o1.compareTo(o2)
    }
}
