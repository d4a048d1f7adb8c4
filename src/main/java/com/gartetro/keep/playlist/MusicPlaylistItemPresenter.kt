/*
 * Binds one playlist row and keeps its status in step with unlock state, song downloads and the
 * workout's chosen playlist. bindData decides whether the row is Locked, Unknown, Downloaded or
 * Using, and for unlocked playlists builds a Downloader over each song's mp3 and starts it. The
 * download listener then feeds progress to the view and marks the model Downloaded when the
 * download completes. One click listener on both buttons acts on the current status: it asks for
 * an unlock dialog, resumes the download, or saves the playlist as the workout's music. The model
 * field holds the last bound item and is shared by the click and download callbacks, so each of
 * them redraws from whatever status the latest event set.
 */
package com.gartetro.keep.playlist

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.gartetro.download.DownloadInfo
import com.gartetro.download.DownloadListener
import com.gartetro.download.Downloader
import com.gartetro.keep.common.utils.NetworkUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.GlobalEventHub
import com.gartetro.keep.domain.utils.ProgressUtils
import com.gartetro.keep.domain.utils.file.FilePaths
import com.gartetro.keep.domain.workout.WorkoutRepository
import com.gartetro.keep.featurebase.R
import java.io.File

class MusicPlaylistItemPresenter(
    view: PlaylistDetailView,
    private val unlockCallback: (() -> Unit)?,
    musicUnLockListener: MusicPlaylistActionListener
) : Presenter<PlaylistDetailView, PlaylistItemModel>(view) {

    /**
     * Set in init from the root view and later used for string lookups and the connectivity check.
     */
    private val context: Context
    private val unlockListener: MusicPlaylistActionListener
    /**
     * Holds the last item passed to bindData. While it is null, clicks do nothing and updateViews
     * draws the Unknown state.
     */
    private var model: PlaylistItemModel? = null
    /**
     * Replaced on every bindData through startDownload. It stays null when the entity has no
     * musics, or when build returns null.
     */
    private var downloader: Downloader? = null

    private val downloadListener = object : DownloadListener {
        override fun onStart(downloadInfo: DownloadInfo) {}

        override fun onProgress(downloadInfo: DownloadInfo, currentBytes: Long, totalBytes: Long) {
            updateProgress(currentBytes, totalBytes)
        }

        // A playlist chosen while its files were still downloading stays in use.
        override fun onComplete(downloadInfo: DownloadInfo) {
            if (model?.status != PlaylistStatus.Using) model?.status = PlaylistStatus.Downloaded
            updateViews()
        }

        // Any error shows the no-connection toast. The status stays Unknown, so tapping the row
        // again takes the resume branch.
        override fun onError(downloadInfo: DownloadInfo) {
            ToastUtils.show(R.string.download_error_no_connection)
            updateViews()
        }

        override fun onPause(downloadInfo: DownloadInfo) {
        }

        override fun onCancel(downloadInfo: DownloadInfo) {
        }
    }

    /**
     * Attached to both buttonView and statusButton, so the two buttons behave the same for a given
     * status.
     */
    private val clickListener = View.OnClickListener {
        val localModel = model ?: return@OnClickListener
        when (localModel.status) {
            PlaylistStatus.Locked -> notifyUnlock()
            PlaylistStatus.Downloaded -> applyMusic(localModel)
            // Unknown means the playlist is unlocked but its files are not yet fully downloaded.
            PlaylistStatus.Unknown -> {
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtils.show(R.string.download_error_no_connection)
                    return@OnClickListener
                }
                // Resumes only when no download is running, so repeated taps do not restart it.
                // The zero arguments make updateProgress read the counts from the downloader
                // itself.
                downloader?.apply {
                    if (!isDownloading) {
                        resume()
                        updateProgress(0, 0)
                    }
                }
            }
            else -> {
            }
        }
    }

    init {
        unlockListener = musicUnLockListener
        context = view.view.context
    }

    private fun notifyUnlock() {
        model?.apply {
            unlockListener.showUnlockDialog(entity)
        }
    }

    /**
     * Queues every song with a non-empty url into one Downloader, each saved to
     * FilePaths.getMp3Path(music.id, false). Songs with a null or empty url are skipped. The
     * listener is attached before start, so every callback from this download reaches it.
     */
    private fun startDownload() {
        model?.apply {
            entity.musics?.let {
                with(Downloader.Builder()) {
                    it.forEach { music ->
                        music.url?.apply {
                            if (isNotEmpty()) {
                                add(this, File(FilePaths.getMp3Path(music.id, false)))
                            }
                        }
                    }
                    // The qualified this is needed because inside with, a plain this is the
                    // Builder.
                    this@MusicPlaylistItemPresenter.downloader = build()?.apply {
                        addListener(downloadListener)
                        start()
                    }
                }
            }
        }
    }

    override fun bindData(model: PlaylistItemModel) {
        this.model = model

        val entity = model.entity
        view.pictureView.loadImage(entity.picture)
        view.nameView.text = entity.name
        // When musics is null, infoView keeps whatever text it already had.
        if (entity.musics != null) {
            view.infoView.text = getString(R.string.intl_songs_count, entity.musics!!.size.toString())
        }

        var locked = false
        var downloaded = false
        // Free playlists are never locked. A paid one is locked unless GlobalEventHub reports its
        // coinsPayInfo as unlocked.
        if (!entity.isFree) {
            locked = !GlobalEventHub.isUnlocked(entity.coinsPayInfo)
        }
        val using = isUsing(model)
        if (locked) {
            model.status = PlaylistStatus.Locked
            // A playlist that is locked yet still selected loses its selection and triggers
            // unlockCallback. The return skips updateViews and leaves the click listeners unset.
            if (using) {
                WorkoutRepository.clearUsing(model.workoutId)
                unlockCallback?.invoke()
                return
            }
        } else {
            model.status = PlaylistStatus.Unknown
            startDownload()
            // This reads as isFree || (isCompleted ?: false), so free playlists count as
            // downloaded whether or not the download has finished. Example: a paid playlist with a
            // completed downloader that is also the selected one ends up as Using, because the
            // later check overrides Downloaded.
            downloaded = entity.isFree || downloader?.isCompleted ?: false
            if (downloaded) {
                model.status = PlaylistStatus.Downloaded
            }
            if (using) {
                model.status = PlaylistStatus.Using
            }
        }
        updateViews()
        // The whole row is clickable only when hasClick is set, while the two buttons always get
        // the status listener.
        if (model.hasClick) {
            view.view.setOnClickListener(ModelClickListener(model))
        }
        view.buttonView.setOnClickListener(clickListener)
        view.statusButton.setOnClickListener(clickListener)
    }

    /**
     * A playlist is in use when its musicId equals the id WorkoutRepository reports as selected
     * for the workout.
     */
    private fun isUsing(model: PlaylistItemModel): Boolean {
        return model.musicId == WorkoutRepository.getSelectedId(model.workoutId)
    }

    private fun applyMusic(model: PlaylistItemModel) {
        // Stored as musicId and name joined by '&', keyed by workoutId. For example, id 42 named
        // Run gives "42&Run"; save() then persists it.
        val value = "${model.musicId}&${model.entity.name}"
        PreferenceManager.trainDataProvider.playlistIdName.put(model.workoutId, value)
        PreferenceManager.trainDataProvider.save()
        model.status = PlaylistStatus.Using
        updateViews()
        unlockCallback?.invoke()
    }

    private fun getString(@StringRes id: Int, vararg format: Any): String {
        return context.getString(id, *format)
    }

    /**
     * Hides all four status widgets before showing the one for the current status. Nothing is
     * drawn if progressView is null.
     */
    private fun updateViews() {
        view.progressView ?: return
        view.progressView!!.visibility = View.INVISIBLE
        view.statusView.visibility = View.INVISIBLE
        view.statusButton.visibility = View.GONE
        view.buttonView.visibility = View.GONE
        val status = model?.status ?: PlaylistStatus.Unknown
        when (status) {
            PlaylistStatus.Locked -> view.showUnlockButton()
            PlaylistStatus.Using,
            PlaylistStatus.Downloaded -> view.setStatus(status)
            else -> {
                view.setStatus(status)
                downloader?.apply {
                    if (isDownloading) {
                        updateProgress(0, 0)
                    }
                }
            }
        }
        // The status button stays disabled until a model is bound.
        view.statusButton.isEnabled = model?.enabled ?: false
    }

    private fun updateProgress(currentBytes: Long, totalBytes: Long) {
        var bytes = currentBytes
        var bytesTotal = totalBytes
        // A total of zero or less, as passed with (0, 0), means the counts come from
        // downloader.info instead. Example: info holding 512 of 2048 bytes gives getPercent(512,
        // 2048).
        if (totalBytes <= 0) {
            downloader?.apply {
                info?.apply {
                    bytes = this.currentBytes
                    bytesTotal = this.totalBytes
                }
            }
        }
        view.showProgress(ProgressUtils.getPercent(bytes.toInt(), bytesTotal.toInt()).toFloat())
    }
}
