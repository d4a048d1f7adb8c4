/*
 * Response model for a single food's nutrition details. The nested classes form a tree: the detail
 * holds protein, carbon, fat and other nutrient groups, each group lists its elements, and custom
 * serving units sit beside them.
 */
package com.gartetro.keep.data.model.calorie

import com.gartetro.keep.data.model.common.CommonResponse

class FoodDetailEntity : CommonResponse() {
    private var data: FoodDetailData? = null

    /**
     * The carbonCalorie, fatCalorie and proteinCalorie fields start at 0 rather than null, while
     * the total calorie starts as null.
     */
    internal class FoodDetailData {
        private var calorie: Double? = null
        private val carbonCalorie: Int? = 0
        private val fatCalorie: Int? = 0
        private val proteinCalorie: Int? = 0
        private var customUnits: List<CustomUnitsEntity>? = null
        private var name: String? = null
        private var nutriScore: String? = null
        private var materialId: String? = null
        private var protein: NutritionEntity? = null
        private var carbon: NutritionEntity? = null
        private var fat: NutritionEntity? = null
        private var otherNutrition: NutritionEntity? = null

    }

    /**
     * One nutrient group: an amount per 100 g plus its breakdown into elements.
     */
    internal class NutritionEntity {
        private val amountPer100g: Double? = 0.0
        private var elementList: List<ElementsEntity>? = null

    }

    /**
     * One element inside a nutrient group, measured on the same per-100 g basis and identified by
     * nutritionId.
     */
    internal class ElementsEntity {
        private val amountPer100g: Double? = 0.0
        private var elementName: String? = null
        private var nutritionId: String? = null

    }

    /**
     * A serving unit the food can be logged in, with its weight, basic unit and unit type.
     */
    internal class CustomUnitsEntity {
        private var basicUnit: String? = null
        private val weight: Double? = 0.0
        private var unit: String? = null
        private var unitType: String? = null

    }
}
