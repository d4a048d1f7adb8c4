/*
 * Holds an entry's content and pictures, and a type derived once from the training log id.
 */
package com.gartetro.keep.data.model.social

import android.text.TextUtils

open class EntryBody(private val trainingLogId: String? = null) {

    var content: String? = null
    /**
     * A null or empty id gives "normal" and any other id gives "training"; the value is fixed when
     * the object is built.
     */
    private val type: String = if (TextUtils.isEmpty(trainingLogId)) "normal" else "training"
    var pictures: List<String>? = null

    /** An entry needs a text or a picture. */
    fun isValid(): Boolean = !content.isNullOrBlank() || !pictures.isNullOrEmpty()

}
