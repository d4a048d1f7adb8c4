package com.gartetro.framework.services

import android.content.Context
import androidx.fragment.app.Fragment
import com.gartetro.framework.IService

/**
 * The social module's service, looked up through KRouter.getService(SocialService::class.java);
 * the main screen shows a timeline tab only when one is registered.
 */
interface SocialService : IService {

    /** The fragment of the timeline tab. */
    val timelineFragment: Class<out Fragment>

    /** Reloads the timeline, as on a second tap on its tab. */
    fun refreshTimeline()

    /** Adds a callback that refreshTimeline runs. */
    fun registerRefreshCallback(callback: () -> Unit)

    /** Removes a callback added with registerRefreshCallback. */
    fun unregisterRefreshCallback(callback: () -> Unit)

    /** Shares to the feed: opens the post screen for the meta (a training log, a title). */
    fun share(context: Context, meta: SocialMeta)

    /** Opens the post screen. */
    fun openEntryPost(context: Context, meta: SocialMeta?)
}
