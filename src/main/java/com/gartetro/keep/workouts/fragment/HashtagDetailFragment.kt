/*
 * Shows a hashtag's detail page: a collapsing cover header tinted from the hashtag colour, then a
 * list of the description, courses and, only when AppEnvironment.isTraining, a related article.
 * The route id comes from the "lastPathId" argument, and loadData asks HashtagDetailViewModel for
 * the hashtag and ArticleViewModel for the article. Both results arrive through LiveData observers
 * in either order and are merged into the one adapter list. The field article carries an
 * early-arriving article over to bindHashtagData. The loading methods need the view models that
 * initView sets up first.
 */
package com.gartetro.keep.workouts.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.utils.AppBarStateChangeListener
import com.gartetro.keep.data.model.article.ArticleEntity
import com.gartetro.keep.data.model.training.HashtagDetailEntity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.mvp.model.WorkoutSectionModel
import com.gartetro.keep.plan.viewmodel.ArticleViewModel
import com.gartetro.keep.workouts.adapter.HashtagDetailAdapter
import com.gartetro.keep.workouts.detail.HashtagDetailViewModel
import com.gartetro.keep.workouts.model.ArticleItemModel
import com.gartetro.keep.workouts.model.ArticleTitleModel
import com.gartetro.keep.workouts.model.HashtagDescriptionModel
import kotlinx.android.synthetic.main.fragment_hashtag_detail.*

class HashtagDetailFragment : LazyFragment() {

    companion object {

        /**
         * The bundle should hold "lastPathId", which readArguments reads as the hashtag id.
         */
        fun newInstance(context: Context, bundle: Bundle): HashtagDetailFragment {
            return Fragment.instantiate(
                context, HashtagDetailFragment::class.java.name,
                bundle
            ) as HashtagDetailFragment
        }
    }

    private lateinit var adapter: HashtagDetailAdapter
    private lateinit var viewModel: HashtagDetailViewModel
    // Stays null unless AppEnvironment.isTraining, so loadData then skips loading an article.
    private var planViewModel: ArticleViewModel? = null
    // Falls back to "" when the argument is missing and is passed as is to loadHashtag.
    private var lastPathId = ""
    // Kept so that bindHashtagData can append the article if it arrived before the hashtag data.
    private var article: ArticleEntity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_hashtag_detail
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        initRecycler()
        readArguments()
        setupTitleBar()
        observeViewModels()
    }

    private fun initRecycler() {
        // The listener removes itself on its first layout pass, so the toolbar grows only once and
        // not again on each layout.
        toolbarHashtagDetail.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                toolbarHashtagDetail?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                // Grow the toolbar by the status bar height
                if (Build.VERSION.SDK_INT >= 21) {
                    val statusBarHeight = ViewUtils.getStatusBarHeight(context)
                    // The toolbar's measured height is extended by the status bar height so its
                    // content sits below the status bar.
                    toolbarHashtagDetail.layoutParams.height += statusBarHeight
                    toolbarHashtagDetail.requestLayout()
                }
            }
        })
        adapter = HashtagDetailAdapter()
        adapter.data = ArrayList()
        recycleViewHashtagDetail.layoutManager = LinearLayoutManager(context)
        recycleViewHashtagDetail.adapter = adapter
    }

    private fun readArguments() {
        // readArguments runs after initRecycler but before loadData, which is what needs the id.
        lastPathId = arguments?.getString("lastPathId") ?: ""
    }

    private fun setupTitleBar() {
        titleBarHashtagDetail.leftIcon.setOnClickListener { activity?.finish() }
        appBarLayoutHashtagDetail.addOnOffsetChangedListener(object : AppBarStateChangeListener() {

            // The bar's title shows only when the app bar is fully collapsed, and is hidden in
            // every other state.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                when (state) {
                    State.COLLAPSED -> {
                        titleBarHashtagDetail.titleView.visibility = View.VISIBLE
                    }
                    else -> {
                        titleBarHashtagDetail.titleView.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onPercentChanged(percent: Float) {

            }
        })
    }

    private fun observeViewModels() {
        // loadData calls through this lateinit field, so initView must run before loadData.
        viewModel = ViewModelProviders.of(this).get(HashtagDetailViewModel::class.java)
        viewModel.detailData.observe(this, Observer { resource ->
            if (resource?.isSuccess == true) {
                // Failed or empty responses are ignored, leaving the list as it was.
                resource?.data?.data?.run { bindHashtagData(this) }
            }
        })

        if (AppEnvironment.isTraining) {
            planViewModel = ViewModelProviders.of(this).get(ArticleViewModel::class.java)
            planViewModel?.articleData?.observe(this, Observer { resource ->
                if (resource.isSuccess) insertArticle(resource.data)
            })
        }
    }

    // If the list is still empty, the article is only stored, and bindHashtagData adds its rows
    // later.
    private fun insertArticle(article: ArticleEntity?) {
        this.article = article
        val idx = adapter.data.size
        if (idx > 0) {
            // Rows are inserted after the existing ones, e.g. with 5 rows and an article of a
            // title plus 3 items, this calls notifyItemRangeInserted(5, 4).
            adapter.notifyItemRangeInserted(idx, addArticleItems(article))
        }
    }

    // Appends the article title and items to the adapter and returns how many were added
    private fun addArticleItems(entity: ArticleEntity?): Int {
        var idx = 0
        val data = entity?.data
        // An article without items adds nothing, not even its title, and returns 0.
        if (data?.items.isNullOrEmpty()) {
            return idx
        }
        data?.title?.let { adapter.data.add(ArticleTitleModel(it)); idx++ }
        // Items whose info is null are skipped and not counted, so the count matches the rows
        // actually added.
        data?.items?.forEach { it.info?.let { info -> adapter.data.add(ArticleItemModel(info)); idx++ } }

        return idx
    }

    @SuppressLint("SetTextI18n")
    private fun bindHashtagData(data: HashtagDetailEntity.HashtagDetailData) {
        textHashtagDetailName.text = data.name
        titleBarHashtagDetail.setTitle(data.name)
        textHashtagDetailCount.text = "${data.workoutCount} ${ResourceUtils.getString(R.string.intl_workouts)}"
        bindCover(data)
        if (!data.description.isNullOrEmpty()) {
            adapter.data.add(HashtagDescriptionModel(data.description))
        }
        // Courses follow the optional description, and article rows go last.
        data.courses.forEach { adapter.data.add(WorkoutSectionModel("", it)) }
        article?.run { addArticleItems(this) }
        // The whole list is refreshed because bindHashtagData may have appended rows of every
        // kind.
        adapter.notifyDataSetChanged()
    }

    private fun bindCover(data: HashtagDetailEntity.HashtagDetailData) {
        imgHashtagDetailCover.loadImage(data.coverUrl)
        try {
            // Any string that Color.parseColor rejects falls back to the purple_50 resource, but
            // only while a context is attached.
            applyCoverColor(Color.parseColor(data.color))
        } catch (e: IllegalArgumentException) {
            context?.run { applyCoverColor(ContextCompat.getColor(this, R.color.purple_50)) }
        }
    }

    private fun applyCoverColor(@ColorInt color: Int) {
        coverOverlay.setBackgroundColor(color)
        // The overlay keeps the parsed alpha, while the scrim forces alpha to 255, e.g. a
        // half-transparent red overlay still collapses to solid red.
        collapsingToolbarLayout.setContentScrim(ColorDrawable(Color.argb(
            255, Color.red(color), Color.green(color), Color.blue(color))))
    }

    override fun loadData() {
        viewModel.loadHashtag(lastPathId)
        planViewModel?.loadArticle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
