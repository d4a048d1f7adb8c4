package com.gartetro.keep.playlist

/**
 * A row that plays a preview; the list stops the one playing before another starts.
 */
interface ItemPresenter {
    fun stopPlayback()
}
