/*
 * Shows a timeline for one community entry. start() puts the entry id in the launch Bundle, and
 * createFragment() reads it back under the same key and passes it to TimeLineFragment. The base
 * activity places that fragment using the layout and container ids returned here.
 */
package com.gartetro.social.community.detail

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.gartetro.keep.commonui.base.BaseFragmentActivity
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.social.R
import com.gartetro.social.timeline.fragment.TimeLineFragment
import kotlinx.android.synthetic.main.activity_community_detail.*

/**
 * 主题详情 Activity
 */
class CommunityDetailActivity : BaseFragmentActivity() {

    override fun createFragment(): Fragment {
        // The extra is null when the activity is launched without start(), and that null is passed
        // on as the entry id.
        return TimeLineFragment.newInstance(7, null, intent.getStringExtra("community.detail.entryId"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleBar.leftIcon.setOnClickListener { finish() }
    }

    override fun getContainerId(): Int {
        return R.id.contentFrame
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_community_detail
    }

    companion object {
        fun start(context: Context, entryId: String) {
            ActivityNavigator.startActivityWithBundle(
                context,
                CommunityDetailActivity::class.java,
                Bundle().apply {
                    putString("community.detail.entryId", entryId)
                }
            )
        }
    }
}
