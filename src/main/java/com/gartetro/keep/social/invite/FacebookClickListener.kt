package com.gartetro.keep.social.invite

import android.app.Activity
import android.view.View
import com.facebook.login.LoginManager

/**
 * The Facebook sync row: signs in to Facebook; the invite presenter's login callback sends the
 * access token to sync the friends.
 */
object FacebookClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        LoginManager.getInstance().logInWithReadPermissions(v.context as Activity, listOf("public_profile", "email"))
    }
}
