/*
 * Shows one playlist screen. onCreate reads a PlaylistItemModel from the "playlist" argument that
 * launch puts in, MusicPlaylistItemPresenter binds the header with this fragment as its
 * PlaylistDetailView, and tracks appear as MusicItemModel rows in a MusicListAdapter. The adapter
 * callback keeps one row playing by stopping the previous itemPresenter. A GlobalEventHub event
 * refetches the playlist detail, stores its musics in the model and renders again. A finished
 * coins payment marks the music unlocked locally before rendering again.
 */
package com.gartetro.keep.playlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.coins.CoinsPayDialog
import com.gartetro.keep.coins.CoinsPayParams
import com.gartetro.keep.coins.CoinsTaskListener
import com.gartetro.keep.coins.ProductEventType
import com.gartetro.keep.common.utils.ResourceUtils
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.training.CoinsPayInfoData
import com.gartetro.keep.data.model.training.MusicPlaylistEntity
import com.gartetro.keep.data.model.training.PlaylistEntity
import com.gartetro.keep.domain.utils.GlobalEventHub
import com.gartetro.keep.routing.PageParamsProvider
import com.gartetro.keep.utils.ActivityNavigator
import kotlinx.android.synthetic.main.fragment_playlist_detail.*
import kotlinx.android.synthetic.main.fragment_playlist_detail.statusButton as statusKeepButton

