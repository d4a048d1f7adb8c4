/*
 * Runs a post-composing screen: it shows the user's avatar, lays out up to nine photo tiles in a
 * three-column grid that ends with a camera tile, uploads the chosen photos and posts the entry.
 * The host activity must forward its results to onActivityResult. Request 12 appends photos picked
 * through the camera service, and request 13 replaces the whole grid with a returned path list.
 * photoPaths follows the photo tiles that were actually added, and publish reads it to upload or
 * reuse earlier upload results before sendEntry posts the body. A successful post opens the follow
 * feed and finishes the activity, and the failure paths hide the loading dialog.
 */
package com.gartetro.social.post

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.CameraService
import com.gartetro.framework.services.SocialMeta
import com.gartetro.keep.commonui.image.ImageLoader
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.uilib.FlowLayout
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.commonui.widget.LoadingDialog
import com.gartetro.keep.commonui.ext.hideDialog
import com.gartetro.keep.commonui.ext.showLoadingDialog
import com.gartetro.keep.data.http.ResponseCallback
import com.gartetro.keep.data.http.RestDataSource
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.social.EntryBody
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.utils.BatchImageUploader
import com.gartetro.social.R
import com.gartetro.social.timeline.widget.TabType

class PostPresenter(private val contentView: View) {
    private var cameraService: CameraService?
    private val photoItemSize: Int
    private val photoItemMargin: Int
    private val photoContainer: FlowLayout
    private val addButton: View
    private var socialMeta: SocialMeta? = null
    private var loadingDialog: LoadingDialog? = null
    private var imageUploader: BatchImageUploader? = null
    /**
     * Paths of the photos on screen, in grid order. The picker is asked for at most 9 minus this
     * size, so with 4 photos it may return 5 more.
     */
    internal val photoPaths = ArrayList<String>()

