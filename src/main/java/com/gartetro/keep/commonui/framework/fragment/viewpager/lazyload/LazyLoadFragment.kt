package com.gartetro.keep.commonui.framework.fragment.viewpager.lazyload

/**
 * A tab page told each time its tab is selected or left.
 */
interface LazyLoadFragment {
    fun onVisibilityChanged(visible: Boolean)
}
