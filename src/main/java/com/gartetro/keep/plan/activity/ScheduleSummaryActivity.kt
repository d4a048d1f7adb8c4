/*
 * Shows the report page of the current schedule in a KeepWebView, with share and close actions on
 * the title bar. onCreate reads the name and id extras, builds the report URL from ScheduleIdStore
 * and loads it, then starts observing the view model's quit response. When the base web activity
 * reports a new plan through setScheduleNewPlan, the activity either sends a quit request or
 * finishes at once. If it sends the request, the observer finishes the activity when the response
 * arrives.
 */
package com.gartetro.keep.plan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.widget.LoadingDialog
import com.gartetro.keep.commonui.widget.CustomTitleBarItem
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.data.model.common.CommonResponse
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.viewmodel.ScheduleViewModel
import com.gartetro.keep.utils.ActivityNavigator
import com.gartetro.keep.webview.KeepWebView
import com.gartetro.keep.webview.KeepWebViewActivity
import com.gartetro.keepshare.ShareLogParams
import com.gartetro.keepshare.ShareUtils
import com.gartetro.keep.workouts.schedule.ScheduleIdStore

@Page
class ScheduleSummaryActivity : KeepWebViewActivity() {

    /**
     * findViewById runs again on every access; the view is not cached.
     */
    private val webView: KeepWebView
        get() = findViewById(R.id.webView)

    /**
     * Assigned in observeViewModel during onCreate. reportQuit depends on it, so
     * setScheduleNewPlan must not run before onCreate completes.
     */
    private lateinit var viewModel: ScheduleViewModel
    private lateinit var progressDialog: LoadingDialog

    private var scheduleName: String? = null
    private var scheduleId: String? = null
    /**
     * Stays null when no schedule id is stored; in that case nothing loads and sharing gets a null
     * URL.
     */
    private var reportUrl: String? = null

    override fun bindWebView(): KeepWebView {
        return webView
    }

    override fun getResLayoutId(): Int {
        return R.layout.activity_schedule_summary
    }

    override fun initView() {
        progressDialog = LoadingDialog.create(this)
        progressDialog.setMessage(getString(R.string.loading))

        // Left icon closes the screen; right icon shares the report.
        findViewById<CustomTitleBarItem>(R.id.titleBar).leftIcon.setOnClickListener { finish() }
        findViewById<CustomTitleBarItem>(R.id.titleBar).rightIcon.setOnClickListener { share() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scheduleName = intent.getStringExtra("schedule_name")
        scheduleId = intent.getStringExtra("schedule_id")

        // The URL uses the stored schedule id, not the "schedule_id" extra. For example, a stored
        // id "abc" gives getShowUrl() + "report/abc".
        val sid = ScheduleIdStore.scheduleId
        if (sid.isNotEmpty()) {
            reportUrl = String.format(UrlConfig.getShowUrl() + "report/%s", sid)
            webView.smartLoadUrl(reportUrl)
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)
        // Any emitted response finishes the activity; its contents are not inspected.
        viewModel.getScheduleQuitData().asLiveData().observe(this, Observer<CommonResponse> { finish() })
    }

    private fun share() {
        ShareUtils.share(this, createShareBuilder())
    }

    private fun createShareBuilder(): ShareUtils.Builder {
        val formatContent = getString(R.string.completed_workout_share_content)
        // scheduleName fills the placeholder in the share text resource.
        val shareContent = String.format(formatContent, scheduleName)
        // The share log is tagged with subject type "plan_summary" and the id taken from the
        // extras.
        return ShareUtils.Builder(this)
                .setDescription(shareContent)
                .setUrl(reportUrl)
                .setLogParams(ShareLogParams.Builder().setSubjectType("plan_summary").setSubjectId(scheduleId).build())
    }

    private fun reportQuit() {
        val param = HashMap<String, String>()
        // Marks the quit as "leave" in the request parameters.
        param["quitMark"] = "leave"
        viewModel.quitSchedule(ScheduleIdStore.scheduleId, param)
    }

    /**
     * super runs first. TextUtils.equals treats two nulls as equal. A match sends the quit
     * request, and closing waits for the observed response; any other id finishes immediately.
     */
    override fun setScheduleNewPlan(newPlanId: String?) {
        super.setScheduleNewPlan(newPlanId)
        val planId = ScheduleIdStore.scheduleId
        if (TextUtils.equals(newPlanId, planId)) {
            reportQuit()
        } else {
            finish()
        }
    }

    companion object Launcher {
        fun launch(context: Context, scheduleName: String?, scheduleId: String?) {
            val intent = Intent()
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // These keys match the getStringExtra calls in onCreate.
            val bundle = Bundle()
            bundle.putString("schedule_name", scheduleName)
            bundle.putString("schedule_id", scheduleId)
            intent.putExtras(bundle)
            ActivityNavigator.startActivityWithIntent(context, ScheduleSummaryActivity::class.java, intent)
        }
    }
}
