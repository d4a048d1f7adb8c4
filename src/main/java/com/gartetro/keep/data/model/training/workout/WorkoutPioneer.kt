/*
 * Serializable holder of an avatar and a private _id, both nullable.
 */
package com.gartetro.keep.data.model.training.workout

import java.io.Serializable

class WorkoutPioneer : Serializable {
    var avatar: String? = null
    private var _id: String? = null
}
