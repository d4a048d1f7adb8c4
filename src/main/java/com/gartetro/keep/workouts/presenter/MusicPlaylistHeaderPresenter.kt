/*
 * Sets the header text from the keep_playlist string through AppUtils.getStringWithAppName. The
 * bound model is not read, so every header shows the same text.
 */
package com.gartetro.keep.workouts.presenter

import com.gartetro.keep.commonui.framework.presenter.Presenter
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.AppUtils
import com.gartetro.keep.workouts.model.MusicPlaylistModel
import com.gartetro.keep.workouts.view.MusicPlaylistHeaderView

class MusicPlaylistHeaderPresenter(view: MusicPlaylistHeaderView) : Presenter<MusicPlaylistHeaderView, MusicPlaylistModel>(view) {

    override fun bindData(model: MusicPlaylistModel) {
        view.setText(AppUtils.getStringWithAppName(view.context, R.string.keep_playlist))
    }
}
