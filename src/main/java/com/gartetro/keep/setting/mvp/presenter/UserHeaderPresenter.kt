/*
 * Fills the profile header from a UserInfo and keeps the avatar current when UserManager reports a
 * newly selected image. bindHeaderView must run first because it assigns the lateinit headerView,
 * which updateUserInfo, updateCoins and the listener all use. The userInfo field is shared by
 * updateUserInfo, the image listener and the avatar click handler, so each of them sees the latest
 * user.
 */
package com.gartetro.keep.setting.mvp.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.gartetro.framework.services.UserInfo
import com.gartetro.keep.coins.CoinsListActivity
import com.gartetro.keep.coins.CoinsWidget
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.widget.MyHeaderUserProfileView
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.setting.activity.TrainingLevelActivity
import com.gartetro.keep.user.UserManager
import com.gartetro.keep.utils.ActivityNavigator

class UserHeaderPresenter {

    /**
     * Holds the user last passed to updateUserInfo. The image listener changes its avatar in
     * place.
     */
    private var userInfo: UserInfo? = null
    private lateinit var headerView: MyHeaderUserProfileView

    private val userInfoListener = object : UserManager.UserListener {
        override fun onCancel() {}
        override fun onError(message: String) {}
        override fun onImageSelected(url: String) {
            if (ViewUtils.isViewInvalid(headerView)) {
                return
            }
            // The new URL is written into the cached user so it persists, but nothing is shown if
            // no user has been set yet.
            userInfo?.let {
                it.avatar = url
                headerView.avatar.loadImage(it.avatar)
            }
        }
    }

    fun bindHeaderView(context: Context, headerView: MyHeaderUserProfileView) {
        headerView.name.setOnClickListener { openSchemaPage(context) }
        headerView.findViewById<ImageView>(R.id.imgPremiumTag).setOnClickListener { openSchemaPage(context) }
        // The listener is registered on the shared UserManager instance, so avatar changes made
        // elsewhere reach this header.
        UserManager.getInstance().setUserListener(userInfoListener)
        this.headerView = headerView
    }

    @SuppressLint("SetTextI18n")
    fun updateUserInfo(userInfo: UserInfo?) {
        this.userInfo = userInfo
        userInfo?.let {
            val avatar = it.avatar
            // An empty first name shows the last name alone. Otherwise "Ana" and "Lee" give "Ana
            // Lee", and "Ana" with a null last name gives "Ana " with a trailing space.
            val userName = if (TextUtils.isEmpty(it.firstName)) {
                it.lastName
            } else {
                it.firstName + " " + it.lastName.orEmpty()
            }
            headerView.name.text = userName
            headerView.avatar.loadImage(avatar)
            headerView.avatar.setOnClickListener {
                // The id is read when the avatar is clicked, not when it is bound, so the latest
                // user is opened. Nothing happens if the id is null.
                this@UserHeaderPresenter.userInfo?.id?.let {
                    SchemaRouter.openUser(headerView.context, it)
                }
            }
            headerView.textTotalValue.text = FormatUtils.formatThousands(it.totalDuration)
            headerView.textTrainLevel.text = it.trainingLevelName
            // The rate is a fraction scaled to a percentage and truncated, so 0.375 gives a
            // progress of 37.
            headerView.progressBarTrainLevel.progress = (it.levelProgressRate * 100).toInt()
            headerView.viewClickArea.setOnClickListener {
                ActivityNavigator.startActivityWithBundle(headerView.context, TrainingLevelActivity::class.java, Bundle())
            }
            val subscriptionInfo = it.subscriptionInfo
            val rewardInfo = it.rewardInfo
            // Because && binds tighter than ||, the tag is active when the user is either
            // subscribed or rewarded.
            val isActivated = subscriptionInfo != null && subscriptionInfo.subscribed || rewardInfo != null && rewardInfo.rewarded
            val res = if (isActivated) R.drawable.ic_me_premium_tag_actived else R.drawable.ic_me_premium_tag_inactive
            headerView.findViewById<ImageView>(R.id.imgPremiumTag).setImageResource(res)
            headerView.findViewById<CoinsWidget>(R.id.coinsWidget).setOnClickListener {
                ActivityNavigator.startActivity(headerView.context, CoinsListActivity::class.java)
            }
        }
    }

    fun updateCoins(coinsCount: Int) {
        // A count of zero or less leaves the widget as it is, because this method only ever shows
        // it and never hides it.
        if (coinsCount > 0) {
            headerView.findViewById<CoinsWidget>(R.id.coinsWidget).visibility = View.VISIBLE
            headerView.findViewById<CoinsWidget>(R.id.coinsWidget).setCoins(coinsCount)
        }
    }

    private fun openSchemaPage(context: Context) {
        SchemaRouter.openAccount(context)
    }
}
