/*
 * A timeline row that shows an entry's author: avatar, name, time and follow button. Each child is
 * found by id on first access and then cached. The layout's root must be this class, or the cast
 * in inflate throws ClassCastException.
 */
package com.gartetro.social.timeline.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.keep.widgets.AvatarView
import com.gartetro.social.R
import com.gartetro.social.userrelation.FollowButton

class TimelineProfileView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ItemViewHolder {

    /**
     * lazy caches whatever the first lookup returns, null included, so these must not be read
     * before inflation completes; otherwise the child stays null for the life of the view.
     */
    val userIcon: AvatarView? by lazy { findViewById<AvatarView?>(R.id.userIcon) }
    val name: TextView? by lazy { findViewById<TextView>(R.id.name) }
    val time: TextView? by lazy { findViewById<TextView>(R.id.time) }
    val followButton: FollowButton? by lazy { findViewById<FollowButton>(R.id.followButton) }

    companion object {
        fun inflate(parent: ViewGroup): TimelineProfileView {
            return ViewUtils.inflate(
                parent,
                R.layout.layout_social_profile_view
            ) as TimelineProfileView
        }
    }

    override fun getView(): View {
        return this
    }

}
