package com.gartetro.social.timeline.mvp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.gartetro.keep.commonui.framework.presenter.ViewProvider
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.commonui.mvp.recyclerview.ItemViewHolder
import com.gartetro.social.R

/**
 * One picture of a post, with a progress view while it loads and a retry view when it failed.
 */
class TimelineSingleImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), ItemViewHolder, ViewProvider {

    lateinit var imageView: KeepImageView
    lateinit var loadingProgress: View
    lateinit var loadError: View

    /** The picture's margin on each side, in pixels. */
    fun getMargin(): Int = resources.getDimensionPixelSize(R.dimen.timeline_image_margin)

    override fun getView(): View = this

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.imageView)
        loadingProgress = findViewById(R.id.loadingProgress)
        loadError = findViewById(R.id.loadError)
    }
}
