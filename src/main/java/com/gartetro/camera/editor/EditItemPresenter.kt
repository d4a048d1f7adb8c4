/*
 * Shows one picture, scaled to fit the screen width, with a sticker layer sized to match it on
 * top. bindPicture loads the file asynchronously and calls setBitmap, which records the display
 * scale and sizes both views. A sticker URI either loads an image into a fresh TouchImageView, or,
 * for the location and weather kinds, builds a layout view that is snapshotted into that
 * TouchImageView after layout. Each new sticker replaces the previous touchable one.
 * getEditedBitmap captures the sticker layer, scales it back by 1/scale to bitmap pixels and
 * overlays it on the source bitmap.
 */
package com.gartetro.camera.editor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.gms.location.places.Place
import com.gartetro.camera.R
import com.gartetro.camera.editor.location.LocationApi
import com.gartetro.camera.editor.location.latLngLabel
import com.gartetro.camera.widget.StickerLocationLayoutView
import com.gartetro.camera.widget.StickerWeatherLayoutView
import com.gartetro.camera.widget.touchview.OnTouchedCallback
import com.gartetro.camera.widget.touchview.TouchImageView
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.image.options.ImageOptions
import com.gartetro.keep.commonui.image.exception.KeepImageException
import com.gartetro.keep.commonui.image.listener.ImageLoadListener
import com.gartetro.keep.commonui.image.type.DataSource
import com.gartetro.keep.commonui.image.ImageLoader
import com.gartetro.keep.commonui.utils.ImageUtils
import java.io.File

/**
 * Needs views with ids picture and stickerLayer, and a context that is an Activity for the
 * location and weather stickers.
 */
class EditItemPresenter(view: View) {

    private val pictureView: ImageView
    /**
     * Stays null until loading completes, and getEditedBitmap returns null while it is null.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Holds the single touchable sticker; it is set to null when the user deletes it.
     */
    private var stickerView: TouchImageView? = null
    private val stickerLayout: RelativeLayout
    private val screenWidth: Int
    /**
     * Displayed size per bitmap pixel. Example: a screen width of 1080 and a 4000x3000 bitmap give
     * a scale of 0.27 and a display size of 1080x810.
     */
    private var scale = 1f
    private val stickerSize: Int

    init {
        screenWidth = ViewUtils.getScreenWidth(view.context)
        pictureView = view.findViewById(R.id.picture)
        stickerLayout = view.findViewById(R.id.stickerLayer)
        stickerSize = view.context.resources.getDimensionPixelSize(R.dimen.sticker_view_size)

        stickerLayout.setOnClickListener {
            stickerView?.select()
        }
    }

    fun bindPicture(path: String) {
        // MATRIX is used while loading; setBitmap switches to FIT_XY once the view is sized.
        pictureView.scaleType = ImageView.ScaleType.MATRIX
        ImageLoader.getInstance().loadFile(File(path), pictureView, ImageOptions(),
                object : ImageLoadListener<Bitmap> {
                    override fun onLoadingStart(model: Any?, target: View?) {}

                    override fun onLoadingComplete(model: Any?, bitmap: Bitmap, target: View?, dataSource: DataSource?) {
                        setBitmap(bitmap)
                    }

                    // Failures are ignored, so sourceBitmap stays null.
                    override fun onLoadingFailed(model: Any?, target: View?, exception: KeepImageException?) {}
                })
    }

