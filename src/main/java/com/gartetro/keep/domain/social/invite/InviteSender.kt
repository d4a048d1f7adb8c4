package com.gartetro.keep.domain.social.invite

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.gartetro.keep.domain.share.model.InviteShareData

/**
 * Sends an invite with the share data: through the system share sheet, by email or by SMS. The
 * message is the description followed by the link.
 */
class InviteSender(private val shareData: InviteShareData) {

    private fun message(): String {
        return listOfNotNull(shareData.description, shareData.url).joinToString(" ")
    }

    fun shareDefault(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, shareData.title)
        intent.putExtra(Intent.EXTRA_TEXT, message())
        start(activity, Intent.createChooser(intent, shareData.title))
    }

    fun shareByEmail(activity: Activity, email: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        intent.putExtra(Intent.EXTRA_SUBJECT, shareData.title)
        intent.putExtra(Intent.EXTRA_TEXT, message())
        start(activity, intent)
    }

    fun shareBySms(activity: Activity, phone: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
        intent.putExtra("sms_body", message())
        start(activity, intent)
    }

    private fun start(activity: Activity, intent: Intent) {
        // Without an app that takes the intent nothing is sent.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
