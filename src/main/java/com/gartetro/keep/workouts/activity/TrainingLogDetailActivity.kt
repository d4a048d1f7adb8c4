/*
 * Shows a training log in a TrainingLogDetailFragment, reached either through the traininglogs
 * route or through start. Both paths end with the fragment receiving the intent extras, and start
 * puts the log id under the lastPathId key.
 */
package com.gartetro.keep.workouts.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.ext.enableSlidingBack
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.workouts.fragment.TrainingLogDetailFragment

@Page
@Route("keepintl://traininglogs/:lastPathId")
class TrainingLogDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableSlidingBack()
        super.onCreate(savedInstanceState)
        // Unlike the hashtag screen, extras are passed on as they are, even when null.
        val fragment = TrainingLogDetailFragment.newInstance(this,intent.extras)
        showFragment(fragment)
    }

    companion object {
        fun start(context: Context, trainingLogId: String) {
            val intent = Intent(context, TrainingLogDetailActivity::class.java)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("lastPathId", trainingLogId)
            context.startActivity(intent)
        }
    }
}
