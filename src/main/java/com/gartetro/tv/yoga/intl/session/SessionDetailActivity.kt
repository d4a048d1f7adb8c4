/*
 * The session detail a card opens (a meditation on the main screen, a workout of a hashtag): its
 * layout holds SessionDetailFragment, which reads the course and where it was opened from. start
 * passes the card's picture view as the shared element of the transition.
 */
package com.gartetro.tv.yoga.intl.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.keep.commonui.image.view.KeepImageView
import com.gartetro.keep.data.model.training.SlimCourseData
import com.gartetro.tv.yoga.intl.R

class SessionDetailActivity : BaseTVActivity() {

    companion object {

        fun start(context: Context, imageView: KeepImageView, data: SlimCourseData, fromType: String = "") {
            val intent = Intent(context, SessionDetailActivity::class.java)
            intent.putExtra("intent.key.course", data)
            intent.putExtra("intent.key.from.type", fromType)
            val options = if (context is Activity) {
                ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, "workout_detail").toBundle()
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                null
            }
            context.startActivity(intent, options)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_detail)
    }
}
