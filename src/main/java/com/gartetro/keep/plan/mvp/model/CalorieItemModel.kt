/*
 * Holds one day's calorie intake data as a CALORIE-typed schedule row.
 */
package com.gartetro.keep.plan.mvp.model

import com.gartetro.keep.data.model.home.JoinedWorkoutsEntity

class CalorieItemModel(val calorieData: JoinedWorkoutsEntity.DailyCalorieIntake) : ScheduleDayBaseModel(ItemType.CALORIE)
