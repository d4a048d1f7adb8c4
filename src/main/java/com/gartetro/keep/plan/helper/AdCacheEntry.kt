/*
 * Pairs an ad with the millisecond time it was cached.
 */
package com.gartetro.keep.plan.helper

import com.calnozo.ad.service.model.AdModel

class AdCacheEntry(val timestamp:Long,val ad:AdModel) {
}
