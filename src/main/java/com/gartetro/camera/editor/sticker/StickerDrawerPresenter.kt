/*
 * Controls a resizable sticker drawer that sits beside a list of sticker libraries. Dragging the
 * touch strip resizes the drawer within fixed bounds. On release, the drawer snaps to one of two
 * heights according to a step counter, and stepping below the lower height hides the drawer and
 * shows the library list again. showLibraries fills the pager and stores the libraries, so
 * showLibraryAt can check the index and jump to that page.
 */
package com.gartetro.camera.editor.sticker

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.camera.R
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.view.CommonViewPager
import com.gartetro.keep.commonui.widget.tab.PagerSlidingTabStrip
import com.gartetro.keep.commonui.widget.tab.container.CommonViewPagerTabBar
import com.gartetro.keep.data.model.social.StickerLibrary
import kotlin.math.max
import kotlin.math.min

class StickerDrawerPresenter(view: View, private val onItemSelected: (s: String) -> Unit) {
    private val drawerView = view.findViewById<View>(R.id.stickerDrawer)
    private val libraryListView = view.findViewById<RecyclerView>(R.id.stickerLibraryList)
    private val drawerLayoutParams = drawerView.layoutParams
    private val minHeight: Int
    private val maxHeight: Int
    private var lastHeight = 0
    /**
     * Step counter for snapping: showLibraryAt sets it to 1 (short drawer), a release that grew
     * the drawer raises it to 2 (tall), and one that shrank it lowers it to 0 (back to the list).
     */
    private var slideState = 0
    private var libraries: List<StickerLibrary>? = null

    init {
        val context = view.context
        val resources = context.resources
        // Example: a screen 1920 high and 1080 wide, a title of 144 and a touch strip of 48 give
        // 1920 - 144 - 1080 + 48 = 744 px.
        minHeight = ViewUtils.getScreenHeight(context) - resources.getDimensionPixelSize(R.dimen.camera_title_height) - ViewUtils.getScreenWidth(context) + resources.getDimensionPixelSize(R.dimen.sticker_drawer_top_touch_height)
        // The extra span is 168 dp; at density 3 that is 504 px, so 744 becomes 1248.
        maxHeight = minHeight + ViewUtils.dpToPx(context, (360 - 48 - 144).toFloat())
        drawerView.findViewById<View>(R.id.touchHolder).setOnTouchListener(object : VerticalSlideOnTouchListener() {
            override fun onDrag(offset: Int) {
                // Clamped on each move: at 744, a drag of -100 stays at 744.
                drawerLayoutParams.height = min(maxHeight, max(minHeight, drawerLayoutParams.height + offset))
                drawerView.requestLayout()
            }

            override fun onRelease() {
                // The net change since the last release picks the snap direction; a release with
                // no net change counts as shrinking.
                adjustHeight(drawerLayoutParams.height - lastHeight)
                lastHeight = drawerLayoutParams.height
            }
        })
    }

    fun showLibraries(stickerLibraryList: List<StickerLibrary>) {
        libraries = stickerLibraryList
        drawerView.findViewById<CommonViewPager>(R.id.sticker_pager).run {
            drawerView.context.apply {
                adapter = StickerDrawerPagerAdapter(this, stickerLibraryList, onItemSelected)
            }
        }
        drawerView.findViewById<PagerSlidingTabStrip>(R.id.stickerTabs).setTabPager(CommonViewPagerTabBar(
                drawerView.findViewById<CommonViewPager>(R.id.sticker_pager)))
    }

    fun showLibraryAt(libraryIndex: Int) {
        libraryListView.visibility = View.GONE
        drawerView.visibility = View.VISIBLE
        libraries?.let {
            // An out-of-range index, or no libraries yet, leaves the pager on its current page.
            if (libraryIndex >= 0 && it.size > libraryIndex) {
                drawerView.findViewById<CommonViewPager>(R.id.sticker_pager).currentItem = libraryIndex
            }
        }
        drawerLayoutParams.height = minHeight
        lastHeight = drawerLayoutParams.height
        slideState = 1
    }

    private fun showLibraryList() {
        drawerView.visibility = View.GONE
        libraryListView.visibility = View.VISIBLE
    }

    private fun adjustHeight(offset: Int) {
        if (offset > 0) slideState++ else slideState--
        when (slideState) {
            0 -> {
                showLibraryList()
                drawerLayoutParams.height = minHeight
            }
            2 -> {
                drawerLayoutParams.height = maxHeight
            }
            else -> {
                drawerLayoutParams.height = minHeight
            }
        }
        drawerView.requestLayout()
    }
}
