package com.gartetro.keep.social.invite

import android.view.View
import com.gartetro.keep.social.SyncEvent
import de.greenrobot.event.EventBus

/**
 * The contacts sync row: asks the screen to sync the phone's contacts.
 */
object ContactsClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().post(SyncEvent(2))
    }
}
