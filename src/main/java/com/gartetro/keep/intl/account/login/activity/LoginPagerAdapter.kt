/*
 * Supplies ViewPager pages built from item_login_pager, each filled with the title and description
 * at the same index of two parallel arrays. Each page is added to the container when instantiated
 * and removed when destroyed, and the page view itself serves as the page's key object.
 */
package com.gartetro.keep.intl.account.login.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.gartetro.keep.intl.account.R

/**
 * The five intro pages of the first page, one title and one description each.
 */
class LoginPagerAdapter : PagerAdapter() {

    /**
     * titles and descriptions must stay the same length. The count comes from titles, so a shorter
     * descriptions array would throw in instantiateItem.
     */
    private val titles = intArrayOf(R.string.intl_login_page_title_1, R.string.intl_login_page_title_2,
        R.string.intl_login_page_title_3, R.string.intl_login_page_title_4, R.string.intl_login_page_title_5)
    private val descriptions = intArrayOf(R.string.intl_login_page_desc_1, R.string.intl_login_page_desc_2,
        R.string.intl_login_page_desc_3, R.string.intl_login_page_desc_4, R.string.intl_login_page_desc_5)

    override fun getCount(): Int = titles.size

    /**
     * This identity check works because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false because the page is added explicitly below, as PagerAdapter
        // requires.
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_login_pager, container, false)
        view.findViewById<TextView>(R.id.textPageTitle).setText(titles[position])
        view.findViewById<TextView>(R.id.textPageDescription).setText(descriptions[position])
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because every key this adapter returns is the page view.
        container.removeView(`object` as View)
    }
}
