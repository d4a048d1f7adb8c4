/*
 * Supplies a ViewPager with one TimelineSingleImageView page per SingleImageModel, and each page
 * is bound by its own ImagePagerItemPresenter. setData replaces the whole list. Because
 * getItemPosition returns POSITION_NONE, the pager rebuilds every page after notifyDataSetChanged
 * rather than keeping old ones.
 */
package com.gartetro.social.timeline.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.social.R
import com.gartetro.social.timeline.gallery.IMultiImageClickListener
import com.gartetro.social.timeline.mvp.model.SingleImageModel
import com.gartetro.social.timeline.mvp.view.TimelineSingleImageView
import com.gartetro.social.timeline.presenter.ImagePagerItemPresenter

/**
 * The pages of a multi-picture post; a tap on a page goes to the listener.
 */
class ImagePagerAdapter : PagerAdapter() {

    private var listener: IMultiImageClickListener? = null
    private val models = ArrayList<SingleImageModel>()

    fun setListener(listener: IMultiImageClickListener) {
        this.listener = listener
    }

    fun setData(models: List<SingleImageModel>) {
        this.models.clear()
        this.models.addAll(models)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = models.size

    /**
     * A page is keyed by its own view, which is what instantiateItem returns.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ViewUtils.inflate(container, R.layout.layout_timeline_pager_image) as TimelineSingleImageView
        val presenter = ImagePagerItemPresenter(view)
        // The listener is read when the page is created, so a page built before setListener keeps
        // the earlier listener, or none.
        presenter.setClickListener(listener)
        presenter.bindData(models[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
