/*
 * Base for TV browse home screens that wires in subclass adapters and presenters, a debounced
 * background image and account-card refreshes. The overridden e(...) registers the fragment on
 * EventBus, runs the setup steps in a fixed order and ends with the subclass's loadRowData. d_()
 * undoes the registration, stops the timer and lets go of the BackgroundManager. setBackgroundUrl
 * schedules a TimerTask that posts to the fragment's Handler, which then loads the image with
 * Glide. A RefreshHomeDataEvent may open the login screen, then always reloads the profile, the
 * rows and the account cards.
 */
package com.gartetro.androidtv.base.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v17.leanback.app.BackgroundManager
import android.support.v17.leanback.app.BrowseSupportFragment
import android.support.v17.leanback.widget.ArrayObjectAdapter
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.Presenter
import android.support.v17.leanback.widget.PresenterSelector
import android.support.v17.leanback.widget.at
import android.support.v17.leanback.widget.au
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.adapter.AccountCardAdapter
import com.gartetro.androidtv.base.data.AccountCardRowData
import com.gartetro.androidtv.base.event.RefreshHomeDataEvent
import com.gartetro.androidtv.base.login.CodeLoginActivity
import com.gartetro.androidtv.base.login.UserProfileViewModel
import com.gartetro.androidtv.base.presenter.HeaderItemPresenter
import com.gartetro.androidtv.base.utils.UserInfoDataManager
import com.gartetro.keep.data.model.login.LoginResponseEntity

import de.greenrobot.event.EventBus

import java.util.Timer
import java.util.TimerTask

/**
 * TV 主页面 Fragment 基类
 * 提供通用的 TV 主页面框架，包括背景管理、数据加载、适配器设置等
 */
abstract class BaseTVMainFragment : BrowseSupportFragment() {

    private var backgroundManager: BackgroundManager? = null
    /**
     * lateinit and set only in setupBackgroundManager; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var displayMetrics: DisplayMetrics
    private var defaultBackground: Drawable? = null
    /**
     * Holds at most one pending background load and is replaced on every setBackgroundUrl call.
     */
    private var backgroundTimer: Timer? = null
    /**
     * Created along with the fragment, so its posts run on the looper of the thread that
     * constructed the fragment.
     */
    private val handler = Handler()
    private var backgroundUrl: String? = null
    private var userProfileViewModel: UserProfileViewModel? = null

    override fun e(savedInstanceState: Bundle?) {
        super.e(savedInstanceState)
        // Registered before the setup steps, and d_() must unregister it, or the bus keeps a
        // reference to this fragment.
        EventBus.a().a(this)
        // The adapter is set before setupMainContent, so the subclass can already reach it there;
        // loadRowData runs last, once the view model exists.
        setupAdapter()
        setupMainContent()
        setupBackgroundManager()
        setupUIElements()
        setupPresenters()
        initViewModel()
        loadRowData()
    }

    override fun d_() {
        EventBus.a().b(this)
        // Cancelling discards a pending UpdateBackgroundTask that has not yet run, so it cannot
        // fire after teardown.
        backgroundTimer?.cancel()
        backgroundTimer = null
        backgroundManager?.g()
        backgroundManager = null
        super.d_()
    }

    /**
     * 设置背景管理器
     */
    private fun setupBackgroundManager() {
        backgroundManager = BackgroundManager.getInstance(R())
        backgroundManager?.a(R()?.window)
        
        defaultBackground = ContextCompat.getDrawable(
            R()!!,
            R.drawable.default_background
        )
        backgroundManager?.a(defaultBackground)
        backgroundManager?.a(false)

        displayMetrics = DisplayMetrics()
        R()?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
    }

    /**
     * 设置 UI 元素
     */
    private fun setupUIElements() {
        f(1)
        d(true)
        
        b(ContextCompat.getColor(R()!!, R.color.purple))
        
        // 设置 header presenter selector
        a(object : PresenterSelector() {
            // Every header item, whatever its object, gets a new HeaderItemPresenter.
            override fun getPresenter(o: Any?): Presenter {
                return HeaderItemPresenter()
            }
        })
    }

    /**
     * 设置主界面内容（子类实现）
     */
    abstract fun setupMainContent()

