package com.gartetro.keep.coins

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.gartetro.keep.featurebase.R

/**
 * Loads the coins picture into an image view.
 */
object CoinsImageLoader {
    fun load(context: Context, imageView: ImageView) {
        Glide.with(context).load(R.drawable.ic_coins).into(imageView)
    }
}
