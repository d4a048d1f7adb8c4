/*
 * Supplies coin payment info to callers; implementations may return null.
 */
package com.gartetro.keep.livedata

import com.gartetro.keep.data.model.training.CoinsPayInfoData

interface CoinsPayInfoProvider {

    fun getCoinsPayInfo(): CoinsPayInfoData?

}
