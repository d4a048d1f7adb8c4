/*
 * Shows a timeline entry's single picture, sized to fit the screen width. A progress view shows
 * while it loads and an error view appears if loading fails. onViewCreated sets the side margins
 * and click handlers once per view. bind resizes the view from the URL and starts loading, and the
 * load listener switches between the progress and error views. Tapping the image opens the
 * gallery, and tapping the error view retries the load for the bound model.
 */
package com.gartetro.social.timeline.mvp.presenter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.image.exception.KeepImageException
import com.gartetro.keep.commonui.image.listener.ImageLoadListener
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.type.DataSource
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.commonui.mvp.recyclerview.BindHolder
import com.gartetro.keep.domain.utils.ImageUrlUtils
import com.gartetro.keep.utils.AppUtils
import com.gartetro.social.timeline.gallery.GalleryActivity
import com.gartetro.social.timeline.mvp.model.SingleImageModel
import com.gartetro.social.timeline.mvp.view.TimelineSingleImageView

class SingleImagePresenter(itemView: TimelineSingleImageView) : BasePresenter<SingleImageModel, TimelineSingleImageView>(itemView) {

    private val margin = itemView.getMargin()
    private val screenWidth = ViewUtils.getScreenWidth(itemView.context)

    override fun onViewCreated(holder: BindHolder<in SingleImageModel, TimelineSingleImageView>, view: View) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = margin
            rightMargin = margin
        }

        itemView.setOnClickListener {
            // The model is read at click time, so the handler acts on whatever is currently bound.
            model?.apply {
                openGallery(this)
            }
        }

        itemView.loadError.setOnClickListener {
            // Retries with the same URL; nothing happens if no model or URL is bound.
            model?.imageUrl?.apply {
                loadImage(this)
            }
        }
    }

    override fun bind(model: SingleImageModel, position: Int, payloads: List<Any>?) {
        super.bind(model, position, payloads)


        with(model.imageUrl) {
            // A null or blank URL skips both resizing and loading, so the view keeps whatever size
            // and image it had.
            if (!isNullOrBlank()) {
                resizeView(this)
                loadImage(this)
            }
        }
    }

    private fun resizeView(url: String?) {
        if (!url.isNullOrBlank()) {
            val params = itemView.layoutParams
            val size = AppUtils.parseImageSize(url)

            var desWidth: Int = screenWidth
            if (params is ViewGroup.MarginLayoutParams) {
                desWidth -= (params.leftMargin + params.rightMargin)
            }
            // Example: a 1080 px screen with 16 px margins gives desWidth 1048; a parsed size of
            // 1200 and 900 gives 1048 / 1200 * 900 = 786 px high. Otherwise the view is made
            // square.
            val desHeight = if (size[0] > 0 && size[1] > 0) {
                (desWidth / size[0].toFloat() * size[1].toFloat()).toInt()
            } else {
                desWidth
            }

            params.apply {
                width = desWidth
                height = desHeight
            }
        }
    }

    private fun loadImage(url: String) {
        itemView.imageView.loadImage(ImageUrlUtils.getImageUrl(url), object : ImageLoadListener<Drawable> {
            override fun onLoadingComplete(model: Any, resource: Drawable, target: View?, source: DataSource) {
                itemView.loadingProgress.visibility = View.GONE
                itemView.loadError.visibility = View.GONE
            }

            // Hides the error view, so a retry starts from the progress state.
            override fun onLoadingStart(model: Any, target: View?) {
                itemView.loadingProgress.visibility = View.VISIBLE
                itemView.loadError.visibility = View.GONE

            }

            override fun onLoadingFailed(model: Any, target: View?, e: KeepImageException?) {
                itemView.loadingProgress.visibility = View.GONE
                itemView.loadError.visibility = View.VISIBLE
            }
        }, ImageOptions())
    }

    private fun openGallery(model: SingleImageModel) {
        // The gallery receives only this one URL, opened at index 0.
        GalleryActivity.start(itemView.context, arrayListOf(model.imageUrl), 0, "", true)
    }
}
