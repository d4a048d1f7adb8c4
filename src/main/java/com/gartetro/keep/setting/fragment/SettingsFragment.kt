/*
 * Builds the settings screen: each row, icon and popup item is wired to a navigation target, a
 * deep link with a web fallback, or a preference change, and rows are hidden to suit the app
 * flavor and channel. initView registers a user listener, sets up the rows and the debug entry,
 * and then starts observing invite info. Invite sharing is cached in shareInfo: the first tap
 * starts a fetch, the observer shares once data arrives, and later taps share straight away.
 * onDestroyView unregisters the user listener that initView registered.
 */
package com.gartetro.keep.setting.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.coins.reportEvent
import com.gartetro.keep.coins.CoinsEventType
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ChannelUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.commonui.view.SettingItem
import com.gartetro.keep.data.model.social.InviteInfo
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.share.model.InviteShareData
import com.gartetro.keep.domain.utils.GenderProvider
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.pay.premium.PremiumActivity
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.schema.SchemaRouter2
import com.gartetro.keep.setting.activity.LanguageActivity
import com.gartetro.keep.setting.activity.NetDiagnoseActivity
import com.gartetro.keep.setting.cache.CacheManageFragment
import com.gartetro.keep.social.invite.InviteInfoViewModel
import com.gartetro.keep.user.UserManager
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.keep.utils.FeedbackUtils
import com.gartetro.keep.utils.TrainMusicMigrator
import com.gartetro.keep.utils.Utils
import com.gartetro.keepshare.ShareLogParams
import com.gartetro.keepshare.ShareUtils
import kotlinx.android.synthetic.main.fragment_settings.*

@Page
@Route("keepintl://settings")
class SettingsFragment : BaseFragment() {

    // Set in initView. onInviteClicked reads it to start a fetch, so it must be assigned before
    // any row is tapped.
    private lateinit var inviteInfoViewModel: InviteInfoViewModel
    // Null until the first invite response arrives. After that, invite taps share this value
    // without fetching again.
    private var shareInfo: InviteShareData? = null

    override fun getLayoutId() = R.layout.fragment_settings

    // The user listener is registered here and cleared in onDestroyView, so avatar updates only
    // reach this fragment while its view exists.
    override fun initView(savedInstanceView: View?, bundle: Bundle?) {
        UserManager.getInstance().setUserListener(userListener)
        headerView.setTitle(R.string.intl_settings)
        headerView.leftIcon.setOnClickListener { ActivityNavigator.finishWithTransition(activity) }
        initSettingItems()
        initDebugEntry()
        // init invite
        inviteInfoViewModel = InviteInfoViewModel()
        // The observer is bound to the fragment's lifecycle. Each emission that carries data
        // replaces the cached share info and opens the share sheet, which is how the first invite
        // tap ends up sharing. Emissions without data, such as errors, are ignored.
        inviteInfoViewModel.getInfoData().observe(this, Observer<Resource<InviteInfo>> {
            it?.data?.run {
                shareInfo = InviteShareData(data.title, data.message, data.deepLink)
                ShareUtils.share(activity, buildShareBuilder(shareInfo!!))
            }

        })
    }

    // The user listener is cleared before the base class tears down the view, so no avatar
    // callback reaches views that are gone.
    override fun onDestroyView() {
        TrainMusicMigrator.cancelMusicDownload()
        UserManager.getInstance().setUserListener(null)
        super.onDestroyView()
    }

