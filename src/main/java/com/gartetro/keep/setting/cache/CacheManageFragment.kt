/*
 * Settings screen that shows the training, music and other cache sizes and wires a clear action to
 * each row. The fragment creates a CacheManager with itself as the CacheCallback. Each resume asks
 * the manager for sizes, and its callbacks write them into the rows and close the loading dialog.
 * A confirmed delete shows a deleting message, and a successful clear reloads the sizes and logs
 * the cache type.
 */
package com.gartetro.keep.setting.cache

import android.os.Bundle
import android.view.View
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.intl.analytics.AnalyticsTracker
import com.gartetro.keep.utils.ActivityNavigator
import kotlinx.android.synthetic.main.fragment_cache_manage.*

@Page
class CacheManageFragment : BaseFragment(), CacheCallback {

    lateinit var presenter: CacheActions

    //region life cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate, before initView and onResume run, so the lateinit presenter is set by
        // the time sizes are requested.
        presenter = CacheManager(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cache_manage
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        bindClickListeners()
        headerView.setTitle(R.string.intl_setting_download)
        headerView.leftIcon.setOnClickListener {
            ActivityNavigator.finishWithTransition(this@CacheManageFragment.activity)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the sizes are fetched again whenever the user returns to this
        // screen.
        presenter.loadCacheSizes()
    }

    //endregion

    //region CacheCallback

    override fun onSizeLoaded() {
        // Safe calls skip any row whose view is unavailable when the result arrives. The sizes are
        // read back from the presenter rather than passed in.
        item_clear_train_cache?.setSubText(presenter.getTrainingCacheSize())
        item_clear_other_cache?.setSubText(presenter.getOtherCacheSize())
        itemClearMusics?.setSubText(presenter.getMusicCacheSize())
        dismissLoadingDialog()
    }

    override fun onSizeFailed() {
        ToastUtils.show(R.string.intl_load_fail)
        dismissLoadingDialog()
    }

    override fun onCacheCleared(cacheType: String) {
        dismissLoadingDialog()
        ToastUtils.show(R.string.intl_delete_success)
        // Reloading makes the cleared row show its new size through onSizeLoaded.
        presenter.loadCacheSizes()
        AnalyticsTracker.trackEvent("downloads_delete", mapOf("type" to cacheType))
    }

    override fun onClearFailed() {
        dismissLoadingDialog()
        ToastUtils.show(R.string.intl_delete_fail)
    }

    //endregion

    //region private

    private fun bindClickListeners() {
        item_clear_other_cache.setOnClickListener(ClearOtherCacheListener(this))
        item_clear_train_cache.setOnClickListener(ClearTrainCacheListener(this))
        itemClearMusics.setOnClickListener(ClearMusicCacheListener(this))
    }

    fun showConfirmDialog(onConfirm: () -> Unit) {
        // Nothing is shown when the fragment has no activity. The deleting message appears only
        // after the main action is tapped, and the CacheCallback methods close it.
        activity?.let {
            CustomDialog.Builder(it)
                    .contentRes(R.string.intl_determine_delete)
                    .mainActionRes(R.string.intl_confirm)
                    .secondaryActionRes(R.string.intl_cancel)
                    .mainActionListenerBuilder { _ ->
                        showLoadingMessage(getString(R.string.intl_deleting))
                        onConfirm.invoke()
                    }
                    .showLoading()
        }
    }

    //endregion

}
