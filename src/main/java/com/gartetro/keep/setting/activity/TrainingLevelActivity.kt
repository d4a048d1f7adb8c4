/*
 * Hosts TrainingLevelFragment with sliding-back enabled before super.onCreate runs. Unlike its
 * sibling activities, it passes the intent's extras through even when they are null.
 */
package com.gartetro.keep.setting.activity

import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.ext.enableSlidingBack
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.setting.fragment.TrainingLevelFragment

@Page
class TrainingLevelActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableSlidingBack()
        super.onCreate(savedInstanceState)
        showFragment(TrainingLevelFragment.newInstance(this, intent.extras))
    }

    companion object
}
