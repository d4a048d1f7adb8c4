package com.gartetro.keep.social.invite

import android.view.View
import com.gartetro.keep.social.SyncEvent
import de.greenrobot.event.EventBus

/**
 * The Facebook sync row: asks the screen to sync Facebook friends.
 */
object FacebookClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().post(SyncEvent(1))
    }
}
