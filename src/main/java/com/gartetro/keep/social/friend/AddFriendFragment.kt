/*
 * Shows the profile of the user whose id comes in as the route's path segment, and lets the viewer
 * accept that user's friend invite. onCreate stores the id. loadData fetches the profile, fills in
 * the avatar and name, and keeps an invite record. The accept button sends the id to the social
 * service. When the accept succeeds, the record is saved with the current time under the friends
 * route, and the activity closes.
 */
package com.gartetro.keep.social.friend

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.login.LoginResponseEntity
import com.gartetro.keep.domain.utils.RewardStore
import com.gartetro.keep.featurebase.R
import java.util.Date

@Route("keepintl://friend/add/:lastPathId")
class AddFriendFragment : LazyFragment() {
    companion object
    private lateinit var userId: String
    /**
     * This is filled only after the profile loads with a non-null body. If accept is tapped before
     * that, it stays null, and the saved reward then carries a null name and avatar.
     */
    private var inviter: RewardStore.InviteReward? = null

    override fun getLayoutId(): Int = R.layout.fragment_add_friend

    override fun loadData() {
        val profileService = RestDataSource.accountService
        // This reads userId, so it relies on onCreate having run first. Reading the lateinit field
        // before it is set throws.
        profileService.getProfile(userId).enqueue(object : ResponseCallback<LoginResponseEntity>() {
            override fun onSuccess(data: LoginResponseEntity?) {
                // The fragment's view may already be gone when the response arrives
                if (view?.findViewById<TextView>(R.id.content) == null || data == null) {
                    return
                }
                val profile = data.data
                if (profile != null) {
                    // The first and last name are joined with one space. The result is both the
                    // shown label and the name passed along with the avatar.
                    val user = "${profile.firstName} ${profile.lastName}"
                    AvatarUtils.loadAvatar(requireView().findViewById<CircularImageView>(R.id.avatar), profile.avatar, user)
                    requireView().findViewById<TextView>(R.id.content).text = user
                    inviter = RewardStore.InviteReward(user, null, profile.avatar)
                }
            }
        })
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<KeepButton>(R.id.acceptButton).setOnClickListener {
            val socialService = RestDataSource.socialService
            val hashMap = HashMap<String, String>()
            hashMap["userId"] = userId
            socialService.acceptInviteFriend(hashMap).enqueue(object : ResponseCallback<CommonResponse>() {
                override fun onSuccess(data: CommonResponse?) {
                    if (data?.isOk() == true) {
                        // The main screen checks the premium reward the accepted invite earned.
                        RewardStore.save(RewardStore.InviteReward(inviter?.name, Date(), inviter?.avatar), "keepintl://friends")
                        activity?.finish()
                    }
                }
            })
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lastPathId route param holds the user id. The non-null assertion throws if the
        // fragment is created without arguments.
        userId = arguments!!.getString("lastPathId")
    }
}
