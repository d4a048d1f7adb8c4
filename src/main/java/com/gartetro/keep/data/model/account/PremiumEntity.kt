/*
 * Response model for premium products. On top of the common response fields, its data holds a
 * product list, clause text and the number of weeks awarded for invites. The fields have no
 * accessors here.
 */
package com.gartetro.keep.data.model.account

import com.gartetro.keep.data.model.common.CommonResponse

import java.util.ArrayList

class PremiumEntity : CommonResponse() {

    private var data: PremiumData? = null

    class ProductItem {
        private val productId: String = ""
        private var productName: String = ""
        private var prompt: String = ""
        private var comparison: String = ""
        private var priceDesc: String = ""
        private var shareItem: Boolean = false
    }

    class PremiumData {
        private val products: ArrayList<ProductItem> = ArrayList()
        private val clause: String = ""
        private var awardedWeeksForInvite: Int = 0
    }

}
