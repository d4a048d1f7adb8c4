package com.gartetro.camera.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gartetro.camera.R
import com.gartetro.camera.editor.location.LocationApi

/**
 * The photo editor's pages, one per picture (or one for a bitmap), each an EditItemPresenter; a
 * sticker goes on the page shown. The presenter is the content view's tag, for the next button.
 */
class EditorPresenter(private val contentView: RelativeLayout) {
    private val pager: ViewPager = contentView.findViewById(R.id.editorPager)
    private val pages = ArrayList<EditItemPresenter>()
    private var enabled = true

    init {
        contentView.tag = this
    }

    fun setPhotoList(photos: List<String>) = showPages(photos.size) { page, i -> page.bindPicture(photos[i]) }

    fun setBitmap(bitmap: Bitmap) = showPages(1) { page, _ -> page.setBitmap(bitmap) }

    private fun showPages(count: Int, bind: (EditItemPresenter, Int) -> Unit) {
        val views = (0 until count).map {
            LayoutInflater.from(contentView.context).inflate(R.layout.item_photo_edit, pager, false).also { view ->
                pages.add(EditItemPresenter(view).also { page -> bind(page, it) })
            }
        }
        // Every page stays in the pager, so each picture loads and is saved by next, seen or not.
        pager.offscreenPageLimit = count
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = views.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                views[position].also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    /** The sticker's uri (a picture, or the location or weather sticker) on the shown picture. */
    fun addSticker(uri: String) {
        if (enabled) pages.getOrNull(pager.currentItem)?.setStickerUri(uri)
    }

    /** The place picked for the location sticker; false for other results. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != LocationApi.REQUEST_PLACE) return false
        if (resultCode == Activity.RESULT_OK) {
            LocationApi.getPlace(contentView.context, data)?.let { pages.getOrNull(pager.currentItem)?.addLocationSticker(it) }
        }
        return true
    }

    /** Off while the pictures are being saved. */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Each picture with its stickers, in order (a picture still loading is left out). */
    fun getEditedBitmaps(): List<Bitmap> = pages.mapNotNull { it.getEditedBitmap() }
}
