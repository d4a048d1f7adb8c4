/*
 * Callback that receives the data of a successfully reported coins event.
 */
package com.gartetro.keep.coins

import com.gartetro.keep.data.model.coins.CoinsEventEntity

interface CoinsEventListener {
    fun onEventReportSuccess(coinsEventData: CoinsEventEntity.CoinsEventData)
}
