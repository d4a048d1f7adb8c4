/*
 * Displays one string passed in the intent, with sliding back enabled before super.onCreate.
 */
package com.gartetro.keep.workouts.activity

import android.os.Bundle
import android.widget.TextView
import com.gartetro.keep.commonui.ext.enableSlidingBack
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.featurebase.R

/**
 * Shows a plan's training detail, the text passed under "train_detail".
 */
class TrainDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_train_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        enableSlidingBack()
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which leaves the text view empty.
        findViewById<TextView>(R.id.textTrainDetail).text = intent.getStringExtra("train_detail")
    }
}
