/*
 * Reports a coins event to the server for a logged-in user and delivers the returned coin data to
 * a dialog, a listener, or both. reportEvent drops one-time events already recorded in preferences
 * and then calls sendEventReport. sendEventReport posts the event name and, on success, records
 * the one-time flag before passing the data back. When an activity is given, the result goes
 * through a LiveData observed on that activity, which shows the dialog and then informs the
 * listener.
 */
package com.gartetro.keep.coins

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.coins.CoinsEventEntity
import com.gartetro.keep.data.model.coins.CoinsEventEntity.CoinsEventData
import com.gartetro.keep.data.preference.PreferenceManager

/**
 * Returns at once for logged-out users, so neither a dialog nor the callback fires. The activity
 * and callback are both optional and change only how the result is delivered.
 */
fun reportEvent(type: CoinsEventType, activity: FragmentActivity? = null, callback: CoinsEventListener? = null) {
    if (!LoginChecker.isLoggedIn()) {
        return
    }

    // One-time events are skipped once they have been reported
    when (type) {
        CoinsEventType.SYNC_CALENDER -> if (PreferenceManager.notDeleteWhenLogoutDataProvider.isCoinsSyncCalenderEvent) return
        CoinsEventType.ACTIVE_DASHBOARD -> if (PreferenceManager.notDeleteWhenLogoutDataProvider.isCoinsDashBoardEvent) return
        CoinsEventType.ACTIVE_NOTIFICATION -> if (PreferenceManager.notDeleteWhenLogoutDataProvider.isCoinsNotificationEvent) return
        CoinsEventType.FOLLOW_INSTAGRAM -> if (PreferenceManager.notDeleteWhenLogoutDataProvider.isCoinsFollowInstagram) return
        CoinsEventType.FOLLOW_FACEBOOK -> if (PreferenceManager.notDeleteWhenLogoutDataProvider.isCoinsFollowFacebookEvent) return
        else -> {
        }
    }

    activity?.run {
        val liveData = MutableLiveData<CoinsEventData>()
        // The activity's lifecycle holds delivery until it is started and removes the observer
        // once it is destroyed, so no dialog opens on a hidden or finished screen.
        liveData.observe(activity, Observer {
            it.apply {
                if (success()) {
                    // Check-in results are matched by event name and get their own dialog.
                    if (CoinsEventType.CHECK_IN.desc == desc()) {
                        CheckInDialog.Factory.show(activity, this)
                    } else {
                        CoinsGainDialog.Factory.show(activity, this)
                    }
                }
            }
            // The listener hears every delivered result, even one whose success() is false.
            callback?.onEventReportSuccess(it)
        })
        sendEventReport(type) { liveData.value = it }
    } ?: sendEventReport(type) { callback?.onEventReportSuccess(it) }
}

private fun sendEventReport(type: CoinsEventType, onReported: (data: CoinsEventData) -> Unit) {
    RestDataSource.trainingService.run {
        val param = HashMap<String, String>()
        param["event"] = type.desc
        coinsEventReport(param).enqueue(object : ResponseCallback<CoinsEventEntity?>() {
            override fun onSuccess(entity: CoinsEventEntity?) {
                // The flag is set on any successful reply, whatever the payload's success() says,
                // and saved so that later calls skip the event.
                PreferenceManager.notDeleteWhenLogoutDataProvider.apply {
                    when (type) {
                        CoinsEventType.ACTIVE_DASHBOARD -> {
                            isCoinsDashBoardEvent = true
                            save()
                        }
                        CoinsEventType.ACTIVE_NOTIFICATION -> {
                            isCoinsNotificationEvent = true
                            save()
                        }
                        CoinsEventType.SYNC_CALENDER -> {
                            isCoinsSyncCalenderEvent = true
                            save()
                        }
                        CoinsEventType.FOLLOW_FACEBOOK -> {
                            isCoinsFollowFacebookEvent = true
                            save()
                        }
                        CoinsEventType.FOLLOW_INSTAGRAM -> {
                            isCoinsFollowInstagram = true
                            save()
                        }
                        else -> {
                            //do nothing
                        }
                    }
                }
                // onReported runs only when the reply carries data, and only from onSuccess,
                // because that is the only overridden method.
                entity?.data()?.run { onReported.invoke(this) }
            }
        })

    }
}
