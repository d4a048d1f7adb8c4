/*
 * Drives the home screen: a list whose adapter starts empty, a collapsing app bar with a header
 * built from page state, and an ad shown after training logs. initView sets up views and the
 * app-bar listener, then the view model and HomeStatusHelper, which is handed the adapter and a
 * header-building lambda. Data is loaded on each change to visible rather than in loadData. The
 * app-bar listener moves the training-total tips block by ratios, and the horizontal one depends
 * on totalMinutes, which the header lambda sets. EventBus registration spans from initView to
 * onDestroy.
 */
package com.gartetro.yoga.main

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.lazyload.LazyLoadFragment
import com.gartetro.keep.commonui.utils.AppBarStateChangeListener
import com.gartetro.keep.domain.utils.LanguageUtil
import com.gartetro.keep.home.mvp.model.PageState
import com.gartetro.keep.home.viewmodel.HomeViewModel
import com.gartetro.keep.traininglog.TrainingLogEvent
import com.gartetro.yoga.R
import com.gartetro.yoga.main.adapter.HomeYogaAdapter
import com.gartetro.yoga.main.helper.HomeStatusHelper
import com.gartetro.yoga.main.view.HomeHeaderViewWrapper
import com.calnozo.ad.service.AdService
import com.calnozo.ad.service.model.AdModel
import de.greenrobot.event.EventBus
import java.util.Locale

class HomeFragment : LazyFragment(), LazyLoadFragment {

    private lateinit var viewModel: HomeViewModel
    private lateinit var homeAdapter: HomeYogaAdapter
    private lateinit var statusHelper: HomeStatusHelper