    init {
        photoContainer = contentView.findViewById(R.id.photoPanel)
        cameraService = KRouter.getService(CameraService::class.java)
        val context = contentView.context
        val res = contentView.resources
        photoItemSize = res.getDimensionPixelSize(R.dimen.post_photo_item_size)
        // Worked example: a size of 100 and a margin of 10 give the container a width of 3*100 +
        // 2*10 = 320 px.
        photoItemMargin = res.getDimensionPixelSize(R.dimen.post_photo_item_margin)
        // Three photos per row
        photoContainer.layoutParams.width = photoItemSize * 3 + photoItemMargin * 2

        // This camera tile becomes addButton. addPhotos takes it out and puts it back last, so it
        // always sits after the photos.
        val cameraButton = ImageView(context)
        cameraButton.scaleType = ImageView.ScaleType.CENTER
        cameraButton.setBackgroundColor(res.getColor(R.color.line_white))
        cameraButton.setImageResource(R.drawable.ic_camera_big_light)
        cameraButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // At most 9 photos; the result comes back with request code 12
                cameraService?.selectPhotos(context as Activity, 9 - photoPaths.size, 12)
            }
        })
        addButton = cameraButton
        // With no paths, this call only places the camera tile and sizes the container to one row.
        addPhotos(null)
        contentView.findViewById<ImageView>(R.id.closeButton).setOnClickListener(CloseButtonListener(context))
        contentView.findViewById<TextView>(R.id.submitButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                publish()
            }
        })

        AvatarUtils.loadAvatar(contentView.findViewById<CircularImageView>(R.id.avatar),
                PreferenceManager.userInfoDataProvider.avatar, PreferenceManager.userInfoDataProvider.userName)
    }

    /**
     * The meta is stored even when its title is null; in that case the method returns early and
     * the input hint stays unchanged.
     */
    fun setSocialMeta(meta: SocialMeta?) {
        socialMeta = meta
        val title = meta?.title() ?: return
        contentView.findViewById<EditText>(R.id.input).setHint(
            contentView.context.getString(
                R.string.completed_workout_share_content,
                title
            )
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Cancelled or failed results report false whatever their request code.
        if (Activity.RESULT_OK != resultCode) return false

        // Photos picked through the camera service
        if (12 == requestCode) {
            // Returns true even when the service is missing or gives no photos, so the result
            // still counts as handled.
            cameraService?.getSelectedPhotos(data)?.run { addPhotos(this) }
            return true
        }

        // Full photo list returned, replacing the current one
        if (13 == requestCode) {
            // A missing intent is still consumed, and the grid is left as it was.
            if (data == null) return true
            val paths = data.getStringArrayListExtra("image_path_list")
            if (paths != null) {
                // The list and all the tiles are cleared together so that photoPaths and the tiles
                // stay in step; addPhotos then adds the camera tile again.
                photoPaths.clear()
                photoContainer.removeAllViews()
                addPhotos(paths)
            }
            return true
        }

        return false
    }

    /**
     * Removes the camera tile, appends a tile for each non-empty path while there is room, and
     * only records paths whose tile was added. It then re-adds the camera tile, which is left out
     * once nine photos fill the grid, and resizes the container.
     */
    private fun addPhotos(pathsList: List<String>?) {
        photoContainer.removeView(addButton)
        if (pathsList != null && !pathsList.isEmpty()) {
            for (path in pathsList) {
                if (path.isNotEmpty()) {
                    var imageView = ImageView(contentView.context)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.setOnClickListener(PhotoClickListener(imageView, this))
                    // Paths beyond the ninth tile are neither loaded nor recorded.
                    if (addPhotoView(imageView)) {
                        ImageLoader.getInstance().loadImage(path, imageView)
                        photoPaths.add(path)
                    }
                }
            }
        }
        addPhotoView(addButton)

        // Example: 7 photos plus the camera tile make 8 children, so rows = ceil(8/3) = 3 and
        // height = 3*size + 2*margin.
        val rows = Math.ceil(photoContainer.childCount / 3.toDouble()).toInt()
        photoContainer.layoutParams.height = photoItemSize * rows + photoItemMargin * (rows - 1)
        photoContainer.requestLayout()
    }

    /**
     * Returns false once the grid holds 9 children. Column spacing comes from index % 3 and row
     * spacing from index >= 3. Index 4, for example, gets both a left and a top margin, and index
     * 0 gets neither.
     */
    private fun addPhotoView(view: View): Boolean {
        if (photoContainer.childCount < 9) {
            photoContainer.addView(view)
            var index = photoContainer.indexOfChild(view)
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.height = photoItemSize
            params.width = photoItemSize
            params.leftMargin = if (index % 3 != 0) photoItemMargin else 0
            params.topMargin = if (index >= 3) photoItemMargin else 0

            return true
        }
        return false
    }

    private fun publish() {
        val ctx = contentView.context as Activity
        loadingDialog = ctx.showLoadingDialog(R.string.uploading, false)

        val body = EntryBody(socialMeta?.payload())
        var content = contentView.findViewById<EditText>(R.id.input).text.toString()
        // Empty input falls back to the hint, which setSocialMeta may have filled from the meta
        // title.
        if (content.isEmpty()) {
            content = contentView.findViewById<EditText>(R.id.input).hint.toString()
        }

        body.content = content
        if (!photoPaths.isEmpty()) {
            // If an uploader from an earlier publish already has results for these paths, they are
            // used and the photos are not uploaded again.
            val uploadedList = imageUploader?.collectResults(photoPaths)
            if (uploadedList != null && !uploadedList.isEmpty()) {
                body.pictures = uploadedList
                sendEntry(body)
            } else {
                // The new uploader is kept in imageUploader so a later publish can reuse its
                // results. Sending then happens later, inside the listener callbacks.
                imageUploader = BatchImageUploader(photoPaths)
                imageUploader!!.start(object : BatchImageUploader.BatchUploadListener {
                    override fun onComplete(list: List<String>?) {
                        if (list != null && !list.isEmpty()) {
                            body.pictures = list
                            sendEntry(body)
                        } else {
                            loadingDialog?.hideDialog()
                        }
                    }

                    override fun onError(errCode: Int, msg: String?) {
                        loadingDialog?.hideDialog()
                    }

                    override fun onProgress(completedCount: Int, totalCount: Int) {
                        // Shows progress such as "2 / 5" in the loading dialog.
                        loadingDialog?.setMessage(completedCount.toString() + " / " + totalCount.toString())
                    }
                })
            }

        } else {
            sendEntry(body)
        }
        // Tracking runs right away, before any upload or post request has finished, and records
        // the current photo count.
        AnalyticsTracker.track("entry_publish", HashMap<String, Any>().apply {
            this["photo_count"] = photoPaths.size
        })
    }

    private fun sendEntry(body: EntryBody) {
        // An invalid body is never sent; the method just hides the dialog.
        if (!body.isValid()) {
            loadingDialog?.hideDialog()
            return
        }

        RestDataSource.socialService.postEntry(body).enqueue(object : ResponseCallback<CommonResponse?>() {
            override fun onSuccess(response: CommonResponse?) {
                // Only an ok response leads to the feed and finishes the activity, and the dialog
                // is hidden whatever the outcome.
                if (response?.isOk == true) {
                    val ctx = contentView.context as Activity
                    SchemaRouter.openTimeline(ctx, TabType.FEED_FOLLOW.tabId(), true)
                    ctx.finish()
                }
                loadingDialog?.hideDialog()
            }

            override fun onFailure(httpCode: Int, response: CommonResponse?, errorMessage: String?, error: Throwable?) {
                super.onFailure(httpCode, response, errorMessage, error)
                loadingDialog?.hideDialog()
            }

        })
    }
}
