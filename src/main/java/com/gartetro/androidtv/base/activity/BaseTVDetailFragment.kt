/*
 * Base for TV detail screens that builds the rows adapter and loads a dimmed background image. The
 * overridden onCreate first runs the subclass's setupFragment, then builds a presenter selector into
 * a fresh ArrayObjectAdapter that subclasses reach through getRowsAdapter. setBackgroundUrl stores
 * the URL, prepares the BackgroundManager and loads the image with Glide. onResume reloads the
 * stored URL, and onStop releases the manager before the superclass runs.
 */
package com.gartetro.androidtv.base.activity

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.DetailsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnActionClickedListener
import androidx.core.content.ContextCompat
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
     * Kept so updateBackground (from onResume) can reload the same image later; null until setBackgroundUrl is called.
     */
    private var backgroundUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        detailsPresenter.backgroundColor = ContextCompat.getColor(requireContext(), R.color.default_background)
        detailsPresenter.initialState = FullWidthDetailsOverviewRowPresenter.STATE_HALF
        val sharedElementHelper = FullWidthDetailsOverviewSharedElementHelper()
        // The enter transition pairs views by SHARED_ELEMENT_NAME, so the screen that opens this
        // one must give its shared view the same transition name or there is nothing to animate
        // from.
        sharedElementHelper.setSharedElementEnterTransition(activity as Activity?, SHARED_ELEMENT_NAME)
        detailsPresenter.setListener(sharedElementHelper)
        detailsPresenter.isParticipatingEntranceTransition = false
        prepareEntranceTransition()
        detailsPresenter.onActionClickedListener = createActionPresenter()
        val presenterSelector = ClassPresenterSelector()
        // Overview rows are drawn by detailsPresenter and ListRow entries by a ListRowPresenter;
        // the adapter built below renders its rows through this mapping.
        presenterSelector.addClassPresenter(DetailsOverviewRow::class.java, detailsPresenter)
        presenterSelector.addClassPresenter(ListRow::class.java, ListRowPresenter())
        rowsAdapter = ArrayObjectAdapter(presenterSelector)
        adapter = rowsAdapter
    }

    /**
     * 子类需要实现的方法：提供交给详情行 Presenter 的对象
     */
    abstract fun createActionPresenter(): OnActionClickedListener

    /**
     * 设置背景管理器
     */
    private fun setupBackgroundManager() {
        backgroundManager = BackgroundManager.getInstance(requireActivity())
        if (backgroundManager?.isAttached == false) backgroundManager?.attach(activity?.window)
        
        defaultBackground = ContextCompat.getDrawable(
            requireActivity(),
            R.drawable.default_background
        )
        backgroundManager?.drawable = defaultBackground
        
        displayMetrics = DisplayMetrics()
        // Fills displayMetrics with the display size, which updateBackground uses as the Glide
        // target size.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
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
                .centerCrop()
                .error(defaultBackground))
            .into(object : SimpleTarget<Drawable>(width, height) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Drawable alpha runs from 0 to 255, so 125 draws the image at about 49
                    // percent opacity.
                    resource.alpha = 125
                    backgroundManager?.drawable = resource
                }

                override fun onLoadFailed(placeholder: Drawable?) {
                    backgroundManager?.drawable = placeholder
                }
            })
    }

    override fun onStop() {
        backgroundManager?.release()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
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
