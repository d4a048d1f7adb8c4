/*
 * Shows a leanback guided step that reports how much disk space the app's cache directories use
 * and, on confirmation, empties them along with the data stores and downloads. On create the
 * activity shows a loading dialog and sums the sizes of the cachePaths entries plus DATA_DIR when
 * it is not already one of them. It
 * passes the total to a StepFragment in its arguments bundle, then dismisses the dialog. The
 * fragment offers two actions, built with ids 0 and 1. Its click handler finishes the activity when
 * the action id is 0L; any other value runs the clean on a background thread, which posts the toast
 * and finish back to the main looper.
 */
package com.gartetro.androidtv.base.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.widget.LoadingDialog
import com.gartetro.keep.common.utils.FormatUtils
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.file.FileDirs
import com.gartetro.keep.domain.utils.file.FileUtils
import com.gartetro.keep.domain.download.DownloadManager
import java.io.File

class CacheManageActivity : BaseTVActivity() {
    
    /**
     * Built and shown by showLoading, and dismissed only after the step fragment has been added in
     * showCacheStep.
     */
    private var loadingDialog: LoadingDialog? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // showLoading must run first so loadingDialog already exists when showCacheStep dismisses
        // it.
        showLoading()
        showCacheStep()
    }
    
    private fun showLoading() {
        loadingDialog = LoadingDialog.create(this)
        loadingDialog?.setMessage(getString(R.string.loading))
        loadingDialog?.show()
    }
    
    private fun showCacheStep() {
        // onCreate already runs on the main thread, and runOnUiThread runs its block at once in
        // that case, so the size walk finishes before onCreate returns.
        runOnUiThread {
            try {
                val cacheSize = calculateCacheSize()
                GuidedStepSupportFragment.addAsRoot(
                    this,
                    StepFragment().withCacheSize(cacheSize),
                    android.R.id.content
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                // Dismissed whether or not sizing and adding succeed.
                DialogUtils.dismissDialog(loadingDialog)
            }
        }
    }
    
    /**
     * Adds FileUtils.getDirectorySize for each cachePaths entry, then for DATA_DIR when it is not
     * already a cachePaths entry. Any exception
     * ends the walk and returns the partial sum: if the second path throws, only the first path's
     * size is returned. An empty walk returns 0.
     */
    private fun calculateCacheSize(): Long {
        var totalSize = 0L
        try {
            for (cachePath in cachePaths) {
                val file = File(cachePath)
                totalSize += FileUtils.getDirectorySize(file)
            }
            val dataDir = File(FileDirs.dataDir)
            if (FileDirs.dataDir !in cachePaths) totalSize += FileUtils.getDirectorySize(dataDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return totalSize
    }
    
    class StepFragment : GuidedStepSupportFragment() {
        
        /**
         * This dialog belongs to the fragment, not the activity. createLoadingDialog builds it when the
         * fragment is created, but it is shown only when a clean starts.
         */
        private var loadingDialog: LoadingDialog? = null
        
        override fun onProvideTheme(): Int {
            return R.style.AppTheme_TV_Leanback_GuidedStep
        }
        
        /**
         * Builds and returns a new StepFragment instead of setting up the receiver. The byte count
         * is stored under intent.key.cache.size and read back when the guidance text is built.
         */
        fun withCacheSize(cacheSizeInBytes: Long): StepFragment {
            val fragment = StepFragment()
            val currentArguments = Bundle()
            currentArguments.putLong("intent.key.cache.size", cacheSizeInBytes)
            fragment.arguments = currentArguments
            return fragment
        }
        
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            createLoadingDialog()
        }
        
        override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
            val guidance: GuidanceStylist.Guidance
            val arguments = this.arguments
            // Null arguments fall back to 0L, and Bundle.getLong also gives 0 for a missing key, so
            // the text reads as a zero size in both cases.
            val size = FormatUtils.formatFileSize(arguments?.getLong("intent.key.cache.size") ?: 0L)
            guidance = GuidanceStylist.Guidance(
                resources.getString(R.string.setting_cache),
                resources.getString(R.string.setting_cleaning_cache, size),
                null,
                null
            )
            return guidance
        }
        
        override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
            var action: String
            action = this.resources.getString(R.string.cancel)
            this.addAction(actions, 0, action, "")
            action = this.resources.getString(R.string.yes)
            this.addAction(actions, 1, action, "")
        }
        
        override fun onGuidedActionClicked(action: GuidedAction?) {
            if (action != null) {
                // Null actions are ignored. Only an id equal to 0L finishes without cleaning, so the
                // yes action (built with id 1) and any other value start cleanCacheAsync.
                when (action.id) {
                    0L -> {
                        this.activity?.finish()
                    }
                    else -> {
                        cleanCacheAsync()
                    }
                }
            }
        }
        
        private fun addAction(actions: MutableList<GuidedAction>, id: Long, title: String, desc: String) {
            val builder = GuidedAction.Builder(this.context)
            val action = builder.id(id).title(title).description(desc).build()
            actions.add(action)
        }
        
        private fun createLoadingDialog() {
            loadingDialog = LoadingDialog.create(requireContext())
            loadingDialog?.setMessage(getString(R.string.setting_cleaning_up))
        }
        
        private fun cleanCacheAsync() {
            // loadingDialog stays null until createLoadingDialog has run; until then the safe call shows
            // nothing.
            loadingDialog?.show()
            // Clearing runs on a plain thread. Dismissing the dialog, the toast and finish are
            // posted to the main looper because views may only be touched there. If clearing
            // throws, the exception is printed and the dismiss and finish are posted.
            val thread = Thread {
                try {
                    clearAllCaches()
                    Handler(Looper.getMainLooper()).post {
                        DialogUtils.dismissDialog(loadingDialog)
                        ToastUtils.show(R.string.setting_cleaning_up_complete)
                        // The safe call skips finish when there is no activity at the time the post
                        // runs.
                        this@StepFragment.activity?.finish()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post {
                        DialogUtils.dismissDialog(loadingDialog)
                        this@StepFragment.activity?.finish()
                    }
                }
            }
            thread.start()
        }
        
        /**
         * Stores and downloads are cleared first, then each cachePaths directory is emptied
         * through FileUtils.clearDirectory.
         */
        private fun clearAllCaches() {
            clearDataCaches()
            for (cachePath in cachePaths) {
                deleteCacheDir(cachePath)
            }
        }
        
        private fun clearDataCaches() {
            PreferenceManager.trainOfflineProvider.clear()
            DownloadManager.clearAll()
            PreferenceManager.trainOfflineProvider.collectionCache.clear()
            PreferenceManager.trainOfflineProvider.workoutCache.clear()
            PreferenceManager.commonConfigProvider.clear()
            PreferenceManager.tempDataProvider.clear()
        }
        
        /**
         * File(path) throws NullPointerException for a null path. The only caller passes entries
         * from cachePaths.
         */
        private fun deleteCacheDir(path: String?) {
            FileUtils.clearDirectory(File(path))
        }
    }
    
    companion object {
        
        /**
         * This list is both measured by calculateCacheSize and emptied by clearAllCaches, so any
         * entry added here is counted and wiped.
         */
        private val cachePaths = arrayOf(
            FileDirs.cacheDir,
            FileDirs.downloadDir,
            FileDirs.mediaDir,
            FileDirs.dataDir,
            FileDirs.tempDir
        )
        
        fun start(context: Context) {
            val starter = Intent(context, CacheManageActivity::class.java)
            context.startActivity(starter)
        }
    }
}
