/*
 * Shows a finished schedule's summary. On view setup it reads the current schedule id, prepares a
 * loading dialog and a circular completion gauge, wires click handlers, subscribes to two
 * view-model results, and then requests the summary. A summary result sets the gauge percentage
 * and fills three feedback views from the first three feedback entries. The start-new button asks
 * the view model to quit the schedule; a successful quit posts a plan-changed event on EventBus
 * and closes the activity. Sharing renders the chart layout to a bitmap, saves it, and opens the
 * share screen with the saved file path.
 */
package com.gartetro.keep.plan.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.keep.common.utils.ViewUtils
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.commonui.uilib.BottomGapCircleProgress
import com.gartetro.keep.commonui.uilib.ProgressDialog
import com.gartetro.keep.commonui.utils.BitmapUtils
import com.gartetro.keep.commonui.utils.DialogUtils
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.data.model.schedule.ScheduleSummaryEntity
import com.gartetro.keep.domain.utils.timer.TimerUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.helper.PlanChangedEvent
import com.gartetro.keep.plan.viewmodel.ScheduleViewModel
import com.gartetro.keep.plan.widget.ScheduleSummaryCircleView
import com.gartetro.keep.share.SharePictureActivity
import com.gartetro.keep.workouts.schedule.ScheduleIdStore
import de.greenrobot.event.EventBus

class ScheduleSummaryFragment : BaseFragment() {
    private lateinit var progressDialog: ProgressDialog
    private lateinit var viewModel: ScheduleViewModel

    /**
     * Starts empty and is filled from ScheduleIdStore in initView before any request uses it.
     */
    private var planId = ""

    companion object {
        fun newInstance(context: Context, args: Bundle?): ScheduleSummaryFragment {
            // Fragment.instantiate makes args the fragment's arguments bundle; the cast holds
            // because the class name passed is this class.
            return Fragment.instantiate(context, ScheduleSummaryFragment::class.java.name, args) as ScheduleSummaryFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_summary
    }


    /**
     * Order matters: the plan id must be read before loadScheduleSummary uses it, and
     * initViewModel must run before that call because viewModel is lateinit.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        initPlanId()
        initProgressView()
        initListeners()
        initViewModel()
        viewModel.loadScheduleSummary(planId)
    }

    private fun initProgressView() {
        progressDialog = ProgressDialog.create(requireContext())
        progressDialog.setMessage(getString(R.string.loading))

        // view!! relies on initView running once the root view exists; max 100 makes the gauge
        // take completion percentages from 0 to 100.
        view!!.findViewById<BottomGapCircleProgress>(R.id.progressScheduleCompletionRate)
                .apply {
                    max = 100
                    setArcWidth(ViewUtils.dpToPx(context, 5f))
                    setProgressBgWidth(ViewUtils.dpToPx(context, 5f))
                }
    }

    private fun initPlanId() {
        planId = ScheduleIdStore.scheduleId
    }

    private fun initListeners() {
        view!!.findViewById<CustomTitleBarItem>(R.id.titleBarScheduleSetting)
                .leftIcon.setOnClickListener { view: View? ->
            activity?.finish()
        }
        view!!.findViewById<CustomTitleBarItem>(R.id.titleBarScheduleSetting)
                .rightIcon.setOnClickListener {
            progressDialog.show()
            // The first lambda builds and saves the image and returns its path, which is handed to
            // sharePicture; that method dismisses the dialog shown just above.
            TimerUtils.runAsync({ saveChartImage() }, { path -> sharePicture(path) })
        }
        view!!.findViewById<KeepButton>(R.id.btnStartNewProgram).setOnClickListener {
            val params = hashMapOf<String, String>().apply {
                // The "quitMark" value "next" is sent with the quit request; only a successful
                // response reaches the quit observer below.
                put("quitMark", "next")
            }
            viewModel.quitSchedule(planId, params)
        }
        // The gauge reports its progress through this callback, which mirrors the integer into the
        // percentage text.
        view!!.findViewById<BottomGapCircleProgress>(R.id.progressScheduleCompletionRate).setCallback { progress: Int ->
                    view!!.findViewById<TextView>(R.id.textScheduleCompletionRate).text = progress.toString()
                }

    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)
        viewModel.getScheduleSummaryData().result.observe(this, Observer
        { result: Resource<ScheduleSummaryEntity>? ->
            result?.let {
                if (result.isSuccess && it.data != null) {
                    val summaryData = it.data!!.data
                    view!!.findViewById<BottomGapCircleProgress>(R.id.progressScheduleCompletionRate)
                            .apply {
                                progress = summaryData.completedPercent.toFloat()
                            }
                    // Requires at least three feedbacks, since indices 0 to 2 are read. With two
                    // or fewer, the three views keep their layout defaults, and entries past the
                    // third are ignored.
                    if (summaryData.feedbacks.size > 2) {
                        val scheduleSummaryBlockOne = view!!.findViewById<ScheduleSummaryCircleView>(R.id.layoutSummaryDiff1)
                        val scheduleSummaryBlockTwo = view!!.findViewById<ScheduleSummaryCircleView>(R.id.layoutSummaryDiff2)
                        val scheduleSummaryBlockThree = view!!.findViewById<ScheduleSummaryCircleView>(R.id.layoutSummaryDiff3)

                        scheduleSummaryBlockOne.setFeedback(summaryData.feedbacks[0])
                        scheduleSummaryBlockTwo.setFeedback(summaryData.feedbacks[1])
                        scheduleSummaryBlockThree.setFeedback(summaryData.feedbacks[2])
                    }
                }

            }
        })
        viewModel.getScheduleQuitData().result.observe(this, Observer<Resource<CommonResponse?>?> { result: Resource<CommonResponse?>? ->
            result?.let {
                if (result.isSuccess && it.data != null) {
                    // Posting before finish lets subscribers to PlanChangedEvent learn that the
                    // plan changed.
                    EventBus.getDefault().post(PlanChangedEvent())
                    activity?.finish()
                }
            }
        })
    }

    private fun saveChartImage(): String {
        val bitmap = BitmapUtils.createBitmap(view?.findViewById<LinearLayout>(R.id.layoutSummaryChart),
                resources.getColor(R.color.purple))
        val imageFile = BitmapUtils.saveBitmap(bitmap)
        // If saving yields no file, an empty path is still returned and passed on to sharePicture.
        return imageFile?.absolutePath ?: ""
    }

    private fun sharePicture(path: String) {
        // The dialog is dismissed whatever the path; if the fragment has no context, the share
        // screen is not opened.
        DialogUtils.dismissDialog(progressDialog)
        context?.let {
            // The same saved file is given as both the short and the long image.
            SharePictureActivity.startPictureActivity(it,
                    "plan_summary",
                    subjectId = ScheduleIdStore.scheduleId,
                    shortFilePath = path,
                    longFilePath = path)
        }

    }

}
