/*
 * Generic list screen showing items of type M in a PullRecyclerView fed by a subclass-built
 * presenter. initView finds the views, has the subclass create the adapter and presenter, then
 * attaches this fragment as the presenter's view; loadData and the load-more listener ask the
 * presenter for data. Results return through onDataSet, which ends the pending refresh or
 * load-more, updates load-more, passes the list to the adapter and toggles the empty view.
 */
package com.gartetro.keep.commonui.mvp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.gartetro.keep.commonui.R
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.KeepEmptyView
import com.gartetro.keep.commonui.widget.pullrecyclerview.PullRecyclerView
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.LoadMoreListener
import com.gartetro.keep.commonui.widget.pullrecyclerview.listener.PullRefreshListener

/**
 * LiveData + Mvp
 * 通用的列表页，目前支持刷新，上拉加载
 */
abstract class MvpListFragment<M, VH : MvpViewHolder<M>> : LazyFragment(), MvpView<M> {

    protected lateinit var listTitleBar: CustomTitleBarItem
    protected lateinit var refreshRecyclerView: PullRecyclerView
    protected lateinit var adapter: MvpAdapter<M, VH>
    protected lateinit var presenter: MvpPresenter<out M>

    override fun getLayoutId() = R.layout.fragment_listview

    override fun loadData() {
        presenter.refresh(true)
    }

    protected open fun initViews(rootView: View) {
        listTitleBar = rootView.findViewById(R.id.listTitleBar) as CustomTitleBarItem
        refreshRecyclerView = rootView.findViewById(R.id.refreshRecyclerView) as PullRecyclerView
        listTitleBar.leftIcon.setOnClickListener { activity!!.onBackPressed() }
        // setupAdapter must assign adapter, since the next lines hand it to the RecyclerView and
        // an unset lateinit field throws.
        setupAdapter()

        refreshRecyclerView.setLayoutManager(LinearLayoutManager(activity))
        refreshRecyclerView.setAdapter(adapter)
        // Both gestures start off; onDataSet later turns load-more on when the presenter reports
        // canLoadMore.
        refreshRecyclerView.setCanRefresh(false)
        refreshRecyclerView.setCanLoadMore(false)
        refreshRecyclerView.setOnPullRefreshListener(object : PullRefreshListener {
            override fun onRefresh() {
                onLazyLoad()
            }
        })

        refreshRecyclerView.setLoadMoreListener(object : LoadMoreListener {
            override fun onLoadMore() {
                presenter.refresh(false)
            }
        })
    }

    abstract fun setupAdapter()

    abstract fun initPresenter()

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        initViews(rootView!!)
        // initPresenter must assign presenter before attachView reads it.
        initPresenter()
        presenter.attachView(this)
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun onDataSet(result: List<M>?, isRefresh: Boolean, canLoadMore: Boolean) {
        if (isRefresh) {
            refreshRecyclerView.stopRefresh()
        } else {
            refreshRecyclerView.stopLoadMore()
        }
        refreshRecyclerView.setCanLoadMore(canLoadMore)
        adapter.setData(result, isRefresh)
        //处理无数据情况
        var emptyView = view?.findViewById<KeepEmptyView>(R.id.emptyView)
        // Checked after setData so the empty view follows the adapter's new contents, also when an
        // error delivers a null result.
        emptyView?.visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
    }
}
