/*
 * Base for TV detail screens that builds the rows adapter and loads a dimmed background image. The
 * overridden a(...) first runs the subclass's setupFragment, then builds a presenter selector into
 * a fresh ArrayObjectAdapter that subclasses reach through getRowsAdapter. setBackgroundUrl stores
 * the URL, prepares the BackgroundManager and loads the image with Glide. The override u() reloads
 * the stored URL, and d() calls into the manager before the superclass runs.
 */
package com.gartetro.androidtv.base.activity

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v17.leanback.app.BackgroundManager
import android.support.v17.leanback.app.DetailsSupportFragment
import android.support.v17.leanback.widget.ArrayObjectAdapter
import android.support.v17.leanback.widget.ClassPresenterSelector
import android.support.v17.leanback.widget.DetailsOverviewRow
import android.support.v17.leanback.widget.FullWidthDetailsOverviewRowPresenter
import android.support.v17.leanback.widget.FullWidthDetailsOverviewSharedElementHelper
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.ListRowPresenter
import android.support.v17.leanback.widget.ap
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.presenter.DetailDescPresenter
import com.gartetro.androidtv.base.presenter.DetailOverviewLogoPresenter

/**
 * TV 详情页面 Fragment 基类
 * 提供背景图管理和详情行适配器
 */
abstract class BaseTVDetailFragment : DetailsSupportFragment() {
    
    /**
     * Null until setupRowsAdapter runs, so getRowsAdapter returns null while setupFragment
     * executes.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null
    /**
     * backgroundManager, defaultBackground and displayMetrics stay null until the first
     * setBackgroundUrl call; until then every ?. call on them is skipped.
     */
    private var backgroundManager: BackgroundManager? = null
    private var defaultBackground: Drawable? = null
    private var displayMetrics: DisplayMetrics? = null
    /**
     * Kept so u() can reload the same image later; null until setBackgroundUrl is called.
     */
    private var backgroundUrl: String? = null

    override fun a(savedInstanceState: Bundle?) {
        super.a(savedInstanceState)
        // setupFragment runs before the adapter exists, so the subclass cannot add rows to it at
        // this point.
        setupFragment()
        setupRowsAdapter()
    }

    /**
     * 子类需要实现的方法：初始化 Fragment
     */
    abstract fun setupFragment()

    /**
     * 设置背景图
     */
    fun setBackgroundUrl(url: String?) {
        // Every call re-runs setupBackgroundManager, which applies the default drawable again
        // before the new image is loaded.
        backgroundUrl = url
        setupBackgroundManager()
        updateBackground(backgroundUrl)
    }

    /**
     * 设置 RowsAdapter
     */
    private fun setupRowsAdapter() {
        val detailsPresenter = FullWidthDetailsOverviewRowPresenter(
            DetailDescPresenter(),
            DetailOverviewLogoPresenter()
        )
        detailsPresenter.a(ContextCompat.getColor(P()!!, R.color.default_background))
        detailsPresenter.b(0)
        val sharedElementHelper = FullWidthDetailsOverviewSharedElementHelper()
        // The enter transition pairs views by SHARED_ELEMENT_NAME, so the screen that opens this
        // one must give its shared view the same transition name or there is nothing to animate
        // from.
        sharedElementHelper.setSharedElementEnterTransition(P() as Activity?, SHARED_ELEMENT_NAME)
        detailsPresenter.setListener(sharedElementHelper)
        detailsPresenter.a(false)
        i()
        detailsPresenter.a(createActionPresenter())
        val presenterSelector = ClassPresenterSelector()
        // Overview rows are drawn by detailsPresenter and ListRow entries by a ListRowPresenter;
        // the adapter built below renders its rows through this mapping.
        presenterSelector.addClassPresenter(DetailsOverviewRow::class.java, detailsPresenter)
        presenterSelector.addClassPresenter(ListRow::class.java, ListRowPresenter())
        rowsAdapter = ArrayObjectAdapter(presenterSelector)
        a(rowsAdapter)
    }

    /**
     * 子类需要实现的方法：提供交给详情行 Presenter 的对象
     */
    abstract fun createActionPresenter(): ap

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
        
        displayMetrics = DisplayMetrics()
        // Fills displayMetrics with the display size, which updateBackground uses as the Glide
        // target size.
        R()?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
    }

    /**
     * 更新背景图
     */
    private fun updateBackground(url: String?) {
        // If setBackgroundUrl has not run, displayMetrics is null and both sizes fall back to 0.
        val width = displayMetrics?.widthPixels ?: 0
        val height = displayMetrics?.heightPixels ?: 0
        Glide.with(this)
            .load(url)
            .apply(RequestOptions()
                .f()
                .a(defaultBackground))
            .into(object : SimpleTarget<Drawable>(width, height) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Drawable alpha runs from 0 to 255, so 125 draws the image at about 49
                    // percent opacity.
                    resource.alpha = 125
                    backgroundManager?.a(resource)
                }

                override fun c(placeholder: Drawable?) {
                    backgroundManager?.a(placeholder)
                }
            })
    }

    override fun d() {
        backgroundManager?.g()
        super.d()
    }

    override fun u() {
        super.u()
        // Reloads the stored URL; before any setBackgroundUrl call backgroundManager is null, so
        // whatever Glide delivers is dropped.
        updateBackground(backgroundUrl)
    }

    /**
     * 获取 RowsAdapter
     */
    protected fun getRowsAdapter(): ArrayObjectAdapter? = rowsAdapter

    companion object {
        private const val SHARED_ELEMENT_NAME = "workout_detail"
    }
}
