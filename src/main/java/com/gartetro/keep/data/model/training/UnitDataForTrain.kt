/*
 * Serializable value carrying name and unit labels; it exposes only displayUnit and the formatted
 * value.
 */
package com.gartetro.keep.data.model.training

import com.gartetro.keep.common.utils.FormatUtils

import java.io.Serializable

class UnitDataForTrain(private val value: Double?, private val name: String?, private val displayName: String?, private val unit: String?, val displayUnit: String?) : Serializable {

    /**
     * Null when value is null; otherwise FormatUtils.formatDecimal produces the text.
     */
    val formattedValue: String?
        get() = value?.let { FormatUtils.formatDecimal(it) }
}
