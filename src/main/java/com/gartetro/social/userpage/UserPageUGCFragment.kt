/*
 * Shows a user's profile header and, when the profile data allows, one timeline of their posts.
 * initView fits the toolbar, reads the user id and profile data from the arguments, and builds the
 * header with the training stats view and scrollToPosts as its callback. It then either adds a
 * TimeLineFragment to fragmentContainer or shows a private notice. userId is a field because
 * showTimeline reads it after initData sets it.
 */
package com.gartetro.social.userpage

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.data.model.person.ProfileHeaderEntity
import com.gartetro.social.R
import com.gartetro.social.SocialHelper
import com.gartetro.social.timeline.fragment.TimeLineFragment
import kotlinx.android.synthetic.main.fragment_user_page_ugc.*

class UserPageUGCFragment : BaseFragment() {

    private var userId: String? = null

    override fun getLayoutId() = com.gartetro.social.R.layout.fragment_user_page_ugc

    override fun initView(view: View?, bundle: Bundle?) {
        setupToolbar()
        initData()
        setupBackButton()
        SocialHelper.userTabClick("post")
    }

    private fun setupToolbar() {
        val toolbar = toolbarProfile
        ViewUtils.addStatusBarHeight(context, toolbar)
    }

    private fun initData() {
        if (arguments == null) {
            return
        }
        @Suppress("NAME_SHADOWING") val arguments = arguments!!

        userId = arguments.getString("id")
        // The cast is to a non-null type, so a bundle without this key throws here.
        val profileData = arguments
            .getSerializable("intent.key.header.data") as ProfileHeaderEntity.ProfileData
        val titleBar = titleBarProfile
        val appBarLayout = appBarLayoutProfile
        val headerInfoView = layoutProfileHeaderInfo
        val statsView = layoutHeaderTrainingStats

        val headerTransitionFactory = ::scrollToPosts

        UserPageHeaderWrapper(
            context,
            userId,
            profileData,
            titleBar,
            appBarLayout,
            headerInfoView,
            statsView,
            headerTransitionFactory
        )

        // Only an explicit true shows the timeline; false or null hides the container and shows
        // the private text instead.
        if (profileData.privacy == true) {
            showTimeline()
        } else {
            fragmentContainer.visibility = View.INVISIBLE
            textTimelinePrivate.visibility = View.VISIBLE
        }
    }

    private fun setupBackButton() {
        val titleBar = titleBarProfile
        titleBar.leftIcon.setOnClickListener { activity?.finish() }
    }

    private fun showTimeline() {
        val fragment= TimeLineFragment.newInstance(
            4, arguments, userId, false)
        childFragmentManager.beginTransaction().run {
            // commitAllowingStateLoss lets the commit run even after state is saved, but the
            // change is lost if the fragment is later restored.
            if (fragment.isAdded) show(fragment) else add(R.id.fragmentContainer, fragment, "tag.fragment")
            commitAllowingStateLoss()
        }
    }

    private fun scrollToPosts() {
        val appBarLayout = appBarLayoutProfile
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        @Suppress("UNCHECKED_CAST") val behavior = layoutParams.behavior as CoordinatorLayout.Behavior<AppBarLayout>?
        val textTitle = textPostsTitle
        val top = textTitle.top
        // For example, a title at top 800 px, 60 px tall, with 12 px top padding gives 728 px of
        // pre-scroll, with layoutBottom as the nested scroll target.
        val target = top - textTitle.height - textTitle.paddingTop
        // Scrolls the app bar up so the posts title comes into view
        behavior?.onNestedPreScroll(
            coordinatorLayout, appBarLayout, layoutBottom, 0, target, intArrayOf(0, 0), 1
        )
    }

    companion object {
        fun newInstance(context: Context, bundle: Bundle?): UserPageUGCFragment {
            return Fragment.instantiate(context, UserPageUGCFragment::class.java.name, bundle) as UserPageUGCFragment
        }
    }
}
