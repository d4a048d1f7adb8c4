/*
 * Callback for a tapped row, given its view, position and item.
 */
package com.gartetro.camera.domain

import android.view.View

interface OnMediaItemClickedListener<T> {
    fun onItemClicked(itemView: View, position: Int, mediaItem: T)
}
