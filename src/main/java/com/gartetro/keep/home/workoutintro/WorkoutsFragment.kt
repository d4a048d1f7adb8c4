/*
 * Hosts the workouts tab. It builds a pull-to-refresh list backed by WorkoutsAdapter and binds
 * itself to a WorkoutsPresenter that runs loading. That presenter calls showWorkouts,
 * showEmptyView and hideEmptyView to switch between the loading, empty and list states. The
 * presenter is created from a WorkoutsTabViewModel in initParams and bound in initView, once the
 * views exist. Loads start from the lazy-load hook, pull-to-refresh, the empty view's button and
 * every GlobalEventHub emission. When AppEnvironment.isWomen is set, the screen uses another
 * layout, a transparent toolbar and a header driven by scrolling.
 */
package com.gartetro.keep.home.workoutintro

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyOnCreateFragment
import com.gartetro.keep.commonui.framework.fragment.viewpager.lazyload.LazyLoadFragment
import com.gartetro.keep.commonui.uilib.KeepProgressView
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.CustomToolbar
import com.gartetro.keep.commonui.widget.KeepEmptyView
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.PullRefreshListener
import com.gartetro.keep.domain.utils.GlobalEventHub
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.home.adapter.WorkoutsAdapter
import com.gartetro.keep.home.dailyworkout.WorkoutsPresenter
import com.gartetro.keep.home.mvp.model.WorkoutsBaseModel
import com.gartetro.keep.home.viewmodel.WorkoutsTabViewModel
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.workouts.search.SearchActivity

class WorkoutsFragment : LazyOnCreateFragment(), LazyLoadFragment {

    /**
     * Created in initViews, and the show methods use it, so they must not run before initView.
     */
    private lateinit var adapter: WorkoutsAdapter

    /**
     * Set only in the isWomen layout and null otherwise; the scroll code reaches these through
     * safe calls.
     */
    private var topImageView: ImageView? = null
    private var toolbar: CustomToolbar? = null

    /**
     * Null until initParams runs, and every call uses ?., so a refresh before then does nothing.
     */
    private var presenter: WorkoutsPresenter? = null

    override fun getLayoutId() =
            if (AppEnvironment.isWomen) R.layout.fragment_workouts_women_fitness
            else R.layout.fragment_workouts

    /**
     * Views and the adapter are built first so the presenter is bound to a fragment whose list
     * already exists; listeners come last.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        initViews()
        bindPresenter()
        setupScrollListener()
    }

    private fun initViews() {
        ViewUtils.addStatusBarHeight(context, findViewById<View>(R.id.viewStatusBar))
        initTitleBar()
        adapter = WorkoutsAdapter().apply {
            // Starts empty until showWorkouts replaces the data.
            setData(ArrayList())
        }
        requireView().findViewById<PullRecyclerView>(R.id.recycleViewWorkouts).apply {
            layoutManager = LinearLayoutManager(activity)
            setAdapter(this@WorkoutsFragment.adapter)
            setCanLoadMore(false)
            setOnPullRefreshListener(object : PullRefreshListener {
                override fun onRefresh() {
                    presenter?.refresh()
                }
            })
        }
        // The loading indicator stays visible until showWorkouts or showEmptyView hides it.
        requireView().findViewById<KeepProgressView>(R.id.loadingView).visibility = View.VISIBLE

        // Any emission reloads the list, and the observation is tied to viewLifecycleOwner rather
        // than to the fragment itself.
        GlobalEventHub.observe(viewLifecycleOwner, Observer {
            loadData()
        })
    }

    private fun initTitleBar() {
        if (AppEnvironment.isWomen) {
            topImageView = findViewById(R.id.imgTopView)
            toolbar = findViewById(R.id.customToolbar)
            toolbar?.setBackgroundAlpha(0f)
        } else {
            // The title is tab_explore when isYoga is set, otherwise intl_tab_workouts.
            val titleId = if (AppEnvironment.isYoga) {
                R.string.tab_explore
            } else {
                R.string.intl_tab_workouts
            }
            requireView().findViewById<CustomTitleBarItem>(R.id.titleBarWorkouts).apply {
                setTitle(titleId)
                // context!! throws if the fragment is detached when this runs or when the search
                // icon is clicked.
                titleView.setTextColor(ContextCompat.getColor(this@WorkoutsFragment.context!!, R.color.purple))
                backgroundLayout.setBackgroundColor(ContextCompat.getColor(this@WorkoutsFragment.context!!, R.color.white))
                rightIcon.setOnClickListener {
                    SearchActivity.start(this@WorkoutsFragment.context!!)
                }
            }
        }
    }

    private fun setupScrollListener() {
        requireView().findViewById<KeepEmptyView>(R.id.layoutEmptyView).setButtonClickListener {
            requireView().findViewById<KeepProgressView>(R.id.loadingView).visibility = View.VISIBLE
            loadData()
        }
        // The scroll effect exists only in the women layout, so other variants stop after wiring
        // the retry button.
        if (!AppEnvironment.isWomen) {
            return
        }

        requireView().findViewById<PullRecyclerView>(R.id.recycleViewWorkouts).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This is the total distance scrolled, not the per-event dy, so alpha and offset
                // stay right however a scroll is split into events. After 150 px in total, the
                // header image sits at translationY -150.
                val scrollY = recyclerView.computeVerticalScrollOffset()
                toolbar?.setAlphaWithScrollY(scrollY)
                topImageView?.translationY = (-scrollY).toFloat()
            }
        })
    }

    override fun initParams() {
        val viewModel = ViewModelProviders.of(this).get(WorkoutsTabViewModel::class.java)
        presenter = WorkoutsPresenter(viewModel)
    }

    private fun bindPresenter() {
        presenter?.bindFragment(this)
    }

    override fun loadData() {
        presenter?.refresh()
    }

    /**
     * Hides only the empty view and leaves the loading indicator and the list as they are.
     */
    fun hideEmptyView() {
        requireView().findViewById<KeepEmptyView>(R.id.layoutEmptyView).visibility = View.GONE
    }

    fun showWorkouts(workouts: List<WorkoutsBaseModel>?) {
        with(requireView()) {
            findViewById<KeepProgressView>(R.id.loadingView).visibility = View.GONE
            findViewById<KeepEmptyView>(R.id.layoutEmptyView).visibility = View.GONE
            findViewById<PullRecyclerView>(R.id.recycleViewWorkouts).visibility = View.VISIBLE
            findViewById<PullRecyclerView>(R.id.recycleViewWorkouts).stopRefresh()

            // A null list still ends the refresh and shows the list, but keeps the previous rows.
            if (workouts != null) {
                adapter.data = workouts
                // The whole list is rebound, since no diff against the old rows is computed.
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun showEmptyView() {
        with(requireView()) {
            findViewById<KeepProgressView>(R.id.loadingView).visibility = View.GONE
            findViewById<KeepEmptyView>(R.id.layoutEmptyView).visibility = View.VISIBLE
            findViewById<PullRecyclerView>(R.id.recycleViewWorkouts).visibility = View.GONE
            // Refresh is stopped here too, so a pull that ends empty does not leave the spinner
            // running.
            findViewById<PullRecyclerView>(R.id.recycleViewWorkouts).stopRefresh()
        }
    }

    // Reports the page view immediately when the tab becomes visible
    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        // Hiding the tab sends nothing. Only becoming visible is reported, with type "course".
        if (isVisibleToUser) {
            val map = HashMap<String, Any>().apply {
                put("type", "course")
            }
            val pageEvent = PageEvent("page_explore", map)
            pageEvent.isHighPriority = true
            EventTracker.track(pageEvent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
