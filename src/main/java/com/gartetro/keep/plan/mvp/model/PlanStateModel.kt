/*
 * Mutable state for a plan row: title, description, and expanded and checked flags.
 */
package com.gartetro.keep.plan.mvp.model

class PlanStateModel {
    var title:String = ""
    private var subtitle:String = ""
    var expanded:Boolean = false
    var description:String = ""
    var checked:Boolean = false
}
