/*
 * Routed hashtag screen that hosts a HashtagDetailFragment built from the launching intent's
 * extras.
 */
package com.gartetro.keep.workouts.activity

import android.os.Bundle
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.ext.enableSlidingBack
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.workouts.fragment.HashtagDetailFragment

@Route("keepintl://training/hashtag/:lastPathId")
class HashtagDetailActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableSlidingBack()
        super.onCreate(savedInstanceState)
        // Extras are required here: a launch without them throws before any fragment is created.
        val extras = intent.extras!!
        val fragment = HashtagDetailFragment.newInstance(this,extras)
        showFragment(fragment)
    }

    companion object
}