    /**
     * 56dp in pixels, set in initViews and used as an extra height in both translation ratios.
     */
    private var headerOffset = 0f
    /**
     * Zero means the toolbar has not been measured yet; the first onPercentChanged callback
     * replaces it with the real height.
     */
    private var toolbarHeight = 0f
    /**
     * Multiplied by the app-bar percent and negated to give the tips block's translationX.
     */
    private var translationRatioX = 0f
    private var translationRatioY = 0f
    /**
     * Stays 0 until the header lambda runs for a logged-in user, so the width is measured for the
     * string "0" before then.
     */
    private var totalMinutes = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * initViews must run before initViewModel because it assigns homeAdapter, which the status
     * helper receives. observeAppBarOffset then attaches the app-bar listener.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initViews()
        observeAppBarOffset()
        initViewModel()
    }

    /**
     * The view model is scoped to this fragment, so calls from the adapter callback and
     * onVisibilityChanged reach the same instance.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        val imgTrainingDraft = requireView().findViewById<ImageView>(R.id.imgTrainingDraft)
        // Builds the header only for logged-in users, while the fragment is attached and the data
        // area exists. Otherwise the page state is ignored.
        val headerViewWrapper = { pageState: PageState ->
            if (LoginChecker.isLoggedIn() && context != null &&
                view?.findViewById<FrameLayout>(R.id.layoutHomeDataArea) != null
            ) {
                // Kept so the collapse animation can measure the total minutes, the collapsed title.
                totalMinutes = pageState.pageNo
                // The if is the lambda's last statement, so the lambda returns Unit and this
                // wrapper instance is neither stored nor returned here.
                HomeHeaderViewWrapper(
                    requireContext(), pageState,
                    requireView().findViewById(R.id.layoutHomeDataArea),
                    requireView().findViewById(R.id.toolbarHome),
                    requireView().findViewById(R.id.collapsingToolbarLayout),
                    requireView().findViewById(R.id.textTrainingDays),
                    requireView().findViewById(R.id.textLongestStreak)
                )
            }
        }
        // Needs homeAdapter already assigned, which is why initViews runs first.
        statusHelper = HomeStatusHelper(
            this, viewModel, homeAdapter,
            imgTrainingDraft, headerViewWrapper
        )
    }

    private fun initViews() {
        // Paired with the EventBus.getDefault().unregister(this) call in onDestroy.
        EventBus.getDefault().register(this)
        // The density conversion happens once here, not on every scroll callback.
        headerOffset = ViewUtils.dpToPx(context, 56f).toFloat()
        // One typeface serves both the expanded and collapsed titles, so the title keeps the same
        // font while collapsing.
        val fontTypeFace = Typeface.createFromAsset(context?.assets, "font/Keep.ttf")
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
            .setExpandedTitleTypeface(fontTypeFace)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
            .setCollapsedTitleTypeface(fontTypeFace)
        // Each adapter callback only reloads joined workouts, not the whole page.
        homeAdapter = HomeYogaAdapter { refreshData() }
        // Starting with an empty list lets the RecyclerView attach before any data has loaded.
        homeAdapter.setData(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.recycleViewHome).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleViewHome).adapter = homeAdapter
        ViewUtils.addStatusBarHeight(context, requireView().findViewById(R.id.viewStatusBar))
    }

    private fun observeAppBarOffset() {
        requireView().findViewById<AppBarLayout>(R.id.appBarLayoutHome)
            .addOnOffsetChangedListener(object : AppBarStateChangeListener() {
                // Only the percent callback matters here; discrete state changes are ignored.
                override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {}

                // Both translations are linear in percent, so at percent 0 the tips block sits at
                // its layout position.
                override fun onPercentChanged(percent: Float) {
                    // Vertical ratio is computed once, when the toolbar height is first known
                    if (toolbarHeight == 0f) {
                        toolbarHeight = requireView().findViewById<Toolbar>(R.id.toolbarHome).height.toFloat()
                        val layoutTipMarginTop = ViewUtils.dpToPx(context, 37f).toFloat()
                        val layoutTrainingTotalTipsY =
                            requireView().findViewById<LinearLayout>(R.id.layoutTrainingTotalTips).y
                        // Example: toolbar 168px, headerOffset 168px and margin 111px give
                        // wantTranslationY = 111. With the tips y at 400, the ratio is (400 - 111)
                        // / (168 + 168 - 111) = 289 / 225, about 1.28.
                        val wantTranslationY = toolbarHeight - headerOffset + layoutTipMarginTop
                        translationRatioY =
                            (layoutTrainingTotalTipsY - wantTranslationY) / (toolbarHeight + headerOffset - layoutTipMarginTop)
                    }

                    val titleHeight = ViewUtils.dpToPx(context, 65f).toFloat()
                    val titleRightMarginOrLeftMarginHeight =
                        if (LanguageUtil.isLanguage(Locale.SIMPLIFIED_CHINESE.language) ||
                            LanguageUtil.isLanguage(LanguageUtil.LanguageType.KOREAN.lang)
                        ) {
                            ViewUtils.dpToPx(context, 65f).toFloat()
                        } else {
                            titleHeight
                        }
                    // A new paint is made on each callback and given only a text size, so the
                    // default typeface is measured, not the Keep font.
                    val totalMinutesPaint = TextPaint()
                    totalMinutesPaint.textSize = resources.getDimension(R.dimen.font_size_32dp)
                    // Width of the total minutes (the collapsed title) at 32dp, so the horizontal
                    // shift follows its digits.
                    val totalMinutesWidth = totalMinutesPaint.measureText(totalMinutes.toString())
                    val screenWidth = ViewUtils.getScreenWidth(context)
                    val wantTranslationX =
                        (screenWidth - requireView().findViewById<LinearLayout>(R.id.layoutTrainingTotalTips).width -
                                totalMinutesWidth) / 2 - titleRightMarginOrLeftMarginHeight
                    // Example: screen 1080px, tips 400px wide, text 60px, margin 195px gives
                    // wantTranslationX = (1080 - 400 - 60) / 2 - 195 = 115. Divided by 336px, the
                    // ratio is about -0.34. This is recomputed on every callback because the total
                    // minutes can change.
                    translationRatioX = -wantTranslationX / (toolbarHeight + headerOffset)
                    // With the example ratio of about -0.34, translationX becomes +0.34 × percent,
                    // a shift to the right.
                    requireView().findViewById<LinearLayout>(R.id.layoutTrainingTotalTips).translationX =
                        -(translationRatioX * percent)
                    // A positive translationRatioY moves the block upward as percent grows.
                    requireView().findViewById<LinearLayout>(R.id.layoutTrainingTotalTips).translationY =
                        -(translationRatioY * percent)
                }
            })
    }

    /**
     * Reached only through the adapter callback set up in initViews.
     */
    private fun refreshData() {
        viewModel.loadJoinedWorkouts()
    }

    /**
     * Left empty because onVisibilityChanged does all the loading.
     */
    override fun loadData() {
    }

    /**
     * Every time the page becomes visible, all six loads run again; becoming hidden triggers
     * nothing.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            viewModel.loadHomeUserData()
            viewModel.refreshTokenIfStale()
            viewModel.loadJoinedWorkouts()
            viewModel.loadHomeActivity()
            viewModel.launchActivity()
            viewModel.refreshLocalDataFlag()
        }
    }

    /**
     * Unregistering before super keeps the bus from delivering TrainingLogEvent to a destroyed
     * fragment.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The greenrobot EventBus finds this handler by its onEventMainThread name and calls it on the
     * main thread for each posted TrainingLogEvent.
     */
    fun onEventMainThread(event: TrainingLogEvent) {
        requestAdAndShow()
    }

    /**
     * Does nothing once the fragment is detached from its activity. If no ad model comes back,
     * nothing is shown; otherwise the ad appears 2000 ms later through the root view's handler.
     */
    private fun requestAdAndShow() {
        activity?.let {
            AdService.loadAd(it, 1, it) { adModel: AdModel? ->
                adModel?.let { ad ->
                    rootView.postDelayed({
                        ad.show()
                    }, 2000)
                }
            }
        }
    }
}