    private fun fitPictureToBitmap(bitmap: Bitmap) {
        val picParams = pictureView.layoutParams
        val width = bitmap.width
        val height = bitmap.height
        // The longer side is mapped to the screen width, so the picture fits inside a square of
        // screen width.
        val longSide = if (width > height) width else height
        scale = screenWidth.toFloat()  / longSide.toFloat()

        // For a square bitmap, both views keep their layout sizes, though scale is still updated.
        if (width != height) {
            picParams.width = (width * scale).toInt()
            picParams.height = (height * scale).toInt()
            // The sticker layer matches the picture, so its capture lines up with the image.
            stickerLayout.layoutParams.width = picParams.width
            stickerLayout.layoutParams.height = picParams.height
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        sourceBitmap = bitmap
        fitPictureToBitmap(bitmap)
        pictureView.scaleType = ImageView.ScaleType.FIT_XY
        pictureView.setImageBitmap(bitmap)
    }

    fun setStickerUri(uri: String) {
        // Location and weather URIs are handled in addCustomSticker; any other URI becomes a
        // stickerSize square image loaded from the URI.
        if (!addCustomSticker(uri)) {
            replaceStickerView()
            stickerView?.run {
                layoutParams.width = stickerSize
                layoutParams.height = stickerSize
                ImageLoader.getInstance().loadUri(uri, this)
            }
        }
    }

    fun addLocationSticker(place: Place) {
        val view = StickerLocationLayoutView.create(stickerLayout)
        // The name and latLngLabel text are drawn by a layout view, which addStickerView then
        // turns into an image sticker.
        view.setLocation(place.name.toString(), place.latLngLabel())
        addStickerView(view)
    }

    private fun replaceStickerView() {
        // The old sticker is removed before the new one is centred in the layer; deleting it
        // clears the field, so later taps select nothing.
        stickerView?.let { stickerLayout.removeView(it) }
        stickerView = TouchImageView(stickerLayout.context)
        stickerLayout.addView(stickerView)

        stickerView?.let {
            (it.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)
            it.setOnTouchedCallback(object : OnTouchedCallback {
                override fun onTouchDown(view: View, event: MotionEvent) {
                }

                override fun onTap(view: View) {
                    stickerView?.select()
                }

                override fun onTouchMove(view: View, event: MotionEvent) {
                }

                override fun onTouchUp(view: View, event: MotionEvent) {
                }

                override fun onDelete(view: View) {
                    stickerLayout.removeView(stickerView)
                    stickerView?.setEditable(false)
                    stickerView = null
                }
            })
        }
    }

    private fun addCustomSticker(uri: String): Boolean {
        val activity = stickerLayout.context as Activity
        return when{
            uri.contains("custom1_location")->{
                // Only starts the request and adds nothing here; returning true stops
                // setStickerUri from loading the URI as an image.
                LocationApi.requestPlace(activity)
                return true
            }
            uri.contains("custom2_weather")->{
                LocationApi.requestWeather(activity) { weather ->
                    if (null != weather) {
                        val view = StickerWeatherLayoutView.create(stickerLayout)
                        val temp = weather.temperature
                        val desc = weather.description ?: "--"
                        val detail = weather.detail ?: "--"
                        view.setWeather(temp, desc, detail)
                        addStickerView(view)
                    }
                }
                // Returns true right away, before the weather arrives.
                true
            }
            else-> false
        }
    }

    private fun addStickerView(view: View) {
        stickerLayout.addView(view)
        (view.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)

        // render the sticker view once laid out, then replace it with a touchable snapshot
        stickerLayout.post {
            // post runs after the pending layout, so the capture sees the view at its measured
            // size; the snapshot replaces the current sticker, and the layout view is removed.
            replaceStickerView()
            stickerView?.setImageBitmap(ImageUtils.capture(view))
            stickerLayout.removeView(view)
        }
    }

    fun getEditedBitmap(): Bitmap? {
        return if (sourceBitmap != null) {
            val matrix = Matrix()
            // Undoes the display scale: with scale 0.27, a 1080x810 capture grows to about
            // 4000x3000.
            matrix.postScale(1f / scale, 1f / scale)
            // Editing on the sticker is switched off before the layer is captured.
            stickerView?.setEditable(false)

            val stickerCap = ImageUtils.capture(stickerLayout)
            val normalStickerCap = Bitmap.createBitmap(stickerCap, 0, 0, stickerCap.width, stickerCap.height, matrix, true)

            // Bitmap.createBitmap may return its source unchanged, so only a distinct intermediate
            // capture is recycled.
            if (normalStickerCap != stickerCap) {
                stickerCap.recycle()
            }

            val targetBitmap = ImageUtils.overlay(sourceBitmap!!, normalStickerCap)
            stickerCap.recycle()
            targetBitmap
        } else null
    }
}
