package com.gartetro.social.timeline.fragment

import android.content.Context
import android.content.Intent
import android.view.View

/**
 * Shares the link of the timeline through the system's share sheet.
 */
class SharedSchemaClick(private val context: Context?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = context ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, "keepintl://main/timeline")
        context.startActivity(Intent.createChooser(intent, null))
    }
}
