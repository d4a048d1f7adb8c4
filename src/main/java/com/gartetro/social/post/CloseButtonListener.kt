package com.gartetro.social.post

import android.app.Activity
import android.content.Context
import android.view.View

/** Closes the post screen: finishes the activity behind the context, posting nothing. */
class CloseButtonListener(private val context: Context) : View.OnClickListener {

    override fun onClick(v: View) {
        (context as? Activity)?.finish()
    }
}