    // Wires every row and icon, then applies the subtext, avatar and visibility rules that depend
    // on stored user state.
    private fun initSettingItems() {
        // Of these entries, only the language entry sets requireLogin to true. Because of that, it
        // is the only one started as an activity; the others open inside a container.
        val entries = arrayOf(
                SettingEntry(item_account_manage, AccountManageFragment::class.java, "setting_account_manage_click", "account"),
                SettingEntry(item_cache_manage, CacheManageFragment::class.java, "setting_system_click", "Caching"),
                SettingEntry(item_about, AboutFragment::class.java, "setting_about_click", "about"),
                SettingEntry(item_language, LanguageActivity::class.java, "language_click", "language", requireLogin = true)
        )
        for (entry in entries) {
            entry.settingItem.setOnClickListener {
                // Activity targets are started directly, fragment targets open in a container
                if (entry.requireLogin) {
                    ActivityNavigator.startActivity(it.context, entry.targetClass)
                } else {
                    ActivityNavigator.startContainer(activity, entry.targetClass)
                }
            }
        }
        // These handlers assume the fragment is still attached, because activity is
        // force-unwrapped when the tap arrives.
        item_privacy.setOnClickListener { SchemaRouter.openTrainingPrivacy(activity!!) }
        item_push.setOnClickListener { SchemaRouter.openTrainingReminder(activity!!) }
        item_person_info.setOnClickListener { SchemaRouter.openProfileEdit(activity!!) }
        item_invite_friend.setOnClickListener { onInviteClicked() }
        item_email_us.setOnClickListener {
            openFeedback()
        }
        item_language.setOnClickListener { ActivityNavigator.startActivity(activity!!, LanguageActivity::class.java) }
        item_join_beta_program.setOnClickListener { showJoinBetaMenu(it) }
        item_net_diagnose.setOnClickListener { ActivityNavigator.startActivity(activity!!, NetDiagnoseActivity::class.java) }
        item_trainer_gender.setOnClickListener { showTrainerGenderMenu(it) }
        // Shows the trainer gender currently stored in preferences. setTrainerGender updates it
        // when the user picks another gender.
        item_trainer_gender.subText = GenderProvider.getTrainerGenderText(PreferenceManager)
        item_more_apps.setOnClickListener(MoreAppsClickListener.getInstance())

        // Tries the app link first, falls back to the web page, and then reports a follow event
        // whichever of the two opened.
        img_follow_facebook.setOnClickListener {
            openUrlOrFallback("fb://facewebmodal/f?href=https://www.facebook.com/ExampleFitApp", "https://www.facebook.com/ExampleFitApp")
            reportEvent(CoinsEventType.FOLLOW_FACEBOOK, activity)
        }
        img_follow_instagram.setOnClickListener {
            openUrlOrFallback("instagram://user?username=examplefitapp", "https://www.instagram.com/examplefitapp/")
            reportEvent(CoinsEventType.FOLLOW_INSTAGRAM, activity)
        }
        // An empty app URL sends openUrlOrFallback straight to the web fallback.
        img_follow_medium.setOnClickListener { openUrlOrFallback("", "https://medium.com/@ExampleFitApp") }
        img_follow_twitter.setOnClickListener { openUrlOrFallback("twitter://user?screen_name=ExampleFitApp", "https://twitter.com/ExampleFitApp") }

        // Non-VIP users get an empty subtext, which clears any text the row had before. VIP users
        // see the premium label.
        var accountManageText = ""
        if (PreferenceManager.userInfoDataProvider.isVip) {
            accountManageText = getString(R.string.premium)
        }
        item_account_manage.subText = accountManageText

        updateItemVisibility()
        loadAvatar(PreferenceManager.userInfoDataProvider.avatar)
        context?.let {
            item_invite_friend.mainText = Utils.getMatchContent(it, R.string.intl_setting_invite)
        }
        // The privacy row is hidden here, apart from updateItemVisibility. It is hidden for the
        // women flavor as well.
        if (AppEnvironment.isWomen) {
            item_privacy.visibility = View.GONE
        }

        if (ChannelUtils.isMoreAppsHidden()) {
            item_more_apps.visibility = View.GONE
        }
    }

    // The women flavor hides the follow section, more apps, trainer gender and the beta program.
    // The yoga flavor hides only trainer gender. Rows that are hidden here are never shown again
    // by this method.
    private fun updateItemVisibility() {
        if (AppEnvironment.isWomen) {
            layout_follow.visibility = View.GONE
            text_follow_hint.visibility = View.GONE
            item_more_apps.visibility = View.GONE
            item_trainer_gender.visibility = View.GONE
            item_join_beta_program.visibility = View.GONE
        } else if (AppEnvironment.isYoga) {
            item_trainer_gender.visibility = View.GONE
        }
    }

    // With cached share info, this shares at once. Otherwise it starts a fetch, and the observer
    // registered in initView shares when the data arrives.
    private fun onInviteClicked() {
        if (shareInfo != null) {
            ShareUtils.share(activity, buildShareBuilder(shareInfo!!))
        } else {
            inviteInfoViewModel.fetchInviteInfo()
            // Block repeated taps while the invite info loads
            item_invite_friend.isEnabled = false
            // Re-enables the row after 2000 ms whether or not the fetch has finished. The safe
            // call allows for the view being gone by then.
            item_invite_friend.postDelayed({ item_invite_friend?.isEnabled = true }, 2000)
        }
    }

