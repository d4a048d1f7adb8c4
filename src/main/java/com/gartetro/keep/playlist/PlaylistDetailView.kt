/*
 * Lists what a playlist header presenter needs from its screen: views to fill, plus calls for
 * download progress, status and the unlock button. PlaylistDetailFragment implements it.
 */
package com.gartetro.keep.playlist

import android.view.View
import android.widget.TextView
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.commonui.image.view.KeepImageView

interface PlaylistDetailView : ViewProvider {
    /**
     * Get picture view.
     *
     * @return PictureView
     */
    val pictureView: KeepImageView

    val nameView: TextView

    val infoView: TextView

    val statusButton: View

    val statusView: TextView

    val progressView: View?

    val buttonView: View

    fun showProgress(progress: Float)

    fun setStatus(status: PlaylistStatus)

    fun showUnlockButton()
}
