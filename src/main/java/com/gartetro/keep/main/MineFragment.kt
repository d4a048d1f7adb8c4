/*
 * Shows the user's "me" tab. Setup creates a settings presenter, a header presenter and a
 * fragment-scoped coins view model. When the user is logged in at view creation, it wires them to
 * the header, the settings list and a scroll-driven title bar. Each time the tab becomes visible
 * it logs a page view and starts the account observer, the notification lookup, the check-in
 * report and the coins refresh. Their results come back through the observers to the header and
 * settings views.
 */
package com.gartetro.keep.main

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.framework.services.Meta
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.coins.reportEvent
import com.gartetro.keep.coins.CoinsEventType
import com.gartetro.keep.coins.CoinsViewModel
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyOnCreateFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.lazyload.LazyLoadFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.model.coins.CoinsEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.widget.MyHeaderUserProfileView
import com.gartetro.keep.home.widget.MySettingsView
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.setting.mvp.presenter.SettingsPresenter
import com.gartetro.keep.setting.mvp.presenter.UserHeaderPresenter

/**
 * The "me" tab page. Views are bound and data loading is allowed only when the user is logged
 * in; both are decided once, during setup.
 */
class MineFragment : LazyOnCreateFragment(), LazyLoadFragment {

    private var headerPresenter: UserHeaderPresenter? = null
    private var settingsPresenter: SettingsPresenter? = null

    private var coinsViewModel: CoinsViewModel? = null

    /**
     * Passes account updates to the header presenter; a null Meta, or one without userInfo, is
     * ignored. It is registered each time the tab becomes visible.
     */
    private val metaObserver = Observer<Meta> {
        val userInfo = it?.userInfo
        userInfo?.let {
            headerPresenter?.updateUserInfo(it)
        }
    }

    private var accountService: AccountService? = null

    /**
     * Left empty: loading for this page is started from onVisibilityChanged instead.
     */
    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initParams() {
        settingsPresenter = SettingsPresenter()
        headerPresenter = UserHeaderPresenter()
        // Scoping the view model to this fragment means it is kept across configuration changes
        // and shared by later lookups within the same fragment.
        coinsViewModel = ViewModelProviders.of(this).get(CoinsViewModel::class.java)
        // Loading is allowed only when the user is logged in
        setAllowLoad(LoginChecker.isLoggedIn())
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // If the user is not logged in, no click handlers, scroll listener or coins observer are
        // attached.
        if (LoginChecker.isLoggedIn()) {
            bindViews()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        accountService = KRouter.getService(AccountService::class.java)
        super.onCreate(savedInstanceState)
    }

    private fun bindViews() {
        // status bar and title bar
        ViewUtils.addStatusBarHeight(context, view?.findViewById<View>(R.id.user_profile))

        // The layout must hold R.id.settings as a MySettingsView; the non-null cast throws if the
        // view is missing or of another type.
        val settingsView = view?.findViewById<View>(R.id.settings) as MySettingsView
        settingsPresenter?.bindSettingsClicks(context!!, settingsView)
        settingsPresenter?.observeNotifications(this, settingsView)

        headerPresenter?.bindHeaderView(context!!, view?.findViewById<View>(R.id.user_profile) as MyHeaderUserProfileView)
        // Only a successful resource with non-null nested data updates the coin count; loading or
        // failed states leave the shown value unchanged. The observer follows this fragment's
        // lifecycle.
        coinsViewModel?.coinsLiveData?.observe(this, Observer<Resource<CoinsEntity>> { resource ->
            if (resource.isSuccess) {
                resource.data?.data?.let { entity ->
                    headerPresenter?.updateCoins(entity.coins)
                }
            }
        })
        // Both start fully transparent, so the title bar is invisible until the page scrolls.
        requireView().findViewById<CustomTitleBarItem>(R.id.titleBarMe).setTitleAlpha(0f)
        requireView().findViewById<CustomTitleBarItem>(R.id.titleBarMe).setBackgroundAlpha(0f)

        requireView().findViewById<NestedScrollView>(R.id.scrollViewMe)
                .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    view?.findViewById<CustomTitleBarItem>(R.id.titleBarMe)?.setAlphaWithScrollY(scrollY)
                    // Reads the background alpha just set from scrollY and copies it to the title
                    // and divider line, so all three fade in together.
                    val alpha = requireView().findViewById<CustomTitleBarItem>(R.id.titleBarMe).getBackgroundLayout().alpha
                    view?.findViewById<CustomTitleBarItem>(R.id.titleBarMe)?.setTitleAlpha(alpha)
                    view?.findViewById<View>(R.id.viewTitleBarLine)?.setAlpha(alpha)
                })
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Runs on every show, so tracking, the check-in report and the coins refresh repeat each
        // time the tab is revisited; the refreshed coins reach the header through the observer set
        // in bindViews.
        if (isVisible) {
            val pageEvent = PageEvent("page_mine", null)
            pageEvent.setEnabled(true)
            EventTracker.track(pageEvent)
            this.accountService?.observeAccount(this, metaObserver)
            settingsPresenter?.loadNotificationInfo()
            reportEvent(CoinsEventType.CHECK_IN, activity)
            coinsViewModel?.refreshCoins()
        }
    }
}
