package com.gartetro.keep.setting.activity

import android.content.Context
import android.os.Bundle
import com.chenenyu.router.annotation.Route
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.ext.enableSlidingBack
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.setting.fragment.TrophiesFragment
import com.gartetro.keep.utils.ActivityNavigator

@Route("keepintl://badges")
@Page
class BadgesWallActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableSlidingBack()
        super.onCreate(savedInstanceState)
        // A new TrophiesFragment is built on every onCreate, including when the activity is
        // re-created with a saved state.
        val trophiesFragment = TrophiesFragment()
        showFragment(trophiesFragment)
    }

    companion object {
        fun start(context: Context) {
            ActivityNavigator.startActivity(context, BadgesWallActivity::class.java)
        }
    }
}
