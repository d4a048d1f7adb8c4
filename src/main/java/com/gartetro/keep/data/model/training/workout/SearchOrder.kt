package com.gartetro.keep.data.model.training.workout

/**
 * One sort order of the workout search: key is sent to the server, name is shown in the list.
 */
class SearchOrder(val key: String?, val name: String?) {

    override fun toString(): String = name ?: ""
}
