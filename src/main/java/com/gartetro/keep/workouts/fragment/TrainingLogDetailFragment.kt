/*
 * Shows one training log. The screen has a square app bar, a toolbar padded for the status bar, a
 * list filled through the view model and header presenter, and the user's avatar and name. The log
 * id comes from the "lastPathId" argument, and `loadData` asks the view model for that id. The
 * share icon shows a progress dialog and runs `captureShareImages` through `TimerUtils.runAsync`.
 * It then hands the two saved image paths to `shareImage`, which dismisses the dialog and opens
 * the share screen. While the fragment is resumed, a `CallbackRegistry` callback can run the same
 * capture and share directly.
 */
package com.gartetro.keep.workouts.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.gartetro.keep.common.utils.CallbackRegistry
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.LazyFragment
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.uilib.ProgressDialog
import com.gartetro.keep.commonui.utils.BitmapMerger
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.commonui.utils.BitmapUtils
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.preference.PreferenceManager
import com.gartetro.keep.domain.utils.timer.TimerUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.share.SharePictureActivity
import com.gartetro.keep.utils.RecyclerViewSnapshot
import com.gartetro.keep.workouts.adapter.TrainingLogAdapter
import com.gartetro.keep.workouts.detail.TrainingLogViewModel
import com.gartetro.keep.workouts.widget.TrainingLogHeaderView
import com.gartetro.keep.workouts.presenter.TrainingLogHeaderPresenter
import rx.functions.Action1
import java.util.concurrent.Callable

class TrainingLogDetailFragment : LazyFragment() {

    /**
     * All four fields are assigned during `initView` (the id in `setupContent`), so any use before
     * that throws.
     */
    private lateinit var viewModel: TrainingLogViewModel
    private lateinit var progressDialog: ProgressDialog
    private lateinit var adapter: TrainingLogAdapter
    private lateinit var trainingLogId: String

    override fun getLayoutId() = R.layout.fragment_training_log_detail

    /**
     * The order matters. `setupViews` creates `progressDialog`, which the share listener uses.
     * `setupContent` creates `adapter` before `setupViewModel` hands it to the presenter.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        setupViews()
        setupContent()
        setupTitleBar()
        setupViewModel()
    }

    private fun setupViews() {
        progressDialog = ProgressDialog.create(requireContext())
        progressDialog.setMessage(getString(R.string.loading))

        // The app bar height is set to the screen width, which makes the header area square.
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout_training_log).run {
            val params = layoutParams
            params.height = ViewUtils.getScreenWidth(this@TrainingLogDetailFragment.context)
            layoutParams = params
        }

        requireView().findViewById<Toolbar>(R.id.toolbar_training_log).viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself first, so the status bar height is added
                        // only once. The `requestLayout` below triggers another layout pass, which
                        // would otherwise grow the toolbar again.
                        requireView().findViewById<Toolbar>(R.id.toolbar_training_log).viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                        // The toolbar is padded only on API 21 and above.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val statusBarHeight = ViewUtils.getStatusBarHeight(context)
                            requireView().findViewById<Toolbar>(R.id.toolbar_training_log).run {
                                layoutParams.height = layoutParams.height + statusBarHeight
                            }
                            requireView().findViewById<Toolbar>(R.id.toolbar_training_log).requestLayout()
                        }
                    }
                })
    }

    private fun setupContent() {
        // Both `!!` operators throw if there are no arguments or the "lastPathId" string is
        // absent.
        trainingLogId = arguments!!.getString("lastPathId")!!

        adapter = TrainingLogAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycle_view_training_log).layoutManager =
                LinearLayoutManager(context)
        // The adapter starts with an empty list before it is attached. Rows come later through the
        // presenter.
        adapter.setData(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.recycle_view_training_log).adapter = adapter

        val dataProvider =
                PreferenceManager.userInfoDataProvider
        AvatarUtils.loadAvatar(
                requireView().findViewById<CircularImageView>(R.id.img_training_log_avatar),
                dataProvider.getAvatar(),
                dataProvider.getUserName()
        )
        requireView().findViewById<TextView>(R.id.text_training_log_user_name).text =
                dataProvider.getUserName()
    }

    private fun setupTitleBar() {
        requireView().findViewById<CustomTitleBarItem>(R.id.title_bar_training_log).apply {
            leftIcon.setOnClickListener {
                activity?.finish()
            }
        }

        requireView().findViewById<CustomTitleBarItem>(R.id.title_bar_training_log)
                .rightIcon.setOnClickListener {
                    // The dialog stays up until `shareImage` dismisses it once capture finishes.
                    progressDialog.show()
                    TimerUtils.runAsync(
                            Callable<Pair<String, String>> {
                                captureShareImages()
                            },
                            Action1<Pair<String, String>> { shareImage(it) }
                    )
                }
    }

    /**
     * Returns (header image path, full picture path). A path is "" when saveBitmap returns null.
     */
    private fun captureShareImages(): Pair<String, String> {
        // Builds two images. The header image merges the header view with the share header. The
        // full picture stitches the header, a long screenshot of the whole list, the share footer
        // and a fresh capture of the share header. For example, if only the header save returns
        // null, the result is ("", "<picture path>").
        val shareHeaderBitmap = BitmapUtils.createBitmapFromView(
                requireView().findViewById<RelativeLayout>(R.id.layout_training_log_share_header)
        )
        val headerBitmap = BitmapUtils.createBitmapFromView(
                requireView().findViewById<TrainingLogHeaderView>(R.id.layout_training_log_header)
        )
        val recyclerViewBitmap = RecyclerViewSnapshot.captureLongScreenshot(
                requireView().findViewById<RecyclerView>(R.id.recycle_view_training_log)
        )
        val shareFooterBitmap = BitmapUtils.createBitmapFromView(
                requireView().findViewById<LinearLayout>(R.id.layout_training_log_share_footer)
        )
        val headerFile = BitmapUtils.saveBitmap(
                BitmapMerger.mergeBitmaps(headerBitmap, shareHeaderBitmap)
        )
        val pictureShareHeaderBitmap = BitmapUtils.createBitmapFromView(
                requireView().findViewById<RelativeLayout>(
                        R.id.layout_training_log_share_header
                )
        )
        val pictureFile = BitmapUtils.saveBitmap(
                BitmapMerger.stitchBitmaps(
                        BitmapUtils.createBitmapFromView(
                                requireView().findViewById<TrainingLogHeaderView>(
                                        R.id.layout_training_log_header
                                )
                        ),
                        recyclerViewBitmap,
                        shareFooterBitmap,
                        pictureShareHeaderBitmap
                )
        )

        // A file that failed to save becomes "", so the share screen always receives two non-null
        // strings.
        return Pair(headerFile?.absolutePath ?: "", pictureFile?.absolutePath ?: "")
    }

