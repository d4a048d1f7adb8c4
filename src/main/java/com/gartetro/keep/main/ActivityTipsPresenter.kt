/*
 * Shows a one-off activity popup: it watches the view model's activity loader and, on each
 * successful result, picks the first item that passes the eligibility checks, loads its first
 * image and hands the URL and item to the bound listener. bind must be called first, because it
 * sets the listener and starts observing. An item is eligible only if it is not a show-once item
 * on a new device, is not already marked in the stored per-id map, and is inside its time window.
 * The map entry is written only after the listener reports the popup was displayed, so a shown
 * item is skipped on later results.
 */
package com.gartetro.keep.main

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.gartetro.keep.common.utils.CollectionUtils
import com.gartetro.keep.commonui.image.exception.KeepImageException
import com.gartetro.keep.commonui.image.ImageLoader
import com.gartetro.keep.commonui.image.callback.ImageLoadCallback
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.type.DataSource
import com.gartetro.keep.data.model.social.ActivityEntity
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.featurebase.R
import java.io.File

class ActivityTipsPresenter(private val viewModel: ActivityViewModel) {

    /**
     * Null until bind runs; the image callback reads it later, so a newer bind replaces the
     * listener used by any load still in flight.
     */
    private var callback: ActivityPopupListener? = null

    fun bind(lifecycleOwner: LifecycleOwner, callback: ActivityPopupListener) {
        this.callback = callback
        // Because the observer is tied to the lifecycle owner, updates stop once that owner is
        // destroyed.
        viewModel.activityLoader.result.observe(lifecycleOwner, Observer {
            if (it == null || !it.isSuccess || it.data == null) {
                return@Observer
            }
            // Filtering keeps the server order, so the earliest eligible item wins and the rest
            // are ignored for this emission.
            val activityList = it.data?.data?.items?.filter { this.isEligible(it) }
            if (!CollectionUtils.isEmpty(activityList)) {
                val first = activityList?.get(0)!!
                loadTipImage(first)
            }
        })
    }

    private fun isEligible(activity: ActivityEntity.ActivityItemData): Boolean {
        // Show-once items are skipped while the app reports a new device (first launch).
        if (activity.isShowOnce == true && PreferenceManager.notDeleteWhenLogoutDataProvider.isNewDevice) {
            return false
        }
        if (PreferenceManager.activityDataProvider.showActivityTips.get(activity.id)) {
            return false
        }
        val now = System.currentTimeMillis()
        // Both ends are inclusive and compared against milliseconds: with startTime 1000 and
        // endTime 2000, now 2000 is eligible and 2001 is not.
        return now in activity.startTime..activity.endTime
    }

    private fun loadTipImage(item: ActivityEntity.ActivityItemData) {
        var imgUrl = ""
        if (!CollectionUtils.isEmpty(item.images)) {
            // Only the first image is used; any further images in the list are ignored.
            imgUrl = item.images!![0]
        }
        // A val copy for the anonymous callback below to capture.
        val finalImgUrl = imgUrl
        val options = ImageOptions()
        options.setPlaceholder(R.drawable.place_holder)
                .setError(R.drawable.place_holder)
        // The resource arrives as a File, but only the URL is passed on to the listener.
        ImageLoader.getInstance().loadCallback(imgUrl, options, object : ImageLoadCallback<File> {

            override fun onResourceReady(model: Any, resource: File, view: View?, source: DataSource) {
                // Remember the tip as shown only when the popup was actually displayed
                if (callback != null && callback!!.showActivityPopup(finalImgUrl, item)) {
                    PreferenceManager.activityDataProvider.showActivityTips.put(item.id, true)
                    PreferenceManager.activityDataProvider.save()
                }
            }

            override fun onLoadFailed(model: Any, view: View?, e: KeepImageException?) {

            }
        })
    }
}
