/*
 * Implements SocialService with the timeline fragment class and a list of refresh callbacks that
 * refreshTimeline runs in registration order. share and openEntryPost both open EntryPostFragment
 * with the given meta.
 */
package com.gartetro.component

import android.content.Context
import androidx.fragment.app.Fragment
import com.gartetro.framework.services.SocialMeta
import com.gartetro.framework.services.SocialService
import com.gartetro.social.post.EntryPostFragment
import com.gartetro.social.timeline.fragment.TimelineTabHostFragment

class SocialServiceImpl : SocialService {

    private val refreshCallbacks: MutableList<() -> Unit> = ArrayList()

    override val timelineFragment: Class<out Fragment> = TimelineTabHostFragment::class.java

    override fun refreshTimeline() {
        // A copy, so a callback may unregister itself while the list is walked.
        refreshCallbacks.toList().forEach { it() }
    }

    override fun registerRefreshCallback(callback: () -> Unit) {
        // Duplicates are kept, so a callback added twice runs twice per refresh.
        refreshCallbacks.add(callback)
    }

    override fun unregisterRefreshCallback(callback: () -> Unit) {
        // Removes only the first equal entry. A lambda literal equals only itself, so the
        // registered instance must be passed.
        refreshCallbacks.remove(callback)
    }

    override fun share(context: Context, meta: SocialMeta) {
        EntryPostFragment.start(context, meta)
    }

    override fun openEntryPost(context: Context, meta: SocialMeta?) {
        EntryPostFragment.start(context, meta)
    }
}
