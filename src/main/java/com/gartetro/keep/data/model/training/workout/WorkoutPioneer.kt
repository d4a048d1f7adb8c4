/*
 * Serializable holder of a private avatar and _id, both nullable, with no accessors.
 */
package com.gartetro.keep.data.model.training.workout

import java.io.Serializable

class WorkoutPioneer : Serializable {
    private var avatar: String? = null
    private var _id: String? = null
}
