package com.gartetro.component

import androidx.fragment.app.Fragment
import com.gartetro.framework.services.SocialService
import com.gartetro.social.timeline.fragment.TimelineTabHostFragment

class SocialServiceImpl : SocialService {

    private val refreshCallbacks: MutableList<() -> Unit> = ArrayList()

    override val timelineFragment: Class<out Fragment> = TimelineTabHostFragment::class.java

    override fun refreshTimeline() {
        // A copy, so a callback may unregister itself while the list is walked.
        refreshCallbacks.toList().forEach { it() }
    }

    override fun registerRefreshCallback(callback: () -> Unit) {
        refreshCallbacks.add(callback)
    }

    override fun unregisterRefreshCallback(callback: () -> Unit) {
        refreshCallbacks.remove(callback)
    }
}
