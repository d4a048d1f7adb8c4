/*
 * Opens the detail screen for one plan. The Launcher puts the plan id, name, cover, weeks info and
 * free flag into intent extras. onCreate reads back only the id and free flag into fields, then
 * hands every extra to PlanDetailFragment. pageParams turns those two fields into the page's
 * parameters.
 */
package com.gartetro.keep.plan.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.ext.applyImmersiveSlidingTheme
import com.gartetro.keep.commonui.ext.enableSlidingBack
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.plan.fragment.PlanDetailFragment
import com.gartetro.keep.routing.PageParamsProvider
import com.gartetro.keep.utils.ActivityNavigator

@Page
class PlanDetailActivity : BaseActivity(), PageParamsProvider {
    private var planId: String? = null
    private var isFree: Boolean = true

    override fun getLayoutId(): Int = R.layout.ui_framework__activity_base_whitebg

    /**
     * Yields null when planId is null or empty. Otherwise, for example, planId "p1" with isFree
     * false gives {"id"="p1", "type"="premium"}. The return inside run leaves the getter itself.
     */
    override val pageParams: HashMap<String, Any?>? get() {
        planId?.takeIf { it.isNotEmpty() }?.run {
            return hashMapOf("id" to this, "type" to if (isFree) "free" else "premium")
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, while enableSlidingBack runs after it; keep this order when
        // moving these calls.
        applyImmersiveSlidingTheme()
        super.onCreate(savedInstanceState)
        enableSlidingBack()

        planId = intent.getStringExtra("planId")
        // A missing extra defaults to true, the same as the field's initial value, so pageParams
        // reports "free" unless a launcher passed false.
        isFree = intent.getBooleanExtra("isFree", true)

        // The full bundle goes to the fragment, including planName, planCover and weeksInfo, which
        // this activity never reads.
        showFragment(PlanDetailFragment.newInstance(this, intent.extras))
    }

    companion object Launcher {
        fun launch(context: Context, planId: String, planName: String?, planCover: String?,
                   weeksInfo: String, isFree: Boolean) {
            val intent = Intent()
            // Starting an activity from a context that is not an Activity, such as the application
            // context, requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.run {
                putExtra("planId", planId)
                putExtra("planName", planName)
                putExtra("planCover", planCover)
                putExtra("weeksInfo", weeksInfo)
                putExtra("isFree", isFree)
            }
            ActivityNavigator.startActivityWithIntent(context, PlanDetailActivity::class.java, intent)
        }
    }
}
