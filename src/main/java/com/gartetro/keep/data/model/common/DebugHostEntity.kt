/*
 * Describes a named debug host and its api, show and apm base addresses.
 */
package com.gartetro.keep.data.model.common

class DebugHostEntity {

    var name: String? = null

    var apis: ApisEntity? = null

    class ApisEntity {
        var api: String? = null
            get() {
                return withTrailingSlash(field)
            }
        var show: String? = null
            get() {
                return withTrailingSlash(field)
            }
        var apm: String? = null
            get() {
                return withTrailingSlash(field)
            }

        /**
         * Each getter routes through here without changing the stored field. A value such as base
         * becomes base/, while null and values that already end in / are returned unchanged.
         */
        private fun withTrailingSlash(original: String?): String? {
            return if (original != null && !original.endsWith("/")) {
                "$original/"
            } else original
        }
    }
}
