/*
 * Fills the profile header card from a ProfileHeaderEntity.ProfileData: the counts, background,
 * name, avatar, join date, VIP badge, follow button and posts visibility. bindData must be called
 * before any tap, because it stores the user id and context that the tap handlers use. Each call
 * replaces the listeners set by earlier calls.
 */
package com.gartetro.social.userpage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.DateUtils
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.data.model.person.ProfileHeaderEntity
import com.gartetro.keep.data.model.social.RelationUser
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.social.R
import com.gartetro.social.SocialHelper
import com.gartetro.social.userrelation.FollowButton

class UserPageHeaderInfoView : ConstraintLayout {
    private var userId: String? = null
    /**
     * Shadows View.context; it stays null until bindData runs. onRelationClick does nothing while
     * it is null.
     */
    private var context: Context? = null

    @JvmOverloads
    constructor(context: Context) : super(context)
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun bindData(context: Context, userId: String?, header: ProfileHeaderEntity.ProfileData, postsCallback: () -> Unit) {
        this.userId = userId
        this.context = context
        // The header's fans value is shown as the follower count, and its followers value is shown
        // as the following count.
        findViewById<TextView>(R.id.textFollowers).text = "${header.fans}"
        findViewById<TextView>(R.id.textFollowing).text = "${header.followers}"
        findViewById<TextView>(R.id.textPosts).text = "${header.post}"

        if (AppEnvironment.isYoga) {
            findViewById<ImageView>(R.id.imgBg).setImageResource(R.drawable.bg_profile_info_yoga)
        } else {
            findViewById<ImageView>(R.id.imgBg).setImageResource(R.drawable.bg_profile_info)
        }

        // With a null or empty id, the follower and following counts get no listener, so the !! in
        // onRelationClick is reached only with a real id.
        if (!userId.isNullOrEmpty()) {
            findViewById<TextView>(R.id.textFollowers).setOnClickListener {
                onRelationClick(userId, "follower")
            }
            // Each caption forwards its tap to its count view through performClick, so the caption
            // and the number share one handler.
            findViewById<TextView>(R.id.textFollowersDesc).setOnClickListener {
                findViewById<TextView>(R.id.textFollowers).performClick()
            }
            findViewById<TextView>(R.id.textFollowing).setOnClickListener {
                onRelationClick(userId, "following")
            }
            findViewById<TextView>(R.id.textFollowingDesc).setOnClickListener {
                findViewById<TextView>(R.id.textFollowing).performClick()
            }
        }
        findViewById<TextView>(R.id.textPosts).setOnClickListener {
            postsCallback()
        }
        findViewById<TextView>(R.id.textPostsDesc).setOnClickListener {
            findViewById<TextView>(R.id.textPosts).performClick()
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the constrained layout does not
        // shift.
        findViewById<ImageView>(R.id.imgVIP).visibility = if (header.isPgc) View.VISIBLE else View.INVISIBLE
        header.userInfo?.run {
            findViewById<TextView>(R.id.textName).text = displayName
            AvatarUtils.loadAvatar(findViewById<CircularImageView>(R.id.imgAvatar), avatar, displayName)
            // The account creation time is formatted like "05 Mar, 2021" and put into the
            // localized member-since string.
            val date = DateUtils.formatDate("dd MMM, yyyy", createTime)
            findViewById<TextView>(R.id.textMemberSince).text = context.getString(R.string.user_member_since, date)
        }

        // On the user's own profile, the follow button opens their following list instead, and a
        // tap on the avatar does the same.
        if (SocialHelper.isSelf(userId)) {
            findViewById<FollowButton>(R.id.btnFollow).setText(R.string.user_relation_text_4)
            findViewById<FollowButton>(R.id.btnFollow).setOnClickListener {
                SchemaRouter.openFriendsList(context, userId!!, "following")
            }
            findViewById<CircularImageView>(R.id.imgAvatar).setOnClickListener {
                findViewById<FollowButton>(R.id.btnFollow).performClick()
            }
            if (AppEnvironment.isYoga) {
                findViewById<FollowButton>(R.id.btnFollow).setButtonStyle(1)
            }
        } else {
            // The context must be a FragmentActivity or this cast throws. A null id is passed as
            // an empty string where bind requires a non-null value.
            findViewById<FollowButton>(R.id.btnFollow).bind(context as FragmentActivity, userId
                    ?: "", RelationUser(userId, userId ?: "", header.userInfo?.displayName, header.userInfo?.avatar, header.relation, false, userId))
            // This empty listener replaces an own-profile avatar action left over if the view was
            // earlier bound to the current user.
            findViewById<CircularImageView>(R.id.imgAvatar).setOnClickListener { }
        }

        // A privacy value of false or null hides both the posts count and its caption. They stay
        // INVISIBLE, so the layout keeps their space.
        if (header.privacy != true) {
            findViewById<TextView>(R.id.textPosts).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.textPostsDesc).visibility = View.INVISIBLE
        }
    }

    /**
     * Opens the follower or following list for the given type.
     */
    private fun onRelationClick(userId: String?, type: String) {
        context?.let {
            SchemaRouter.openFriendsList(it, userId!!, type)
        }
    }
}
