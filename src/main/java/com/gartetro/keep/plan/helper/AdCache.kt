/*
 * Keeps ads per date string in memory for ten minutes, dropping stale entries only when they are
 * read.
 */
package com.gartetro.keep.plan.helper

import com.calnozo.ad.service.model.AdModel

object AdCache {
    private val cache = HashMap<String,AdCacheEntry>()

    fun getAd(date:String): AdModel? {
        cache[date]?.let {
            // 10*60*1000 is 600,000 ms, so an ad cached at time t is returned until t+599,999 ms;
            // after that it is removed and null is returned.
            if (System.currentTimeMillis() - it.timestamp < 10*60*1000){
                return it.ad
            } else {
                cache.remove(date)
            }
        }
        return null
    }
    fun putAd(date:String,ad:AdModel) {
        cache[date] = AdCacheEntry(timestamp = System.currentTimeMillis(),ad= ad)
    }

    fun clearAll(){
        cache.clear()
    }

}
