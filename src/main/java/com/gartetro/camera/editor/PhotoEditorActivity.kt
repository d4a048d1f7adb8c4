/*
 * Opens a photo editor either from a list of photo path strings passed in the intent extras or
 * from a bitmap parked in a static field, and finishes at once when neither is supplied. onCreate
 * hands the chosen source to an EditorPresenter built on the editor content view. It then starts a
 * StickerPresenter whose picked stickers are forwarded to that presenter. Activity results go to
 * the presenter first and reach the base class only when it doesn't claim them.
 */
package com.gartetro.camera.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartetro.camera.R
import com.gartetro.camera.editor.sticker.StickerPresenter
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.utils.ActivityNavigator

class PhotoEditorActivity : BaseCompatActivity() {
    companion object {
        /**
         * Shared across instances: set by startWithBitmap before launch and cleared in onCreate
         * once the presenter has it, so a later launch by list doesn't pick it up again.
         */
        private var pendingBitmap: Bitmap? = null

        fun start(activity: Activity, photoList: ArrayList<String>, requestCode: Int) {
            val b = Bundle().apply {
                putStringArrayList("photo_list", photoList)
            }
            ActivityNavigator.startActivityForResultWithBundle(activity, PhotoEditorActivity::class.java, b, requestCode)
        }

        /**
         * 通过 Bitmap 启动编辑器
         */
        fun startWithBitmap(activity: Activity, bitmap: Bitmap, requestCode: Int) {
            pendingBitmap = bitmap
            ActivityNavigator.startActivityForResultWithBundle(activity, PhotoEditorActivity::class.java, Bundle(), requestCode)
        }
    }

    private var presenter: EditorPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val photoList = intent.getStringArrayListExtra("photo_list")
        // When the photo_list extra is present only its emptiness decides; the pending bitmap is
        // checked only when the extra is absent, as after startWithBitmap.
        val hasPhotos = photoList?.isNotEmpty() ?: (pendingBitmap != null)
        if (!hasPhotos) {
            finish()
            return
        }

        setContentView(R.layout.activity_photo_editor)
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            finish()
        }

        val contentView = findViewById<RelativeLayout>(R.id.editorContentView)
        val p = EditorPresenter(contentView)
        val pendingBitmap = PhotoEditorActivity.pendingBitmap
        // A pending bitmap takes precedence over the list; when it is null, the check above has
        // already ensured the list is non-null.
        if (pendingBitmap != null) {
            p.setBitmap(pendingBitmap)
            PhotoEditorActivity.pendingBitmap = null
        } else {
            p.setPhotoList(photoList!!)
        }
        presenter = p
        val stickerContentView = findViewById<RelativeLayout>(R.id.editorContentView)
        val stickerPresenter = StickerPresenter(stickerContentView) { sticker ->
            presenter?.addSticker(sticker)
        }
        stickerPresenter.start()
        findViewById<TextView>(R.id.nextButton).setOnClickListener(NextClickListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A true from the presenter means it consumed the result.
        if (presenter?.handleActivityResult(requestCode, resultCode, data) == true) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 设置 presenter 的启用状态
     */
    fun setPresenterEnabled(enabled: Boolean) {
        presenter?.setEnabled(enabled)
    }
}
