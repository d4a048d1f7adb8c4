package com.gartetro.social.timeline.viewmodel

import androidx.annotation.IntDef
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.gartetro.social.community.detail.CommunityDetailViewModel
import com.gartetro.social.timeline.widget.TabType
import com.gartetro.social.userpage.UserPageTimelineViewModel

/**
 * The feeds a TimeLineFragment shows: 1 the follow feed, 3 the editors' picks, 4 a user's own
 * entries, 7 the entries of a community post.
 */
@IntDef(TIMELINE_FOLLOW, TIMELINE_EDITOR, TIMELINE_USER, TIMELINE_COMMUNITY_DETAIL)
@Retention(AnnotationRetention.SOURCE)
annotation class TimelineType

const val TIMELINE_FOLLOW = 1
const val TIMELINE_EDITOR = 3
const val TIMELINE_USER = 4
const val TIMELINE_COMMUNITY_DETAIL = 7

fun tabTypeToTimelineType(tabType: TabType): Int = when (tabType) {
    TabType.FEED_EDITOR -> TIMELINE_EDITOR
    TabType.FEED_ALL, TabType.FEED_VIDEO, TabType.FEED_ARTICLE -> TIMELINE_USER
    else -> TIMELINE_FOLLOW
}

fun timelineTypeToPageName(@TimelineType timelineType: Int): String = when (timelineType) {
    TIMELINE_EDITOR -> "editor"
    else -> "follow"
}

/**
 * The fragment's view model for the feed of the given type; null for a type with no feed here.
 */
fun createTimelineViewModel(@TimelineType timelineType: Int, fragment: Fragment, targetId: String?): TimelineBaseViewModel? =
        when (timelineType) {
            TIMELINE_FOLLOW -> ViewModelProviders.of(fragment).get(TimelineFollowViewModel::class.java)
            TIMELINE_EDITOR -> ViewModelProviders.of(fragment).get(TimelineEditorViewModel::class.java)
            TIMELINE_USER -> ViewModelProviders.of(fragment).get(UserPageTimelineViewModel::class.java)
                    .apply { userId = targetId }
            TIMELINE_COMMUNITY_DETAIL -> ViewModelProviders.of(fragment).get(CommunityDetailViewModel::class.java)
                    .apply { setEntryId(targetId) }
            else -> null
        }