    /**
     * 创建 Rows Adapter（子类实现）
     */
    abstract fun createRowsAdapter(): ArrayObjectAdapter

    /**
     * 子类需要实现
     */
    abstract fun createRowPresenterSelector(): at

    /**
     * 子类需要实现
     */
    abstract fun createItemPresenter(): au

    /**
     * 加载 Row 数据（子类需要实现）
     */
    abstract fun loadRowData()

    /**
     * 设置 Adapter
     */
    private fun setupAdapter() {
        a(createRowsAdapter())
    }

    /**
     * 设置子类提供的对象
     */
    private fun setupPresenters() {
        a(createRowPresenterSelector())
        a(createItemPresenter())
    }

    /**
     * 更新背景图
     */
    private fun updateBackground(url: String?) {
        // When R() returns null nothing is loaded and the timer is left as it is.
        R()?.let { activity ->
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            Glide.with(activity)
                .load(url)
                .apply(RequestOptions()
                    .f()
                    .a(defaultBackground))
                .into(object : SimpleTarget<Drawable>(width, height) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        backgroundManager?.a(resource)
                    }

                    override fun c(placeholder: Drawable?) {
                        backgroundManager?.a(placeholder)
                    }
                })
            // Cancels the timer now stored in backgroundTimer; once its task has run, this ends
            // that timer's thread.
            backgroundTimer?.cancel()
        }
    }

    /**
     * 触发背景更新
     */
    private inner class UpdateBackgroundTask : TimerTask() {
        /**
         * Timer runs tasks on its own background thread, so the load is posted to handler;
         * backgroundUrl is read when the post runs, so the latest URL wins.
         */
        override fun run() {
            handler.post {
                this@BaseTVMainFragment.updateBackground(backgroundUrl)
            }
        }
    }

    /**
     * 设置背景图
     */
    fun setBackgroundUrl(url: String?) {
        // Debounce: each call cancels the pending load and restarts a 300 ms delay. Example: calls
        // at 0, 100 and 200 ms load only the third URL, at about 500 ms.
        backgroundUrl = url
        backgroundTimer?.cancel()
        backgroundTimer = Timer()
        backgroundTimer?.schedule(UpdateBackgroundTask(), 300)
    }

    /**
     * 初始化 ViewModel（登录相关）
     */
    private fun initViewModel() {
        userProfileViewModel = ViewModelProviders.of(this).get(UserProfileViewModel::class.java)
        userProfileViewModel?.profileProxy()?.asLiveData()?.observe(this, Observer<LoginResponseEntity> { })
        userProfileViewModel?.fetchUserProfile()
    }

    /**
     * 首页数据刷新事件处理
     */
    fun onEventMainThread(event: RefreshHomeDataEvent) {
        // 检查登录状态
        if (UserInfoDataManager.hasNoUsers()) {
            // 未登录，跳转到登录页面
            P()?.let { CodeLoginActivity.launch(it) }
        }
        
        // 刷新用户信息
        userProfileViewModel?.fetchUserProfile()
        
        // 刷新数据
        loadRowData()
        // Account cards are rebuilt on every refresh event, including one where the login screen
        // was just opened above.
        refreshAccountCards()
    }

    /**
     * 刷新账号卡片数据
     */
    private fun refreshAccountCards() {
        // Expects an ArrayObjectAdapter whose entry at index 2 is a ListRow; either cast throws
        // ClassCastException otherwise.
        val rowsAdapter = y() as ArrayObjectAdapter
        val row = rowsAdapter.a(2) as ListRow
        // The row's existing adapter is reused only when it is an AccountCardAdapter; in any other
        // case a new AccountCardAdapter is built here.
        val cardAdapter = if (row.b() != null && row.b() is AccountCardAdapter) {
            row.b() as AccountCardAdapter
        } else {
            AccountCardAdapter()
        }
        
        cardAdapter.a()
        
        val accountCardModels = AccountCardRowData.loadAccountCards()
        // Models are added in the order loadAccountCards returns them; an empty list adds nothing.
        accountCardModels.forEach { cardAdapter.addModel(it) }
        
        cardAdapter.b(2, cardAdapter.d())
    }
}
