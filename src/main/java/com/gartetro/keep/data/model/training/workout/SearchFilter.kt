package com.gartetro.keep.data.model.training.workout

import com.google.gson.annotations.SerializedName

/**
 * The three filter groups of the workout search: first holds programs, second coach types and
 * third the other filters.
 */
class SearchFilter(
    @SerializedName("programs") val first: List<FilterItem>?,
    @SerializedName("coachTypes") val second: List<FilterItem>?,
    @SerializedName("filters") val third: List<FilterItem>?
)
