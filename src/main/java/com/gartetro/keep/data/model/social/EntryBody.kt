/*
 * Holds an entry's content and pictures, whose setters are private, and a type derived once from
 * the training log id.
 */
package com.gartetro.keep.data.model.social

import android.text.TextUtils

open class EntryBody(private val trainingLogId: String? = null) {

    var content: String? = null
        private set
    /**
     * A null or empty id gives "normal" and any other id gives "training"; the value is fixed when
     * the object is built.
     */
    private val type: String = if (TextUtils.isEmpty(trainingLogId)) "normal" else "training"
    var pictures: List<String>? = null
        private set
    private var isValid: Boolean = false

}