    private fun shareImage(filePair: Pair<String, String>) {
        // The dialog is dismissed even when the fragment has no context, so a detached fragment
        // does not leave it showing, though the share screen is then skipped.
        DialogUtils.dismissDialog(progressDialog)
        context?.let {
            SharePictureActivity.startPictureActivity(
                    it,
                    "activitylog",
                    trainingLogId,
                    filePair.first,
                    filePair.second
            )
        }
    }

    private fun setupViewModel() {
        // The presenter is constructed but not stored. It receives the fragment, view model,
        // adapter and header view.
        viewModel = ViewModelProviders.of(this).get(TrainingLogViewModel::class.java)
        TrainingLogHeaderPresenter(
                this,
                viewModel,
                adapter,
                requireView().findViewById<TrainingLogHeaderView>(R.id.layout_training_log_header)
        )
    }

    override fun loadData() {
        // This relies on `trainingLogId`, which is only set once `setupContent` has run.
        viewModel.loadTrainingLog(trainingLogId)
    }

    override fun onResume() {
        super.onResume()
        // The callback is registered in `onResume` and removed in `onStop`, so it is only active
        // in that span. It ignores `msg` and runs the capture and share directly on whichever
        // thread invokes it, without showing the progress dialog.
        CallbackRegistry.register(
                context,
                object :
                        CallbackRegistry.Callback {
                    override fun onCallback(msg: String) {
                        shareImage(captureShareImages())
                    }
                }
        )
    }

    override fun onStop() {
        super.onStop()
        CallbackRegistry.unregister()
    }

    companion object {
        /**
         * The bundle must carry a "lastPathId" string, or `setupContent` throws when the view is
         * initialised.
         */
        fun newInstance(
                context: Context,
                bundle: Bundle?
        ): TrainingLogDetailFragment {
            val fragment = Fragment.instantiate(
                    context,
                    TrainingLogDetailFragment::class.java.name,
                    bundle
            ) as TrainingLogDetailFragment
            return fragment
        }
    }
}
