/*
 * Main screen host: sets the activity_main layout and watches key presses.
 */
package com.gartetro.tv.yoga.intl.main

import android.os.Bundle
import android.view.KeyEvent
import com.gartetro.androidtv.base.activity.BaseTVMainActivity
import com.gartetro.androidtv.base.setting.DebugActivity
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.tv.yoga.intl.R

/**
 * Main Activity.
 *
 */

class MainActivity : BaseTVMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Opens DebugActivity on the menu key when AppConstants.IS_RELEASE is false. The
        // event still goes to the base class either way.
        if (event.keyCode == KeyEvent.KEYCODE_MENU && !AppConstants.IS_RELEASE) {
            DebugActivity.start(this@MainActivity)
        }
        return super.onKeyDown(keyCode, event)
    }

}
