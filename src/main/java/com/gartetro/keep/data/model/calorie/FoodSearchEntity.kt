/*
 * Response model for food search results.
 */
package com.gartetro.keep.data.model.calorie

import com.gartetro.keep.data.model.common.CommonResponse

class FoodSearchEntity : CommonResponse() {
    private var data: FoodSearchData? = null

    /**
     * Carries both data and datas lists of the same item type, along with scrollId.
     */
    class FoodSearchData {
        private var scrollId: String? = null
        private var data: List<FoodSearchItem>? = null
        private var datas: List<FoodSearchItem>? = null

    }

    /**
     * One result item with calorie, amount, unit, name and id. FoodAddParamsEntity reuses it as
     * the food entry it sends.
     */
    class FoodSearchItem {
        private var calorie: Double? = null
        private var amount: Double? = null
        private var unit: String? = null
        private var name: String? = null
        private var id: String? = null
    }

}
