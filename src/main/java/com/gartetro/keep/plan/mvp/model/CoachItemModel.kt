/*
 * A COACH-typed schedule row with optional coach text, empty by default.
 */
package com.gartetro.keep.plan.mvp.model

class CoachItemModel(val text: String? = "") : ScheduleDayBaseModel(ItemType.COACH)