    // An empty appUrl goes straight to the fallback. Otherwise an ACTION_VIEW intent is tried. If
    // no installed app handles the link, startActivity throws, and the catch opens the fallback
    // URL instead.
    private fun openUrlOrFallback(appUrl: String, fallbackUrl: String) {
        if (TextUtils.isEmpty(appUrl)) {
            SchemaRouter2.openSchema(context!!, fallbackUrl)
        } else {
            try {
                val uri = Uri.parse(appUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A negative request code means no result is delivered back, so this behaves like
                // a plain activity start.
                startActivityForResult(intent, -1)
            } catch (e: Exception) {
                SchemaRouter2.openSchema(context!!, fallbackUrl)
            }
        }
    }

    private fun loadAvatar(url: String) {
        // The avatar view is looked up null-safely, because the user listener can call this with a
        // new URL.
        img_user_avatar?.let { AvatarUtils.loadAvatar(it, url, PreferenceManager.userInfoDataProvider.userName) }
    }

    private fun initDebugEntry() {
        // Release builds return before touching the header, so the debug entry stays hidden there.
        if (AppConstants.IS_RELEASE) {
            return
        }

        headerView!!.rightText.setText(R.string.intl_debug)
        headerView!!.rightText.visibility = View.VISIBLE
        headerView!!.rightText.setOnClickListener { SchemaRouter.openDebug(activity!!) }
    }

    // The host context is cast to Activity, so this must run while the fragment is attached to
    // one. The source is always set to "app".
    private fun buildShareBuilder(shareInfo: InviteShareData): ShareUtils.Builder {
        return ShareUtils.Builder(context as Activity)
                .setDescription(shareInfo.description)
                .setUrl(shareInfo.url)
                .setLogParams(ShareLogParams.Builder().setSource("app").build())
    }

    private fun openFeedback() {
        FeedbackUtils.openFeedback(context!!)
    }

    // Only image selection does anything: it reloads the avatar with the new URL. Cancel and error
    // are ignored.
    private val userListener = object : UserManager.UserListener {
        override fun onCancel() {}
        override fun onError(message: String) {}
        override fun onImageSelected(url: String) {
            loadAvatar(url)
        }
    }

    // Both options open a link through openUrlOrFallback. The Google group option passes an empty
    // app link, so it always opens the web URL.
    private fun showJoinBetaMenu(anchor: View) {
        val popupMenu = PopupMenu(anchor.context, anchor)
        popupMenu.setGravity(Gravity.END)
        popupMenu.menuInflater.inflate(R.menu.menu_join_beta, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.join_facebook_group -> {
                    openUrlOrFallback("fb://facewebmodal/f?href=https://www.facebook.com/groups/100000000000001/",
                            "https://www.facebook.com/groups/100000000000001/")
                }
                R.id.join_google_group -> {
                    openUrlOrFallback("", "https://plus.google.com/communities/100000000000000000001")
                }
            }
            // Returning false reports the click as not consumed by this listener.
            false
        }
        popupMenu.show()
    }

    // The male and female items map to setTrainerGender(true) and setTrainerGender(false). Any
    // other item id does nothing.
    private fun showTrainerGenderMenu(anchor: View) {
        val popupMenu = PopupMenu(anchor.context, anchor)
        popupMenu.setGravity(Gravity.END)
        popupMenu.menuInflater.inflate(R.menu.menu_video_trainer_gender, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.video_trainer_gender_male -> {
                    setTrainerGender(true)
                }

                R.id.video_trainer_gender_female -> {
                    setTrainerGender(false)
                }
            }
            false
        }
        popupMenu.show()
    }

    // Only VIP users can change the trainer gender; everyone else is sent to the premium screen
    // and nothing is stored. A change saves "M" or "F", updates the row subtext, and then clears
    // both offline caches.
    private fun setTrainerGender(isMale: Boolean) {
        if (PreferenceManager.userInfoDataProvider.isVip) {
            val menuTitle = getString(if (isMale) R.string.male else R.string.female)
            val isoCode = if (isMale) {
                "M"
            } else {
                "F"
            }
            item_trainer_gender!!.setSubText(menuTitle)
            PreferenceManager.userLocalSettingDataProvider.setTrainerGender(isoCode)
            PreferenceManager.userLocalSettingDataProvider.save()
            // Cached offline training content depends on the trainer gender
            PreferenceManager.trainOfflineProvider.workoutCache.clear()
            PreferenceManager.trainOfflineProvider.collectionCache.clear()
            // Saving here persists the cleared caches, so stale training content is not reloaded
            // later.
            PreferenceManager.trainOfflineProvider.save()
        } else {
            PremiumActivity.start(context!!)
        }
    }

    // Holds a row, the class it opens and its event identifiers. requireLogin defaults to false
    // and decides whether targetClass is started as an activity or opened in a container.
    private class SettingEntry {
        val settingItem: SettingItem
        val targetClass: Class<*>
        val eventId: String
        val eventName: String
        val requireLogin: Boolean

        constructor(settingItem: SettingItem, activityClazz: Class<*>, eventId: String, eventName: String, requireLogin: Boolean = false) {
            this.settingItem = settingItem
            this.targetClass = activityClazz
            this.eventId = eventId
            this.eventName = eventName
            this.requireLogin = requireLogin
        }
    }

}
