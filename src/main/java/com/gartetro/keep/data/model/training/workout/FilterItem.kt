package com.gartetro.keep.data.model.training.workout

/**
 * One option of a search filter group; isSelected is the user's choice on screen.
 */
class FilterItem(val id: Int, val name: String?) {
    var isSelected: Boolean = false
}
