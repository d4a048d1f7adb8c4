/*
 * Barcode scan response whose data holds only a materialId, the same field FoodDetailData carries.
 */
package com.gartetro.keep.data.model.calorie

import com.gartetro.keep.data.model.common.CommonResponse

class ScanBarcodeEntity : CommonResponse() {

    private var data: ScanBarcode? =null


    class ScanBarcode {
        private var materialId: String? = null

    }
}
