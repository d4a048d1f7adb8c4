/*
 * Shows one user's follow relation on a button and switches it on click. bind stores the user,
 * fills the request params from the user's id and the source, draws the current relation and
 * starts observing userLiveData. The click listener is set only in bind, so no request can go out
 * before it. A click on relation 0 or 2 sends follow at once; any other relation opens a dialog
 * whose main action sends unfollow. Both requests report to relationCallback, which clears
 * loading, swaps the relation on success and posts the user, so the matching observer redraws and
 * invokes the callback.
 */
package com.gartetro.social.userrelation

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.social.RelationUser
import com.gartetro.social.R
import com.gartetro.social.SocialHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FollowButton : KeepButton {

    /**
     * Shared by every bind on this button. Each bind adds its own observer, and the entryId check
     * decides which of them react.
     */
    private val userLiveData: MutableLiveData<RelationUser> = MutableLiveData()

    private var user: RelationUser? = null
    private val params = HashMap<String, String>()
    /**
     * onResponse posts the user even when the body is not ok, so the button redraws with the
     * unchanged relation. onFailure only clears loading and leaves the text and style as they
     * were.
     */
    private val relationCallback = object : Callback<CommonResponse> {
        override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
            setLoading(false)
            user?.let {
                // The server took the change: the relation turns (1 and 0, 2 and 3 swap).
                if (response.body()?.isOk == true) {
                    // Any relation other than 0 to 3 becomes 1; for example, 5 turns into 1.
                    it.relation = when (it.relation) { 1 -> 0; 2 -> 3; 3 -> 2; else -> 1 }
                }
                // postValue can be called from any thread and hands the value to observers on the
                // main thread.
                userLiveData.postValue(it)
            }
        }

        override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
            setLoading(false)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * 绑定用户并监听关系变化
     * @param callback 关系变化时回调新的关系值
     */
    fun bind(lifecycleOwner: LifecycleOwner,
             entryId: String,
             user: RelationUser,
             source: String = "keep",
             callback: ((Int) -> Unit)? = null) {
        this.user = user
        fillParams(user, source)
        // Draws the relation as it stands at bind time; later changes arrive only through
        // userLiveData.
        showRelation(user.relation)
        setOnClickListener { onFollowClick() }

        // The observer is tied to lifecycleOwner and stops receiving values once that owner is
        // destroyed.
        userLiveData.observe(lifecycleOwner, Observer {
            // Compares this bind's entryId with the posted user, so observers from other binds
            // do not redraw or call back.
            if (entryId == it.entryId) {
                showRelation(it.relation)
                callback?.invoke(it.relation)
            }
        })
    }

    private fun fillParams(user: RelationUser, source: String) {
        val id = user.userId
        // A null userId is sent as an empty string.
        params[PARAM_USER_ID] = id ?: ""
        params[PARAM_SOURCE] = source
    }

    private fun onFollowClick() {
        // relations 0 and 2 follow directly, anything else asks before unfollowing
        if (user != null && (user!!.relation == 0 || user!!.relation == 2)) {
            follow()
        } else {
            confirmUnfollow()
        }
    }

    private fun confirmUnfollow() {
        // Only the main action has a listener set here, and that listener calls unfollow.
        CustomDialog.Builder(context)
                .contentRes(R.string.unfollow_friend_alert)
                .mainActionRes(R.string.confirm)
                .secondaryActionRes(R.string.cancel)
                .mainActionListenerBuilder(object : CustomDialog.ButtonClickListener {
                    override fun onClick(dialog: CustomDialog) {
                        unfollow()
                    }
                })
                .show()
    }

    private fun showRelation(relation: Int) {
        // Both the style and the text are looked up from the same relation value in SocialHelper.
        setButtonStyle(SocialHelper.getRelationButtonStyle(relation))
        setText(context.getString(SocialHelper.getRelationText(relation)))
    }

    private fun follow() {
        // Loading is turned on before the call and turned off in both callback branches.
        setLoading(true)
        RestDataSource.socialService.follow(params)
                .enqueue(relationCallback)
    }


    /**
     * Reached only from the dialog's main action, never directly from a click. Shares
     * relationCallback with follow, so both end the same way.
     */
    private fun unfollow() {
        setLoading(true)
        RestDataSource.socialService.unFollow(params)
                .enqueue(relationCallback)
    }

    /**
     * Keys of the params map sent with both follow and unfollow.
     */
    companion object {
        private const val PARAM_USER_ID = "userId"
        private const val PARAM_SOURCE = "source"
    }
}