@Page
class PlaylistDetailFragment : Fragment(),
    CoinsTaskListener, PageParamsProvider, MusicPlaylistActionListener,
    PlaylistDetailView {
    private lateinit var playlistModel: PlaylistItemModel
    private lateinit var playlistPresenter: MusicPlaylistItemPresenter

    private var itemPresenter: ItemPresenter? = null

    /**
     * Reads the lateinit playlistModel, so it is only valid after onCreate.
     */
    override val pageParams: HashMap<String, Any?>? get() {
        return HashMap<String, Any?>().apply {
            put("playlist_id", playlistModel.playlistId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a missing or wrong argument crash here; launch supplies it under the same
        // key.
        playlistModel = arguments?.getParcelable<PlaylistItemModel>("playlist")!!
        playlistModel.isLoading = false
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playlist_detail, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Resolves the theme's colorPrimary, falling back to purple, then applies alpha 245 of 255
        // so the shade is nearly opaque.
        val colorPrimary = ResourceUtils.resolveResourceId(activity, R.attr.colorPrimary, R.color.purple)
        view.findViewById<View>(R.id.shade).setBackgroundColor(
            ColorUtils.setAlphaComponent(resources.getColor(colorPrimary), 245)
        )

        view.findViewById<ImageView>(R.id.back_button).setOnClickListener { activity?.onBackPressed() }

        playlistView.layoutManager = LinearLayoutManager(activity!!)
        playlistView.setHasFixedSize(true)
        // Receives the row about to play: the previous row is stopped and the new one remembered,
        // so onPause stops the right one.
        playlistView.adapter = MusicListAdapter { playlistItemPresenter ->
            itemPresenter?.stopPlayback()
            itemPresenter = playlistItemPresenter
        }

        playlistPresenter = MusicPlaylistItemPresenter(this, null, this)

        // The first render uses only the data passed in the arguments.
        renderPlaylist()

        // The emitted Int is ignored; each event triggers a refetch.
        GlobalEventHub.observe(this, Observer<Int> {
            fetchPlaylistDetail()
        })
    }

    override fun onPause() {
        super.onPause()
        itemPresenter?.stopPlayback()
    }

    override fun onDestroyView() {
        // Recycles the rows, so each row's preview player is released.
        playlistView.adapter = null
        super.onDestroyView()
    }

    private fun fetchPlaylistDetail() {
        val playlistId = playlistModel.playlistId
        // An empty id sends no request.
        if (playlistId.isNotEmpty()) {
            RestDataSource.trainingService.getPlaylistDetail(playlistId)
                .enqueue(object : ResponseCallback<PlaylistEntity>() {
                    override fun onSuccess(entity: PlaylistEntity?) {
                        // A missing entity or keepMusics ends the callback without changes.
                        val data = entity?.keepMusics ?: return
                        val activity = activity
                        // Results that arrive after the activity is gone or finishing are dropped.
                        if (activity?.isFinishing == false) {
                            playlistModel.musicEntity = data

                            renderPlaylist()
                        }
                    }
                })
        }
    }

    private fun renderPlaylist() {
        // Binds the header first; the background picture and the track list follow from the same
        // musicEntity.
        playlistPresenter.bindData(playlistModel)

        val data = playlistModel.musicEntity
        requireView().findViewById<KeepImageView>(R.id.background).loadImage(data.picture)

        data.musics?.let { renderMusicList(it) }
    }

    private fun renderMusicList(list: List<MusicPlaylistEntity.MusicsItemData>) {
        val items = mutableListOf<ItemModel>()
        list.forEach { item ->
            items.add(MusicItemModel(item, playlistModel.musicEntity))
        }
        // An empty track list skips setData, so rows shown before stay.
        if (items.isNotEmpty()) {
            (playlistView.adapter as MusicListAdapter).setData(items, true)
        }
    }

    override fun showUnlockDialog(playlistItem: MusicPlaylistEntity.KeepMusicsEntity) {
        // With no fragment manager, no dialog appears; the fragment is passed as the dialog's
        // callback, which leads to onCoinsTaskDone.
        fragmentManager?.run {
            val coinsPayParams = CoinsPayParams()
            coinsPayParams.titleRes = R.string.unlock_music
            coinsPayParams.name = playlistItem.name
            coinsPayParams.entityId = playlistItem.id
            coinsPayParams.entityType = ProductEventType.MUSIC.entityType
            val dialog = CoinsPayDialog.newInstance(coinsPayParams)
            dialog.showWithCallback(this, this@PlaylistDetailFragment)
        }
    }

    override fun onCoinsTaskDone() {
        // Unlocks the local copy rather than refetching, then renders again so the header and rows
        // reflect it.
        markUnlocked()
        renderPlaylist()
    }

    private fun markUnlocked() {
        playlistModel.musicEntity.coinsPayInfo.let { coinsPayInfo ->
            var coinsPayInfoData = coinsPayInfo
            // A missing CoinsPayInfoData is replaced by a new instance before it is set unlocked
            // and stored back.
            if (coinsPayInfoData == null) {
                coinsPayInfoData = CoinsPayInfoData()
            }
            coinsPayInfoData.setLocked(false)
            playlistModel.musicEntity.coinsPayInfo = coinsPayInfoData
        }
    }

    /**
     * Get picture view.
     *
     * @return PictureView
     */
    override val pictureView: KeepImageView
        get() = picture

    override val nameView: TextView
        get() = name

    override val infoView: TextView
        get() = info

    /**
     * statusButton and buttonView return the same view.
     */
    override val statusButton: View
        get() = statusKeepButton

    override val statusView: TextView
        get() = status

    override val progressView: View?
        get() = progressBar

    override val buttonView: View
        get() = statusKeepButton

    /**
     * The button and the status label are both hidden first, then one case reveals one. Unknown
     * and Downloaded show the button with download or use text, Using shows only the label, and
     * any other status leaves both hidden.
     */
    override fun setStatus(status: PlaylistStatus) {
        statusKeepButton?.run {
            visibility = View.GONE

            statusView.visibility = View.INVISIBLE

            when (status) {
                PlaylistStatus.Unknown -> {
                    visibility = View.VISIBLE
                    setText(R.string.intl_download)
                }

                PlaylistStatus.Downloaded -> {
                    visibility = View.VISIBLE
                    setText(R.string.intl_use)
                }

                PlaylistStatus.Using -> {
                    statusView.visibility = View.VISIBLE
                }

                else -> {
                    // Nothing to do
                }
            }
        }
    }

    override fun showProgress(progress: Float) {
        statusKeepButton?.visibility = View.GONE

        progressBar?.visibility = View.VISIBLE
        // The fraction is dropped, so 42.9 shows as 42.
        progressBar?.setProgress(progress.toInt())

    }

    override fun showUnlockButton() {
        // Only the button changes; the progress bar and the status label keep their visibility.
        statusKeepButton?.visibility = View.VISIBLE
        statusKeepButton?.setText(R.string.unlock)
    }

    companion object {
        /**
         * Packs the model under the "playlist" key that onCreate reads and opens the fragment in a
         * container activity.
         */
        fun launch(context: Context, playlistModel: PlaylistItemModel) {
            val args = Bundle().apply {
                putParcelable("playlist", playlistModel)
            }
            ActivityNavigator.startContainerWithArgs(context, PlaylistDetailFragment::class.java, args)
        }
    }
}
