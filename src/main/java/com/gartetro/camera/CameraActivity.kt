/*
 * Runs a picker screen that keeps three fragments (camera, album grid and album list) in one
 * container and switches between them by hiding and showing, so none is recreated. The photo limit
 * from the launching intent is given to Picker first, then the fragments and tab listeners are set
 * up. Albums load only after storage permission is granted, and the first album delivered becomes
 * the selected one. The title bar opens or closes the album list over the current fragment, and
 * its Next action sends the picked pictures to the editor. A successful result from the editor is
 * passed straight back to whoever launched this screen.
 */
package com.gartetro.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chenenyu.router.annotation.Route
import com.gartetro.camera.album.view.CameraTitleBar
import com.gartetro.camera.data.PhotosViewModel
import com.gartetro.camera.data.media.MediaBucket
import com.gartetro.camera.domain.OnMediaItemClickedListener
import com.gartetro.camera.domain.Picker
import com.gartetro.camera.editor.PhotoEditorActivity
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.utils.PermissionUtils
import com.gartetro.keep.routing.EventTracker
import com.gartetro.keep.routing.PageEvent
import com.gartetro.keep.utils.ActivityNavigator

@Route("keepintl://camera")
class CameraActivity : BaseCompatActivity() {

    /**
     * Each fragment is created once in initFragments, and all are added to the same container.
     */
    private var libraryListFragment: LibraryListFragment? = null
    private var cameraFragment: CameraFragment? = null
    private var albumFragment: AlbumFragment? = null
    private var titleBarPresenter: TitleBarPresenter? = null

    /**
     * Gives the album fragment its items and the title bar its name; it stays null until buckets
     * arrive or the user taps one in the list.
     */
    private var selectedBucket: MediaBucket? = null
        private set

