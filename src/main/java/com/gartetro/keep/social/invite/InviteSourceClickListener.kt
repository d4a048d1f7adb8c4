package com.gartetro.keep.social.invite

import android.content.DialogInterface
import com.gartetro.keep.social.InviteEvent
import de.greenrobot.event.EventBus

/**
 * The invite dialog's items: the chosen phone number or email address is invited.
 */
class InviteSourceClickListener(private val sources: List<String>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        EventBus.getDefault().post(InviteEvent(sources[which], null))
    }
}
