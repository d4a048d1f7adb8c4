package com.gartetro.social.timeline.fragment

import android.content.Context
import android.view.View
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.SocialService

/**
 * The feed's post button: opens the post screen through the social service.
 */
class SharedSchemaClick(private val context: Context?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = context ?: return
        KRouter.getService(SocialService::class.java)?.openEntryPost(context, null)
    }
}
