/*
 * Drives one row of a music list: it fills the index, name and info text, picks a source for the
 * track and owns at most one VideoPlayerManager. Each bind calls preparePreview, which rebuilds
 * the player only when the chosen url differs from currentUrl. unbind releases the player and
 * clears currentUrl, so the next bind builds a new one. The play button toggles playback; before
 * starting it calls playCallback, and player errors or the end of the track restore the play icon.
 */
package com.gartetro.keep.playlist

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlaybackException
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.BindHolder
import com.gartetro.keep.domain.utils.file.FilePaths
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.logger.AppLogger
import com.gartetro.player.VideoPlayerManager
import java.io.File

class MusicItemPresenter(musicItemView: MusicItemView) :
    BasePresenter<MusicItemModel, MusicItemView>(musicItemView), ItemPresenter {
    /**
     * Called with this presenter just before playback starts, so whoever holds the previously
     * playing row can stop it.
     */
    var playCallback: ((ItemPresenter) -> Unit)? = null

    private var currentUrl: String? = null

    private var playerManager: VideoPlayerManager? = null

    override fun bind(model: MusicItemModel, position: Int, list: List<Any>?) {
        // Text is rewritten only when the model differs (by equals) from the one held since the
        // last bind; the label is one-based, so position 0 shows 1.
        if (model != this.model) {
            with(itemView.getView()) {
                findViewById<TextView>(R.id.indexLabel).text = (position + 1).toString()
                findViewById<TextView>(R.id.name).text = model.name
                findViewById<TextView>(R.id.info).text = model.info
            }
        }

        preparePreview(model)
        super.bind(model, position, list)
    }

    override fun stopPlayback() {
        playerManager?.run {
            stop()
            itemView.getView().findViewById<ImageView>(R.id.playButton).setImageResource(R.drawable.ic_play_normal)
        }
    }

    override fun onViewCreated(itemViewHolder: BindHolder<in MusicItemModel, MusicItemView>, view: View) {
        super.onViewCreated(itemViewHolder, view)
        view.findViewById<ImageView>(R.id.playButton).setOnClickListener {
            // Taps do nothing until preparePreview has built a player.
            playerManager?.run {
                if (isPlaying) {
                    stopPlayback()
                } else {
                    playCallback?.invoke(this@MusicItemPresenter)
                    start()
                    (it as ImageView).setImageResource(R.drawable.ic_pause_normal)
                }
            }
        }
    }

    private fun preparePreview(model: MusicItemModel) {
        // A downloaded file wins over the official url, which wins over the preview url.
        var url = model.previewUrl
        var tip = "Using preview url: "

        // Only official tracks may use the official url or a downloaded file; any other track
        // keeps previewUrl.
        if (model.isOfficial) {
            if (!model.officialUrl.isNullOrEmpty()) {
                tip = "Using official url: "
                url = model.officialUrl
            }

            // The resolved path counts only when it is non-null, non-empty and the file exists.
            FilePaths.resolvePath(model.musicId, model.fileName)?.let { path ->
                if (path.isNotEmpty() && File(path).exists()) {
                    url = path
                    tip = "Using downloaded path: "
                }
            }
        }

        // An empty url leaves any existing player alone, and a url equal to currentUrl keeps the
        // current player and its playback state.
        if (!url.isNullOrEmpty() && url != currentUrl) {
            currentUrl = url

            // The old player is stopped and released before it is replaced.
            playerManager?.run {
                stop()
                release()
            }
            val manager = VideoPlayerManager(itemView.getView().context)
            manager.setPlayerListener(object : VideoPlayerManager.PlayerListener {
                override fun onError(error: ExoPlaybackException?) {
                    ToastUtils.show(R.string.intl_network_check)
                    resetPlayButton()
                }

                override fun onFinish() {
                    resetPlayButton()
                }

                override fun onProgress(progress: Long) {
                }

                override fun onPlaying() {
                }
            })
            manager.play(Uri.parse(url))
            playerManager = manager

            AppLogger.log("MusicItem", "$tip$url")
        }
    }

    override fun unbind() {
        // A recycled row lets its player go; the next bind prepares one for its track.
        playerManager?.release()
        playerManager = null
        currentUrl = null
    }

    private fun resetPlayButton() {
        itemView.getView().findViewById<ImageView>(R.id.playButton).setImageResource(R.drawable.ic_play_normal)
    }

}
