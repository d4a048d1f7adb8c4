/*
 * Builds the home screen as four browse rows (session, meditation, profiles and settings) and
 * routes card clicks and selection. createRowsAdapter makes one ListRow per entry of the ordered
 * header map from buildHeaderItems. setupMainContent then creates the view model and the status
 * helper that shares the rows adapter, and loadRowData asks the view model to refresh. Clicks send
 * users to login when no users exist, and otherwise to hashtag or session detail; selection swaps
 * the background image.
 */
package com.gartetro.tv.yoga.intl.main

import androidx.lifecycle.ViewModelProviders
import android.content.Context
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.core.content.ContextCompat
import com.gartetro.androidtv.base.activity.BaseTVMainFragment
import com.gartetro.androidtv.base.adapter.ColorCardAdapter
import com.gartetro.androidtv.base.data.AccountCardRowData
import com.gartetro.androidtv.base.data.SettingCardRowData
import com.gartetro.androidtv.base.listener.MainItemViewClickListener
import com.gartetro.androidtv.base.login.CodeLoginActivity
import com.gartetro.androidtv.base.model.ColorCardModel
import com.gartetro.androidtv.base.utils.UserInfoDataManager
import com.gartetro.keep.data.model.training.SlimCourseData
import com.gartetro.tv.yoga.intl.R
import com.gartetro.tv.yoga.intl.hashtag.HashtagDetailActivity
import com.gartetro.tv.yoga.intl.main.adapter.MeditationAdapter
import com.gartetro.tv.yoga.intl.main.view.MeditationCardView
import com.gartetro.tv.yoga.intl.main.viewmodel.MainViewModel
import com.gartetro.tv.yoga.intl.session.SessionDetailActivity

/**
 * Main Fragment.
 *
 */

class MainFragment : BaseTVMainFragment() {
    /**
     * Created in setupMainContent. loadRowData calls refresh on it, so setupMainContent must run
     * first or the lateinit access throws.
     */
    private lateinit var viewModel: MainViewModel
    private lateinit var statusHelper: MainStatusHelper

    override fun setupMainContent() {
        setBadgeDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.ic_badge_yoga) })

        // init ViewModel
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

        // init statusHelper
        statusHelper = MainStatusHelper(this, adapter, viewModel)
    }

    override fun createRowsAdapter(): ArrayObjectAdapter {
        val rowsAdapter = ArrayObjectAdapter(ListRowPresenter() as Presenter)
        // LinkedHashMap keeps insertion order, so the rows appear as session, meditation,
        // profiles, settings, the order in which buildHeaderItems adds them.
        for ((key, value) in buildHeaderItems()) {
            val header: HeaderItem = HeaderItem(key.toLong(), value)
            // Each key picks the card adapter for its row; a key with no branch here would add no
            // row.
            when (key) {
                R.drawable.ic_header_session -> rowsAdapter.add(ListRow(header, ColorCardAdapter() as ObjectAdapter))
                R.drawable.ic_header_meditation -> rowsAdapter.add(ListRow(header, MeditationAdapter() as ObjectAdapter))
                R.drawable.ic_header_profiles -> rowsAdapter.add(ListRow(header,
                    AccountCardRowData.createAdapter() as ObjectAdapter))
                R.drawable.ic_header_setting -> rowsAdapter.add(ListRow(header,
                    SettingCardRowData.createAdapter() as ObjectAdapter))
            }
        }
        return rowsAdapter
    }

    /**
     * Returns the click listener, holding the fragment's context as it is at this call. If that
     * context is null, later hashtag and session clicks do nothing.
     */
    override fun createRowPresenterSelector(): OnItemViewClickedListener {
        return ItemViewClickedListener(context) as OnItemViewClickedListener
    }

    override fun createItemPresenter(): OnItemViewSelectedListener {
        return ItemViewSelectedListener() as OnItemViewSelectedListener
    }

    override fun loadRowData() {
        viewModel.refresh()
    }

    /**
     * Maps each header's drawable id to its localized title; the map order sets the row order, and
     * the drawable id also becomes the header id.
     */
    private fun buildHeaderItems(): LinkedHashMap<Int, String> {
        val result = LinkedHashMap<Int, String>()
        result[R.drawable.ic_header_session] = getString(R.string.session)
        result[R.drawable.ic_header_meditation] = getString(R.string.tab_meditation)
        result[R.drawable.ic_header_profiles] = getString(R.string.intl_setting_profile)
        result[R.drawable.ic_header_setting] = getString(R.string.setting)
        return result
    }

    /**
     * A nested class, not an inner one, so it keeps only the Context it was given rather than a
     * reference to the fragment.
     */
    private class ItemViewClickedListener(private val mContext: Context?) : MainItemViewClickListener() {

        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?) {

            // When UserInfoDataManager reports no users, every click goes to code login using the
            // clicked view's context, and the item itself is not handled.
            if (UserInfoDataManager.hasNoUsers()) {
                itemViewHolder?.view?.context?.let { CodeLoginActivity.launch(it) }
                return
            }

            // Color cards open hashtag detail by their id, courses open session detail, and
            // anything else goes to the base click listener.
            when (item) {
                is ColorCardModel -> openHashtagDetail(item)
                is SlimCourseData -> openSessionDetail(itemViewHolder, item)
                else -> super.onItemClicked(itemViewHolder, item, rowViewHolder, row)
            }
        }

        private fun openHashtagDetail(model: ColorCardModel) {
            if (mContext != null) {
                HashtagDetailActivity.start(mContext, model.tagId)
            }
        }

        private fun openSessionDetail(itemViewHolder: Presenter.ViewHolder?, data: SlimCourseData) {
            if (mContext != null) {
                // Courses clicked here must sit in a MeditationCardView. Its image view and the
                // meditation from-type go to SessionDetailActivity.start.
                val colorCardView = itemViewHolder?.view as MeditationCardView
                SessionDetailActivity.start(mContext, colorCardView.cardImageView, data,
                    "from.type.meditation")
            }
        }
    }

    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            // Color cards use their cover and courses use their picture; other items pass an empty
            // string.
            when (item) {
                is ColorCardModel -> setBackgroundUrl(item.coverPath)

                is SlimCourseData -> setBackgroundUrl(item.picture)
                else -> setBackgroundUrl("")
            }
        }
    }
}
