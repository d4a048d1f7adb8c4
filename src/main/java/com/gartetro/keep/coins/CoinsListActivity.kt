/*
 * Hosts the coins web page in a web view activity and carries out the coin tasks that the page
 * requests through the JS bridge. coinsTask stores the task type, parent type and bridge callback
 * as a session and then starts the task. When a coin result arrives, the page gets a JSON reply
 * and the session is cleared. A notification task may finish later: if permission is missing it is
 * requested, and onResume completes the report once notifications are enabled. The activity also
 * gives the page the title bar height and opacity, and it sends invites using share data fetched
 * at start.
 */
package com.gartetro.keep.coins

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chenenyu.router.annotation.Route
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.common.utils.json.GsonUtils
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.model.coins.CoinsEventEntity.CoinsEventData
import com.gartetro.keep.domain.share.model.InviteShareData
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.logger.AppLogger
import com.gartetro.keep.notification.utils.NotificationPermissionUtils
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.keep.social.invite.InviteInfoViewModel
import com.gartetro.keep.social.invite.InvitePresenter
import com.gartetro.keep.webview.KeepWebView
import com.gartetro.keep.webview.KeepWebViewActivity
import com.gartetro.keep.webview.model.JsCallBackResult
import kotlinx.android.synthetic.main.activity_coins_list.*

@Route("keepintl://coins/me")
class CoinsListActivity : KeepWebViewActivity() {

    // Together with parentType and callback, this forms the current task session, which coinsTask
    // sets and clearSession clears after the page has been answered.
    private var taskType: String? = null
    private var parentType: String? = null

    private var callback: CallBackFunction? = null
    private lateinit var invitePresenter: InvitePresenter
    private lateinit var inviteInfoViewModel: InviteInfoViewModel
    // Stays null until the invite info arrives, so onInviteFriend does nothing before then.
    private var inviteData: InviteShareData? = null

    override fun bindWebView(): KeepWebView = webView

    override fun getResLayoutId() = R.layout.activity_coins_list

    override fun initView() {
        titleBar.setTitle(R.string.calorie_coins)
        titleBar.setBackgroundAlpha(0f)
        titleBar.leftIcon.setOnClickListener {
            finish()
        }
        titleBar.rightIcon.setImageResource(R.drawable.ic_nav_help)
        titleBar.rightIcon.setOnClickListener(HelpClickListener)
        webView.smartLoadUrl("${UrlConfig.getShowUrl()}coins")
        setupInvite()
    }

    private fun setupInvite() {
        invitePresenter = InvitePresenter(this)
        inviteInfoViewModel = ViewModelProviders.of(this).get(InviteInfoViewModel::class.java)
        inviteInfoViewModel.getInfoData().observe(this, Observer {
            val invite = it?.data
            invite?.let {
                inviteData = InviteShareData(invite.data.title, invite.data.message, invite.data.deepLink)
            }
        })
        inviteInfoViewModel.fetchInviteInfo()
    }

    override fun onResume() {
        super.onResume()
        // A non-null callback means a task reply is still pending, since success clears it.
        // Returning here from a notification task with notifications now enabled reports the event.
        if (callback != null && taskType == "activeNotification" && NotificationPermissionUtils.isNotificationEnabled(baseContext)) {
            reportActiveNotification()
        }
    }

    override fun setTitleOpacity(opacity: Double) {
        titleBar.setBackgroundAlpha(opacity.toFloat())
        titleBar.setTitleAlpha(opacity.toFloat())
    }

    // Converts the title bar's pixel height to dp and returns it to the page as JSON.
    override fun getTitleBarHeightDp(callback: CallBackFunction?) {
        val jsCallBackResult = JsCallBackResult()
        jsCallBackResult.height = ViewUtils.pxToDp(this, titleBar.height.toFloat()).toInt()
        callback?.apply {
            onCallBack(GsonUtils.toJson(jsCallBackResult))
        }
    }

    override fun onInviteFriend() {
        inviteData?.let {
            invitePresenter.sendInvite(null, it)
        }
    }

    // A new request overwrites any pending session. Unknown types store the session but start
    // nothing, which leaves it pending.
    override fun coinsTask(type: String, parentType: String?, callback: CallBackFunction?) {
        taskType = type
        this.parentType = parentType
        this.callback = callback

        when (type) {
            "checkIn" -> reportEvent(CoinsEventType.CHECK_IN)
            "watchAd" -> RewardedAdHelper.showRewardedAd(this, this) {
                // The helper has reported the watched ad; the page gets the coins it paid.
                callback?.onCallBack(buildEventParams(it.coins()))
                clearSession()
            }
            "followFacebook" -> {
                // The follow event is reported right after the link is opened, without checking
                // whether the user actually followed.
                openFollowLink(CoinsEventType.FOLLOW_FACEBOOK)
                reportEvent(CoinsEventType.FOLLOW_FACEBOOK)
            }
            "followInstagram" -> {
                openFollowLink(CoinsEventType.FOLLOW_INSTAGRAM)
                reportEvent(CoinsEventType.FOLLOW_INSTAGRAM)
            }
            "activeNotification" -> handleActiveNotification()
            else -> {
            }
        }
    }

    private fun openFollowLink(type: CoinsEventType) {
        val url = if (CoinsEventType.FOLLOW_FACEBOOK == type) "fb://facewebmodal/f?href=https://www.facebook.com/ExampleFitness" else "instagram://user?username=examplefitness"
        val webUrl = if (CoinsEventType.FOLLOW_FACEBOOK == type) "https://www.facebook.com/ExampleFitness" else "https://www.instagram.com/examplefitness/"
        try {
            val uri = Uri.parse(url)
            val openIntent = Intent(Intent.ACTION_VIEW, uri)
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A negative request code means no result comes back in onActivityResult. If no
            // installed app handles the app link, the start throws, and the web address is opened
            // through the schema router instead.
            startActivityForResult(openIntent, -1)
        } catch (e: Exception) {
            SchemaRouter2.openSchema(this, webUrl)
        }
    }

    // Passing this activity makes the shared reporter show the dialog. The page then gets the
    // coins paid and the session is cleared. One-time events that were already reported never
    // reach this listener, so their session stays pending.
    private fun reportEvent(type: CoinsEventType) {
        reportEvent(type, this, object : CoinsEventListener {
            override fun onEventReportSuccess(coinsEventData: CoinsEventData) {
                callback?.onCallBack(buildEventParams(coinsEventData.coins()))
                clearSession()
            }
        })
    }

    private fun handleActiveNotification() {
        if (NotificationPermissionUtils.isNotificationEnabled(baseContext)) {
            reportActiveNotification()
        } else {
            // Nothing is reported yet; onResume picks up the task once the user comes back with
            // notifications enabled.
            NotificationPermissionUtils.requestPermission(baseContext)
        }
    }

    private fun reportActiveNotification() {
        AppLogger.log(TAG, "report coins event ACTIVE_NOTIFICATION")
        reportEvent(CoinsEventType.ACTIVE_NOTIFICATION)
    }

    // For example, taskType checkIn with no parent and 5 coins gives a JSON object with type
    // checkIn and coin "5", and null fields are left out.
    private fun buildEventParams(resultCoins: Int): String {
        val params: MutableMap<String, String> = HashMap()
        taskType?.let { params["type"] = it }
        parentType?.let { params["parentType"] = it }
        params["coin"] = resultCoins.toString()
        return GsonUtils.toJson(params)
    }

    private fun clearSession() {
        callback = null
        parentType = null
        taskType = null
    }

    companion object {
        private const val TAG = "CoinsListActivity"
    }
}
