/*
 * Each listener hands the fragment's showConfirmDialog a lambda that calls one of the presenter's
 * clear methods. The tap itself clears nothing; the dialog decides when that lambda runs.
 */
package com.gartetro.keep.setting.cache

import android.view.View

/**
 * Each asks for confirmation, then clears its cache group.
 */
class ClearOtherCacheListener(private val fragment: CacheManageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showConfirmDialog { fragment.presenter.clearOtherCache() }
    }
}

class ClearTrainCacheListener(private val fragment: CacheManageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The training group is cleared through the presenter's asynchronous clear method.
        fragment.showConfirmDialog { fragment.presenter.clearTrainingCacheAsync() }
    }
}

class ClearMusicCacheListener(private val fragment: CacheManageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showConfirmDialog { fragment.presenter.clearMusicCache() }
    }
}
