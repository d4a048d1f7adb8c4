package com.gartetro.social.post

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.gartetro.social.timeline.gallery.GalleryActivity

/**
 * A tap on a picked photo opens the post's photos in the editable gallery at that photo; the
 * remaining list comes back under request 13.
 */
class PhotoClickListener(private val imageView: ImageView, private val presenter: PostPresenter) : View.OnClickListener {

    override fun onClick(v: View) {
        val index = (imageView.parent as? android.view.ViewGroup)?.indexOfChild(imageView) ?: 0
        GalleryActivity.startForResult(imageView.context as Activity, 13, ArrayList(presenter.photoPaths), index)
    }
}
