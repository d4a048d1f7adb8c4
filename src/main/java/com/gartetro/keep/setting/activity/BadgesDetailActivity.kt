/*
 * Opens a detail screen for one badge. start puts the badge into the intent extras as a
 * Serializable, and onCreate hands the whole extras bundle to BadgesDetailFragment.create, so the
 * extra key here must match the one the fragment reads.
 */
package com.gartetro.keep.setting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.data.model.person.BadgesWallEntity
import com.gartetro.keep.setting.fragment.BadgesDetailFragment
import java.io.Serializable

@Page
class BadgesDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = BadgesDetailFragment.create(this, intent.extras)
        showFragment(fragment)
    }

    companion object {

        fun start(context: Context, badgeData: BadgesWallEntity.BadgeData) {
            val intent = Intent(context, BadgesDetailActivity::class.java)
            // A non-Activity context, such as an application context, cannot start an activity
            // into a caller's task, so NEW_TASK is added; from an Activity the screen joins the
            // current task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The cast picks the Serializable overload of putExtra.
            intent.putExtra("intent.key.badge.data", badgeData as Serializable)
            context.startActivity(intent)
        }
    }
}
