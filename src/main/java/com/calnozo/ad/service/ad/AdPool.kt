/*
 * Keeps a first-in, first-out queue of preloaded ads that subclasses fetch through requestAd. load
 * tops the queue up unless it already holds poolSize ads, and a poolSize of zero or less means no
 * cap. loadAd hands out the oldest queued ad, or loads one first when the queue is empty.
 */
package com.calnozo.ad.service.ad

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.calnozo.ad.service.model.AdModel
import java.util.LinkedList

abstract class AdPool(private val poolSize: Int) {
    private val ads = LinkedList<AdModel>()

    fun load(context: Context, callback: (() -> Unit)?) {
        if (poolSize > 0 && ads.size >= poolSize) {
            return
        }
        requestAd(context) {
            if (it != null) {
                ads.add(it)
            }
            callback?.invoke()
        }
    }

    protected abstract fun requestAd(context: Context, result: (AdModel?) -> Unit)

    /**
     * With an owner, the ad is posted through LiveData, so result runs on the main thread only
     * while the owner is at least started. A null ad is never posted.
     */
    fun loadAd(context: Context, result: (AdModel?) -> Unit, owner: LifecycleOwner?) {
        if (owner != null) {
            val liveData = MutableLiveData<AdModel>()
            liveData.observe(owner, Observer {
                result(it)
            })
            pollOrRequest(context) {
                if (it != null) {
                    liveData.postValue(it)
                }
            }
        } else {
            pollOrRequest(context, result)
        }
    }

    private fun pollOrRequest(context: Context, result: (AdModel?) -> Unit) {
        if (ads.isNotEmpty()) {
            result.invoke(ads.poll())
        } else {
            load(context) {
                // Polls after the load attempt finishes, so a failed request yields null here.
                result.invoke(ads.poll())
            }
        }
    }
}
