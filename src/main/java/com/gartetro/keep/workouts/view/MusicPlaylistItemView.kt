/*
 * A music playlist row that implements PlaylistDetailView by mapping the interface's views onto
 * children of item_music_playlist and switching the download/use button between states. Creator
 * inflates it, and as a ViewProvider it returns itself. showProgress swaps the button for the
 * progress bar. setStatus shows the button again and gives it the text and colours for the status.
 * showUnlockButton reveals the lock image, which buttonView also exposes.
 */
package com.gartetro.keep.workouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.playlist.PlaylistDetailView
import com.gartetro.keep.playlist.PlaylistStatus
import kotlinx.android.synthetic.main.item_music_playlist.view.*

class MusicPlaylistItemView : RelativeLayout, ViewProvider, PlaylistDetailView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object Creator {
        fun create(parent: ViewGroup): MusicPlaylistItemView {
            // The cast throws ClassCastException if the root of the layout is not this class.
            return ViewUtils.inflate(parent, R.layout.item_music_playlist) as MusicPlaylistItemView
        }
    }

    override fun getView(): View {
        return this
    }

    override val pictureView: KeepImageView
        get() = imgPlaylistIcon

    override val nameView: TextView
        get() = textPlaylistName

    override val infoView: TextView
        get() = textPlaylistMusicCount

    // statusButton and statusView return the same button, so the click target and the status label
    // are one view.
    override val statusButton: View
        get() = btnPlaylistDownAndUse

    override val statusView: TextView
        get() = btnPlaylistDownAndUse

    // The interface declares the type as nullable, but this row always returns its progress bar.
    override val progressView: View?
        get() = progressPlaylist

    override val buttonView: View
        get() = imgPlaylistLock

    // The fraction is cut off by toInt, so 42.9 shows as 42. The button stays hidden until
    // setStatus is called.
    override fun showProgress(progress: Float) {
        btnPlaylistDownAndUse.visibility = View.GONE
        progressPlaylist.visibility = View.VISIBLE
        progressPlaylist.setProgress(progress.toInt())
    }

    override fun setStatus(status: PlaylistStatus) {
        // The button is made visible before the status is checked, so even the else branch shows
        // it, with whatever text and colours it last had.
        btnPlaylistDownAndUse.visibility = View.VISIBLE
        when (status) {
            PlaylistStatus.Downloaded -> {
                btnPlaylistDownAndUse.setText(R.string.intl_use)
                btnPlaylistDownAndUse.setTextColor(resources.getColor(R.color.white))
                btnPlaylistDownAndUse.setBackgroundResource(R.drawable.bg_btn_register_with_disable)
            }
            PlaylistStatus.Using -> {
                btnPlaylistDownAndUse.setText(R.string.intl_used)
                btnPlaylistDownAndUse.setTextColor(resources.getColorStateList(R.color.selector_light_green))
                // Using sets a plain white colour, while the other two states use drawable
                // backgrounds.
                btnPlaylistDownAndUse.setBackgroundColor(resources.getColor(R.color.white))
            }
            PlaylistStatus.Unknown -> {
                btnPlaylistDownAndUse.setText(R.string.intl_download)
                btnPlaylistDownAndUse.setTextColor(resources.getColorStateList(R.color.selector_light_green))
                btnPlaylistDownAndUse.setBackgroundResource(R.drawable.selector_light_green_50dp_btn)
            }
            else -> {}
        }
    }

    // Nothing in this class hides the lock image again once it is shown.
    override fun showUnlockButton() {
        imgPlaylistLock.visibility = View.VISIBLE
    }

}
