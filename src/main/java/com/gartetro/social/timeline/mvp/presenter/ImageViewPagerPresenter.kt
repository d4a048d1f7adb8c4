/*
 * Presents a timeline entry with several pictures as a swipeable pager with a row of dot
 * indicators. Binding sizes the pager from the screen width and the first picture's aspect ratio,
 * then adds one dot per image model. It hands the models to the adapter and starts listening for
 * page changes. Unbind removes the dots and the listener and returns to page 0, so a recycled view
 * starts clean. Tapping an image opens the gallery at the current page.
 */
package com.gartetro.social.timeline.mvp.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.mvp.recyclerview.BasePresenter
import com.gartetro.keep.utils.AppUtils
import com.gartetro.social.R
import com.gartetro.social.timeline.adapter.ImagePagerAdapter
import com.gartetro.social.timeline.gallery.GalleryActivity
import com.gartetro.social.timeline.gallery.IMultiImageClickListener
import com.gartetro.social.timeline.mvp.model.ImageViewPagerModel
import com.gartetro.social.timeline.mvp.view.TimelineImageViewPager

class ImageViewPagerPresenter(private val imageViewPager: TimelineImageViewPager) : BasePresenter<ImageViewPagerModel, TimelineImageViewPager>(imageViewPager), IMultiImageClickListener {

    /**
     * Index of the page whose dot is enabled; onPageSelected and unbind keep it in step with the
     * pager.
     */
    private var currentPosition = 0
    private val screenWidth = ViewUtils.getScreenWidth(imageViewPager.context)

    /**
     * Created once per presenter and attached to the pager at once; bind only replaces its data.
     */
    private val adapter: ImagePagerAdapter = ImagePagerAdapter().also {
        it.setListener(this)
        imageViewPager.viewPagerFixed.adapter = it
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Moves the enabled state from the previous page's dot to the newly selected one.
        override fun onPageSelected(position: Int) {
            imageViewPager.indicatorLayout.getChildAt(position).isEnabled = true
            imageViewPager.indicatorLayout.getChildAt(currentPosition).isEnabled = false

            currentPosition = position
        }
    }

    private val itemContext: Context
        get() = itemView.context

    override fun bind(model: ImageViewPagerModel, position: Int, payloads: List<Any>?) {
        super.bind(model, position, payloads)

        resizeViewPager(model)
        addIndicators()

        adapter.setData(model.imageModels)
        imageViewPager.viewPagerFixed.addOnPageChangeListener(pageChangeListener)
    }

    private fun resizeViewPager(model: ImageViewPagerModel) {

        var desWidth: Int = screenWidth
        val params = imageViewPager.viewPagerFixed.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            desWidth -= (params.leftMargin + params.rightMargin)
        }
        // The height comes from the first picture only, so model.pictures must not be empty here.
        val size = AppUtils.parseImageSize(model.pictures[0])

        // Example: a 1080 px screen with 30 px margins on each side gives desWidth 1020; a size of
        // 800 and 600 gives 1020 / 800 * 600 = 765. If either parsed value is not positive, the
        // pager is made square.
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

    private fun addIndicators() {
        // The dot count follows imageModels, not pictures, and is 0 when no model is bound.
        val size = model?.imageModels?.size ?: 0
        for (i in 0 until size) {
            val view = View(itemContext).apply {
                setBackgroundResource(R.drawable.selector_social_view_pager_indicator_bg)
            }

            val params = LinearLayout.LayoutParams(ViewUtils.dpToPx(itemContext, 7f), ViewUtils.dpToPx(itemContext, 7f))
            // The first dot starts enabled to match page 0; every later dot gets a 6 dp gap on its
            // left.
            if (i == 0) {
                view.isEnabled = true
            } else {
                view.isEnabled = false
                params.leftMargin = ViewUtils.dpToPx(itemContext, 6f)
            }

            imageViewPager.indicatorLayout.addView(view, params)
        }
    }

    override fun unbind() {
        super.unbind()
        imageViewPager.indicatorLayout.removeAllViews()
        imageViewPager.viewPagerFixed.removeOnPageChangeListener(pageChangeListener)
        // Jumps without animation, so the next bind starts on page 0 in step with the reset
        // currentPosition.
        imageViewPager.viewPagerFixed.setCurrentItem(0, false)
        currentPosition = 0
    }

    override fun openGallery() {
        val pictures = model?.pictures
        if (pictures != null && pictures.isNotEmpty()) {
            val context = imageViewPager.context
            // Opens the gallery on the picture the pager is currently showing.
            GalleryActivity.start(context, ArrayList(pictures), imageViewPager.viewPagerFixed.currentItem, "", true)
        }
    }
}
