/*
 * Chooses each row's kind by the item's class, and builds playlist rows itself so that each row's
 * presenter can report back with the row's current position.
 */
package com.gartetro.keep.workouts.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.keep.commonui.framework.pager.recycler.BaseRecyclerAdapter
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.playlist.MusicPlaylistActionListener
import com.gartetro.keep.playlist.MusicPlaylistItemPresenter
import com.gartetro.keep.playlist.PlaylistItemModel
import com.gartetro.keep.workouts.model.MusicPlaylistModel
import com.gartetro.keep.workouts.presenter.MusicPlaylistHeaderPresenter
import com.gartetro.keep.workouts.view.MusicPlaylistHeaderView
import com.gartetro.keep.workouts.view.MusicPlaylistItemView

/**
 * The playlist page: the header, then a row per playlist. When a row's choice changes (a playlist
 * used, or a locked one's choice dropped) selectionCallback gets the row's position, or, for a row
 * no longer shown, refreshCallback runs.
 */
class MusicPlaylistAdapter(
    private val selectionCallback: (Int) -> Unit,
    private val refreshCallback: () -> Unit,
    private val actionListener: MusicPlaylistActionListener
) : BaseRecyclerAdapter<MusicPlaylistModel>() {

    /**
     * Copies the list, so later changes to the caller's list don't reach the adapter.
     */
    fun setItems(items: List<MusicPlaylistModel>) = setData(items.toMutableList())

    fun notifyDataChanged() = notifyDataSetChanged()

    /**
     * Anything that isn't a PlaylistItemModel is treated as a header.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is PlaylistItemModel) TYPE_PLAYLIST else TYPE_HEADER

    override fun createPresenterViewHolder(parent: ViewGroup, viewType: Int): PresenterViewHolder {
        if (viewType == TYPE_HEADER) {
            return super.createPresenterViewHolder(parent, viewType)
        }
        val view = MusicPlaylistItemView.create(parent)
        // lateinit lets the click lambda read the holder it is being built into; the position is
        // read at click time, not at bind time, so it follows moves.
        lateinit var holder: PresenterViewHolder
        holder = PresenterViewHolder(view, MusicPlaylistItemPresenter(view, {
            val position = holder.adapterPosition
            // NO_POSITION (-1) means the row has left the adapter, e.g. it was removed before the
            // click ran, so the whole list is refreshed instead.
            if (position == RecyclerView.NO_POSITION) refreshCallback() else selectionCallback(position)
        }, actionListener))
        return holder
    }

    /**
     * createView and createPresenter here build only header rows, and the cast below relies on
     * that.
     */
    override fun createView(parent: ViewGroup, viewType: Int): ViewProvider = MusicPlaylistHeaderView.create(parent)

    override fun createPresenter(view: View, viewType: Int): Presenter<*, *> =
        MusicPlaylistHeaderPresenter(view as MusicPlaylistHeaderView)

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_PLAYLIST = 1
    }
}
