/*
 * Request body that adds food items, which are search result items under the FoodListItem alias,
 * to a meal.
 */
package com.gartetro.keep.data.model.calorie

import com.gartetro.keep.data.model.calorie.FoodSearchEntity.FoodSearchItem as FoodListItem

class FoodAddParamsEntity {
    private var foodList: List<FoodListItem>? = null
    private var mealType: String? = null
    /**
     * Defaults to the time of creation in epoch milliseconds.
     */
    private var localDate: Long? = System.currentTimeMillis()

}
