/*
 * Base for TV browse home screens that wires in subclass adapters and presenters, a debounced
 * background image and account-card refreshes. onActivityCreated registers the fragment on
 * EventBus, runs the setup steps in a fixed order and ends with the subclass's loadRowData. onDestroy
 * undoes the registration, stops the timer and lets go of the BackgroundManager. setBackgroundUrl
 * schedules a TimerTask that posts to the fragment's Handler, which then loads the image with
 * Glide. A RefreshHomeDataEvent may open the login screen, then always reloads the profile, the
 * rows and the account cards.
 */
package com.gartetro.androidtv.base.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.core.content.ContextCompat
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
import com.gartetro.keep.intl.account.login.viewmodel.UserProfileViewModel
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered before the setup steps, and onDestroy must unregister it, or the bus keeps a
        // reference to this fragment.
        EventBus.getDefault().register(this)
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

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Cancelling discards a pending UpdateBackgroundTask that has not yet run, so it cannot
        // fire after teardown.
        backgroundTimer?.cancel()
        backgroundTimer = null
        backgroundManager?.release()
        backgroundManager = null
        super.onDestroy()
    }

    /**
     * 设置背景管理器
     */
    private fun setupBackgroundManager() {
        backgroundManager = BackgroundManager.getInstance(requireActivity())
        backgroundManager?.attach(activity?.window)
        
        defaultBackground = ContextCompat.getDrawable(
            requireActivity(),
            R.drawable.default_background
        )
        backgroundManager?.drawable = defaultBackground
        backgroundManager?.isAutoReleaseOnStop = false

        displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
    }

    /**
     * 设置 UI 元素
     */
    private fun setupUIElements() {
        headersState = HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true
        
        brandColor = ContextCompat.getColor(requireActivity(), R.color.purple)
        
        // 设置 header presenter selector
        setHeaderPresenterSelector(object : PresenterSelector() {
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
    abstract fun createRowPresenterSelector(): OnItemViewClickedListener

    /**
     * 子类需要实现
     */
    abstract fun createItemPresenter(): OnItemViewSelectedListener

    /**
     * 加载 Row 数据（子类需要实现）
     */
    abstract fun loadRowData()

    /**
     * 设置 Adapter
     */
    private fun setupAdapter() {
        adapter = createRowsAdapter()
    }

    /**
     * 设置子类提供的对象
     */
    private fun setupPresenters() {
        onItemViewClickedListener = createRowPresenterSelector()
        onItemViewSelectedListener = createItemPresenter()
    }

    /**
     * 更新背景图
     */
    private fun updateBackground(url: String?) {
        // When there is no activity nothing is loaded and the timer is left as it is.
        activity?.let { activity ->
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            Glide.with(activity)
                .load(url)
                .apply(RequestOptions()
                    .centerCrop()
                    .error(defaultBackground))
                .into(object : SimpleTarget<Drawable>(width, height) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        backgroundManager?.drawable = resource
                    }

                    override fun onLoadFailed(placeholder: Drawable?) {
                        backgroundManager?.drawable = placeholder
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
            context?.let { CodeLoginActivity.launch(it) }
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
        val rowsAdapter = adapter as ArrayObjectAdapter
        val row = rowsAdapter.get(2) as ListRow
        // The row's existing adapter is reused only when it is an AccountCardAdapter; in any other
        // case a new AccountCardAdapter is built here.
        val cardAdapter = if (row.adapter != null && row.adapter is AccountCardAdapter) {
            row.adapter as AccountCardAdapter
        } else {
            AccountCardAdapter()
        }
        
        cardAdapter.clear()
        
        val accountCardModels = AccountCardRowData.loadAccountCards()
        // Models are added in the order loadAccountCards returns them; an empty list adds nothing.
        accountCardModels.forEach { cardAdapter.addModel(it) }
        
        cardAdapter.notifyArrayItemRangeChanged(0, cardAdapter.size())

    }
}