    companion object {

        /**
         * photoLimit travels as the "photo_limit" extra that onCreate hands to Picker; the caller
         * gets the picked pictures back under requestCode.
         */
        fun launch(activity: Activity, photoLimit: Int, requestCode: Int) {
            val bundle = Bundle()
            bundle.putInt("photo_limit", photoLimit)
            ActivityNavigator.startActivityForResultWithBundle(
                activity, CameraActivity::class.java,
                bundle, requestCode
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        // If the extra is missing, the limit is 9.
        Picker.setPhotoLimit(intent.getIntExtra("photo_limit", 9))

        // Must run before anything can call showAlbumTab, which does nothing while
        // libraryListFragment is null.
        initFragments()

        findViewById<TextView>(R.id.tabPhotos).setOnClickListener { showAlbumTab() }
        findViewById<TextView>(R.id.tabCamera).setOnClickListener { showCameraTab() }

        val titleBar = findViewById<CameraTitleBar>(R.id.titleBar)
        titleBarPresenter = TitleBarPresenter(titleBar)
        titleBarPresenter!!.setOnTitleActionListener(object : OnTitleActionListener {

            // Index 0 closes the album list and index 1 opens it; any other index is ignored.
            override fun onTitleTabSelected(index: Int) {
                if (index == 0) {
                    hideLibraryTab()
                } else if (1 == index) {
                    showLibraryTab()
                }
            }

            override fun onNextClicked() {
                albumFragment?.clearSelection()
                // Picker.getPictures() is read after clearSelection; 102 is one of the request
                // codes that onActivityResult sends back to the caller.
                PhotoEditorActivity.start(this@CameraActivity, Picker.getPictures(), 102)
            }
        })

        // observer for all albums changed
        val viewModel = ViewModelProviders.of(this).get(PhotosViewModel::class.java)
        // Each non-empty delivery resets the selection to the first bucket and switches to the
        // album tab, even from the camera tab; a null or empty list changes nothing.
        viewModel.getBuckets().observe(this, Observer<List<MediaBucket>> {
            if (it != null && !it.isEmpty()) {
                selectedBucket = it[0]
                showAlbumTab()
            }
        })

        // load albums once storage permission is granted
        PermissionUtils.requestStorage(this, object : PermissionUtils.PermissionCallback {
            // Loading starts only in this success callback, so until permission is granted the
            // observer receives no buckets.
            override fun success() {
                viewModel.loadBuckets(this@CameraActivity)
            }
        })
    }

    private fun initFragments() {
        libraryListFragment = LibraryListFragment()
        cameraFragment = CameraFragment()
        albumFragment = AlbumFragment()

        // Tapping a bucket selects it, and showAlbumTab hides the list again.
        libraryListFragment!!.setOnMediaItemClickedListener(object : OnMediaItemClickedListener<MediaBucket> {
            override fun onItemClicked(itemView: View, position: Int, mediaItem: MediaBucket) {
                selectedBucket = mediaItem
                showAlbumTab()
            }
        })

        // The list is added last, so it draws above the album when showLibraryTab shows it without
        // hiding the album.
        supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, cameraFragment!!)
                .add(R.id.fragmentContainer, albumFragment!!)
                .add(R.id.fragmentContainer, libraryListFragment!!)
                .commit()
    }

    private fun showAlbumTab() {
        if (libraryListFragment == null) return

        supportFragmentManager.beginTransaction()
                .hide(libraryListFragment!!)
                .hide(cameraFragment!!)
                .show(albumFragment!!)
                .commit()

        // With no bucket selected yet, the album receives null items.
        albumFragment?.setItems(selectedBucket?.items)

        //title
        titleBarPresenter?.showTitle(1, selectedBucket?.name)

        val tvPhoto = findViewById<TextView>(R.id.tabPhotos)
        setTabTextColor(tvPhoto, true)

        val tvCamera = findViewById<TextView>(R.id.tabCamera)
        setTabTextColor(tvCamera, false)

        // Title mode 1 shows the bucket name with the Photos tab highlighted; the camera tab uses
        // mode 2 with no name.
        logPageView("library")
    }

    private fun showCameraTab() {
        if (libraryListFragment == null) return

        supportFragmentManager.beginTransaction()
                .hide(libraryListFragment!!)
                .hide(albumFragment!!)
                .show(cameraFragment!!)
                .commit()

        //title
        titleBarPresenter?.showTitle(2)

        val tvCamera = findViewById<TextView>(R.id.tabCamera)
        setTabTextColor(tvCamera, true)

        val tvPhoto = findViewById<TextView>(R.id.tabPhotos)
        setTabTextColor(tvPhoto, false)

        logPageView("camera")
    }

    private fun logPageView(type: String) {
        // Both tabs send the same "page_library" event and differ only in the "type" value.
        EventTracker.track(PageEvent("page_library",
                hashMapOf<String, Any>("type" to type)))
    }

    /**
     * Only shows the list on top; title mode 0 goes with it, and hideLibraryTab restores mode 1.
     */
    private fun showLibraryTab() {
        libraryListFragment?.let { fragment ->
            supportFragmentManager.beginTransaction()
                    .show(fragment)
                    .commit()

            titleBarPresenter?.showTitle(0, selectedBucket?.name)
        }
    }

    private fun hideLibraryTab() {
        libraryListFragment?.let { fragment ->
            supportFragmentManager.beginTransaction()
                    .hide(fragment)
                    .commit()

            titleBarPresenter?.showTitle(1, selectedBucket?.name)
        }
    }

    private fun setTabTextColor(view: TextView, checked: Boolean) {
        // The selected tab is opaque white, and the other is white at alpha 0x80, about half
        // transparent.
        view.setTextColor(Color.parseColor(if (checked) "#FFFFFF" else "#80FFFFFF"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // forward successful results back to the caller
        if (Activity.RESULT_OK == resultCode && (102 == requestCode || 101 == requestCode)) {
            setResult(Activity.RESULT_OK, data)
            finish()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
