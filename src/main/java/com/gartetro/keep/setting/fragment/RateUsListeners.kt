package com.gartetro.keep.setting.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Plays the rate-us guide again two seconds after each run ends.
 */
class RateUsGuideListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.startDelay = 2000
        animation.start()
    }
}

/**
 * Opens this app's page in the store, or its web page when no store app is installed.
 */
object RateUsClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val packageName = v.context.packageName
        try {
            v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
