/*
 * Hosts a SessionDetailFragment built from the intent's extras, with an immersive sliding theme
 * and swipe-back enabled. The activity closes itself when a request with code REQUEST_LOGIN
 * returns RESULT_OK.
 */
package com.gartetro.yoga.session.activity

import android.content.Intent
import android.os.Bundle

import com.chenenyu.router.annotation.Route
import com.gartetro.keep.commonui.ext.applyImmersiveSlidingTheme
import com.gartetro.keep.commonui.ext.enableSlidingBack
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.yoga.R
import com.gartetro.yoga.session.fragment.SessionDetailFragment

private const val REQUEST_LOGIN = 100

@Route("keepintl://workouts/:lastPathId")
class SessionDetailActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate, as Android needs the theme in place before
        // the window's content is created.
        applyImmersiveSlidingTheme()
        super.onCreate(savedInstanceState)
        enableSlidingBack()

        val sessionDetailFragment =
            SessionDetailFragment.newInstance(this, intent.extras)
        showFragment(sessionDetailFragment)
    }
    override fun getLayoutId(): Int {
        return R.layout.ui_framework__activity_base_whitebg
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result other than RESULT_OK, leaves the activity open.
        if (resultCode == RESULT_OK
            && requestCode == REQUEST_LOGIN) {
            finish()
        }
    }


}
