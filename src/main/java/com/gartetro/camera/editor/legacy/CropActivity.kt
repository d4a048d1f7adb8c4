/*
 * Lets the user crop one or several images shown in a ViewPager, one ClipImageView per page, and
 * returns the saved file path. The image list comes from a Camera packet, or is a single item
 * built from the packet's uri. Pages register their ClipImageView in clipImageMap by position when
 * created and drop it when destroyed, so cropping, rotation and the quick-scale button act only on
 * pages that are alive. Cropping runs on a background thread, then posts back to the view to set
 * the result intent and finish.
 */
package com.gartetro.camera.editor.legacy

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gartetro.camera.R
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.uilib.ViewPagerFixed
import com.gartetro.keep.commonui.utils.BitmapUtils
import com.gartetro.keep.logger.AppLogger
import java.io.File
import java.io.IOException

/**
 * 图片裁剪页面
 */
class CropActivity : BaseCompatActivity() {
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Visibility
    private var imageItems: MutableList<ImageItem>? = null
    private var adapter: GalleryCropAdapter? = null
    private var currentIndex = 0
    private var previousIndex = 0
    private var fromPersonalCover = false
    private var imageHolder: ImageView? = null
    private lateinit var action: Camera.Action
    private val clipImageMap = HashMap<Int, ClipImageView>()
    private var scale = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_crop)
        val initCropType = intent.getIntExtra("crop_type_bundle", 0)
        // Only crop type 603 turns on fromPersonalCover, which each page passes to both its
        // ClipImageView and ClipView.
        fromPersonalCover = (initCropType == 603)
        val packet = Camera.getPacket(intent)
        action = packet.action
        val imageList = packet.imageList
        // With no image list, a single-item list is built; the item's cacheKey is always
        // recomputed from its path below, whichever way the item was obtained.
        if (imageList == null || imageList.isEmpty) {
            imageItems = ArrayList()
            var imageItem = packet.imageItem
            if (imageItem == null) {
                //未通过 Camera 跳转，需要从 uri 拿 path
                val path = BitmapUtils.getPathFromUri(this, packet.uri)
                imageItem = ImageItem(path, System.currentTimeMillis())
                if (TextUtils.isEmpty(imageItem.cacheKey)) {
                    AppLogger.warn("CropActivity", "CacheKey is empty. Image URI: ${packet.uri}")
                }
            }
            imageItem.cacheKey = BitmapUtils.getCacheKey(imageItem.path)
            imageItems?.add(imageItem)
        } else {
            imageItems = imageList.items
            // The pager opens at the page given by the packet's total field.
            currentIndex = imageList.total
        }
        findViewById<TextView>(R.id.textViewNotice).visibility =
            if (imageItems!!.size > 1) View.VISIBLE else View.INVISIBLE
        updateQuickScalePanel(View.VISIBLE)
        adapter = GalleryCropAdapter()
        findViewById<ViewPagerFixed>(R.id.viewPager).adapter = adapter
        findViewById<ViewPagerFixed>(R.id.viewPager).currentItem = currentIndex
        // Up to three pages on each side of the current one stay instantiated, so clipImageMap can
        // hold up to seven entries.
        findViewById<ViewPagerFixed>(R.id.viewPager).offscreenPageLimit = 3
        initEvent()
    }

    private fun initEvent() {
        findViewById<View>(R.id.cr_cancel).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        findViewById<View>(R.id.cr_rotate).setOnClickListener { rotateImage() }

        findViewById<View>(R.id.cr_next).setOnClickListener {
            it.isEnabled = false
            // The button is disabled right away and EnableNextRunnable is posted to it 2000 ms
            // later, so taps within that window start no second crop.
            it.postDelayed(EnableNextRunnable(it), 2000L)//防抖
            cropAndSave()
        }

        findViewById<ViewPagerFixed>(R.id.viewPager).addOnPageChangeListener(
            pageChangeListener
        )
        // The listener isn't called for the starting page, so it is invoked by hand; if that page
        // isn't in clipImageMap yet, updateScaleButton returns and applyBitmap sets the panel once
        // the launch page's bitmap arrives.
        pageChangeListener.onPageSelected(currentIndex)
        // previousIndex is only assigned here, so it keeps marking the launch page for
        // applyBitmap.
        previousIndex = currentIndex
    }

    /**
     * Initialized with the instance, before onCreate runs, so initEvent can register it.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            currentIndex = position
            updateScaleButton()
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    private fun updateScaleButton() {
        // Returns without change when the current page hasn't been instantiated or had an empty
        // cache key.
        val clipImage = clipImageMap[currentIndex] ?: return
        val scaleSize = clipImage.oriDrawableWidth / clipImage.oriDrawableHeight
        // For a square drawable the quick-scale icon shows its off state and the panel stops
        // taking clicks; any other ratio enables it.
        if (scaleSize == 1f) {
            //正方形
            findViewById<ImageView>(R.id.iconQuickScale)
                .setImageResource(R.drawable.ic_crop_image_scale_off)
            findViewById<RelativeLayout>(R.id.quickScalePanel).isClickable = false
        } else {
            findViewById<ImageView>(R.id.iconQuickScale)
                .setImageResource(R.drawable.ic_crop_image_scale_on)
            findViewById<RelativeLayout>(R.id.quickScalePanel).isClickable = true
        }
    }

    private fun cropAndSave() {
        // Reads the pager's current item rather than currentIndex, and does nothing if that page
        // isn't registered in clipImageMap.
        val index = findViewById<ViewPagerFixed>(R.id.viewPager).currentItem
        val clipImage = clipImageMap[index] ?: return

        // 图片尚未加载（tag 为 null）时不裁剪
        if (clipImage.tag == null) {
            return
        }
        showProgressDialog()

        // Clipping and file writing run off the main thread; an IOException leaves savePath null,
        // so the dialog closes and the activity stays open with no result set.
        Thread {
            val bitmap = clipImage.clipBitmap()
            val savePath: File? = try {
                BitmapUtils.saveBitmap(bitmap)
            } catch (e: IOException) {
                e.printStackTrace()
                AppLogger.error("cropActivity", "crop io exception: $e")
                null
            }
            // The clipped bitmap is recycled once written, whether or not saving succeeded.
            bitmap?.recycle()
            dismissProgressDialog()

            // A returned file that doesn't exist is treated like a failure: no result is set.
            savePath?.let { it ->
                if (!it.exists()) {
                    return@let
                }
                //保存成功
                clipImage.post {
                    // Asks the media scanner to index the saved file.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(it)))

                    // Scale is capped at 1.0: a clip scale of 1.6 is sent as 1.0, while 0.75 is
                    // sent unchanged as the aspect ratio.
                    scale = if (clipImage.scale > 1.0f) 1.0f else clipImage.scale

                    val result = Intent().apply {
                        putExtra(
                            "keep_camera_bundle",
                            Camera.Packet.Builder()
                                .setAspectRatio(scale)
                                .setFilePath(it.absolutePath)
                                .build()
                        )
                    }
                    setResult(RESULT_OK, result)
                    finish()
                }
            }
        }.start()
    }

    private fun rotateImage() {
        imageItems!!.let { images ->
            var index = findViewById<ViewPagerFixed>(R.id.viewPager).currentItem
            // The rotation targets the pager's current page, reloading its image through
            // ImageFetcher with the shared imageHolder.
            val item = images[index]
            ImageFetcher.load(item, imageHolder, object : ImageFetcher.OnImageLoadingCallback {
                override fun onLoaded(bitmap: Bitmap?) {
                    if (bitmap == null) {
                        ToastUtils.show(R.string.rotate_fail_please_retry)
                        return
                    }
                    val matrix = Matrix()
                    //旋转90度
                    matrix.setRotate(90f)
                    // The item's rotation is set to 90 on every tap.
                    item.rotation = 90
                    val w = bitmap.width
                    val h = bitmap.height
                    // 内存不足时缩小后再旋转
                    val rotatedBitmap: Bitmap = try {
                        Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
                    } catch (e: OutOfMemoryError) {
                        matrix.postScale(0.25f, 0.25f)
                        Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
                    }

                    //内存缓存更新
                    if (rotatedBitmap != bitmap) {
                        bitmap.recycle()
                    }
                    // The rotated bitmap replaces the cached one under the item's cache key.
                    BitmapMemoryLruCache.addBitmapToMemoryCache(item.cacheKey, rotatedBitmap)

                    // This makes the pager call getItemPosition, where the current page reports
                    // POSITION_NONE and is rebuilt.
                    adapter!!.notifyDataSetChanged()
                }

                override fun onFailed(bitmap: Bitmap?) {
                    //什么都不做
                }
            })
        }
    }

    /**
     * 设置快速缩放面板的可见性，GET_BACK 时始终隐藏
     */
    private fun updateQuickScalePanel(@Visibility visibility: Int) {
        if (Camera.Action.GET_BACK == action) {
            findViewById<RelativeLayout>(R.id.quickScalePanel).visibility = View.GONE
            return
        }
        findViewById<RelativeLayout>(R.id.quickScalePanel).visibility = visibility
    }

    private inner class GalleryCropAdapter : PagerAdapter() {
        /**
         * Reads the activity's image list once when the adapter is created; there is one page per
         * item.
         */
        private val imageItems: List<ImageItem>? = this@CropActivity.imageItems
        override fun getCount(): Int = imageItems!!.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj)

        override fun instantiateItem(container: ViewGroup, position: Int): Any = createItemView(container, position)!!

        fun createItemView(container: ViewGroup, position: Int): View {
            val view =
                LayoutInflater.from(this@CropActivity.application).inflate(R.layout.item_gallery_crop, container, false)
            val touchImage = view.findViewById<ClipImageView>(R.id.touch_image)
            val clipView = view.findViewById<ClipView>(R.id.galley_clipview)
            // imageHolder is overwritten by each page created, so it refers to the latest
            // instantiated page's holder, which rotateImage passes to ImageFetcher.
            imageHolder = view.findViewById(R.id.img_holder)

            touchImage.setFromPersonalCover(fromPersonalCover)
            clipView.setFromPersonalCover(fromPersonalCover)

            // Pages opened with GET_BACK don't calculate a minimum scale for the ClipImageView.
            if (Camera.Action.GET_BACK == action) {
                touchImage.setCalculateMinScale(false)
            } else {
                touchImage.setCalculateMinScale(true)
            }

            val item = imageItems!![position]
            // A page with an empty cache key gets no image load and isn't put in clipImageMap, so
            // cropping and the scale button ignore it.
            if (TextUtils.isEmpty(item.cacheKey)) {
                AppLogger.warn("CropActivity", "Empty cache key--> path: ${item.path}, imageList size: ${imageItems.size}")
            } else {
                ImageFetcher.load(item, imageHolder, object : ImageFetcher.OnImageLoadingCallback {
                    override fun onLoaded(bitmap: Bitmap) {
                        applyBitmap(touchImage, position, bitmap)
                    }

                    override fun onFailed(bitmap: Bitmap?) {
                        touchImage.setImageResource(R.drawable.placeholder292_292)
                    }
                })

                // Registered before loading finishes; cropAndSave uses the view's tag to tell
                // whether the bitmap has arrived.
                clipImageMap[position] = touchImage
            }
            // The position is stored under the layout id as key so getItemPosition can compare it
            // with currentIndex.
            view.setTag(R.layout.item_gallery_crop, position)
            container.addView(view)
            return view
        }

        private fun applyBitmap(view: ImageView, position: Int, bitmap: Bitmap?) {
            bitmap ?: return
            view.setImageBitmap(bitmap)
            // Setting the tag marks this page as loaded for cropAndSave.
            view.tag = position
            // Only the launch page's bitmap updates the quick-scale panel; e.g. 1080x1080 gives
            // 1.0, square, which hides the panel for a single image or disables it among several,
            // while 1080x1920 gives 0.5625 and enables it.
            if (previousIndex == position) {
                val scaleSize = bitmap.width.toFloat() / bitmap.height
                if (scaleSize == 1f) {
                    //正方形
                    if (this@CropActivity.imageItems!!.size == 1) {
                        updateQuickScalePanel(View.GONE)
                    } else {
                        updateQuickScalePanel(View.VISIBLE)
                        findViewById<ImageView>(R.id.iconQuickScale).setImageResource(R.drawable.ic_crop_image_scale_off)
                        findViewById<RelativeLayout>(R.id.quickScalePanel).isClickable = false
                    }
                } else {
                    updateQuickScalePanel(View.VISIBLE)
                    findViewById<ImageView>(R.id.iconQuickScale).setImageResource(R.drawable.ic_crop_image_scale_on)
                    findViewById<RelativeLayout>(R.id.quickScalePanel).isClickable = true
                }
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Dropping the entry keeps clipImageMap limited to live pages.
            clipImageMap.remove(position)
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int {
            val currentTag = (obj as View).getTag(R.layout.item_gallery_crop) as Int
            // Only the page matching currentIndex is rebuilt on notifyDataSetChanged; the others
            // keep their views.
            return if (currentTag == currentIndex) {
                POSITION_NONE
            } else {
                POSITION_UNCHANGED
            }
        }
    }
}
