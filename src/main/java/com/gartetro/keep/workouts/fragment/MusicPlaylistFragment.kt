/*
 * Shows one music playlist whose id comes from the "lastPathId" route argument. The list's
 * selection changes go through MusicPlaylistStatusHelper, and locked tracks open a coin payment
 * dialog. After a completed payment, or after any event from GlobalEventHub, the playlist is
 * reloaded from MusicPlaylistViewModel. The view model and helper exist only when the id is
 * non-empty.
 */
package com.gartetro.keep.workouts.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.coins.CoinsPayDialog
import com.gartetro.keep.coins.CoinsPayParams
import com.gartetro.keep.coins.CoinsTaskListener
import com.gartetro.keep.coins.ProductEventType
import com.gartetro.keep.common.utils.ThreadUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.data.model.training.MusicPlaylistEntity
import com.gartetro.keep.domain.utils.GlobalEventHub
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.playlist.MusicPlaylistActionListener
import com.gartetro.keep.workouts.adapter.MusicPlaylistAdapter
import com.gartetro.keep.workouts.helper.MusicPlaylistStatusHelper
import com.gartetro.keep.workouts.detail.MusicPlaylistViewModel
import kotlinx.android.synthetic.main.fragment_music_playlist.*

@Route("keepintl://music/list/:lastPathId")
@Page
class MusicPlaylistFragment : LazyFragment(), CoinsTaskListener, MusicPlaylistActionListener {

    private lateinit var adapter: MusicPlaylistAdapter
    private lateinit var viewModel: MusicPlaylistViewModel
    private lateinit var statusHelper: MusicPlaylistStatusHelper

    override fun getLayoutId(): Int {
        return R.layout.fragment_music_playlist
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        initRecycler()
        initTitleBar()
        initViewModel()
    }

    private fun initRecycler() {
        // The first callback gives selection changes to statusHelper, the second refreshes the
        // list, and the fragment itself is the action listener that handles unlock requests.
        adapter = MusicPlaylistAdapter({
            statusHelper.updateItemSelection(adapter, it)
        }, { notifyPlaylistChanged() }, this)
        adapter.setItems(ArrayList())
        recycleViewPlaylist.layoutManager = LinearLayoutManager(context)
        recycleViewPlaylist.adapter = adapter

        // Every emitted Int triggers a reload, and its value is ignored.
        GlobalEventHub.observe(this, Observer<Int> { loadData() })
    }

    private fun notifyPlaylistChanged() {
        try {
            // If notifying fails on the current thread, the trace is printed and the same notify
            // is posted to the main thread.
            adapter.notifyDataChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            // Fall back to notifying on the main thread
            ThreadUtils.runOnMainThread(Runnable { adapter.notifyDataChanged() })
        }
    }

    override fun showUnlockDialog(playlistItem: MusicPlaylistEntity.KeepMusicsEntity) {
        // Nothing is shown while the fragment has no fragment manager.
        fragmentManager?.let {
            val dialog = CoinsPayDialog.newInstance(CoinsPayParams().apply {
                titleRes = R.string.unlock_music
                entityId = playlistItem.id
                name = playlistItem.name
                entityType = ProductEventType.MUSIC.entityType
            })
            // The fragment is the dialog's CoinsTaskListener, so a finished payment comes back as
            // onCoinsTaskDone.
            dialog.showWithCallback(it, this)
        }
    }

    override fun onCoinsTaskDone() {
        // Reloads the playlist so the unlocked track's new state is shown.
        loadData()
    }

    private fun initTitleBar() {
        titleBarPlaylist.leftIcon.setOnClickListener { activity?.finish() }
    }

    private fun initViewModel() {
        val lastPathId = arguments?.getString("lastPathId")
        if (!lastPathId.isNullOrEmpty()) {
            viewModel = ViewModelProviders.of(this).get(MusicPlaylistViewModel::class.java)
            // This must run after initRecycler, because the helper is built with the adapter.
            statusHelper = MusicPlaylistStatusHelper(this, viewModel, adapter, lastPathId)
        }
    }

    override fun loadData() {
        // The guard makes loading a no-op when no id was given and the view model was never
        // created.
        if (::viewModel.isInitialized) viewModel.loadPlaylist()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
