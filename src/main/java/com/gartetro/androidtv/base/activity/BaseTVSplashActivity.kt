/*
 * Base splash screen that shows the subclass layout, logs a launch event and stores a fixed gender
 * value. After a 1.5 second delay it opens the next activity that the subclass names and then
 * finishes itself.
 */
package com.gartetro.androidtv.base.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.analytics.AnalyticsTracker

/**
 * TV 启动页基类
 * 负责 TV 启动页的基本框架和通用逻辑
 */
abstract class BaseTVSplashActivity : BaseTVActivity() {
    
    // 导航延迟时间（毫秒）
    private val NAVIGATE_DELAY = 1500L

    private val navigateHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initViews, so the subclass can look up its views there.
        setContentView(getLayoutId())
        AnalyticsTracker.trackEvent("tv_launch")
        setUserGender("F")
        initViews()
        navigateToNext()
    }

    /**
     * 子类初始化
     */
    abstract fun initViews()
    
    /**
     * 获取布局 ID
     */
    abstract fun getLayoutId(): Int
    
    /**
     * 获取下一个 Activity 的类
     */
    abstract fun getNextActivityClass(): Class<*>

    /**
     * 延迟后导航到下一个页面
     */
    private fun navigateToNext() {
        // The handler posts to the main looper; finish() after
        // startActivity keeps the splash out of the back stack.
        navigateHandler.postDelayed({
            val intent = Intent()
            intent.setClass(this, getNextActivityClass())
            startActivity(intent)
            finish()
        }, NAVIGATE_DELAY)
    }

    override fun onDestroy() {
        navigateHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 设置用户性别
     */
    private fun setUserGender(gender: String) {
        // The same value is written to both providers, and each is saved right after it is set.
        PreferenceManager.userInfoDataProvider.setGender(gender)
        PreferenceManager.userInfoDataProvider.save()
        PreferenceManager.settingsDataProvider.setGender(gender)
        PreferenceManager.settingsDataProvider.save()
    }
}
