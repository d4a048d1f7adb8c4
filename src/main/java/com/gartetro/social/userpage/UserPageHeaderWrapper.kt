package com.gartetro.social.userpage

import android.content.Context
import android.view.View
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.model.person.ProfileHeaderEntity
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Binds a user page's header: the header view shows the profile (its posts count scrolls to the
 * posts), and the title bar shows the user's name once the header has scrolled out of sight.
 */
class UserPageHeaderWrapper(
        context: Context?,
        userId: String?,
        profileData: ProfileHeaderEntity.ProfileData,
        titleBar: CustomTitleBarItem,
        appBarLayout: AppBarLayout,
        headerInfoView: UserPageHeaderInfoView,
        statsView: View?,
        headerTransitionFactory: () -> Unit) {

    init {
        context?.let { headerInfoView.bindData(it, userId, profileData, headerTransitionFactory) }
        val name = profileData.userInfo?.displayName ?: ""
        var collapsed: Boolean? = null
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { bar, offset ->
            val now = bar.totalScrollRange > 0 && abs(offset) >= bar.totalScrollRange
            // Set only on a change: a title set during each layout would ask for another layout.
            if (now != collapsed) {
                collapsed = now
                titleBar.setTitle(if (now) name else "")
            }
        })
        statsView?.visibility = View.GONE
    }
}
