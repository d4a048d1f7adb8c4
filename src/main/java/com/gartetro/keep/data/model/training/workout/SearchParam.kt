package com.gartetro.keep.data.model.training.workout

/**
 * Body of a workout search request: keyword or order and filters, one page of limit items.
 */
class SearchParam(
    var keyword: String?,
    val order: String?,
    val category: String?,
    val programs: List<String>?,
    val coachTypes: List<String>?,
    val filters: List<String>?,
    val lastId: String?,
    val limit: Int,
    val gender: String?
)
