/*
 * The session detail a card opens (a meditation on the main screen, a workout of a hashtag): shows
 * the course it is given, its picture, title and minutes. start passes the card's picture view as
 * the shared element of the transition, and where the card was opened from.
 */
package com.gartetro.tv.yoga.intl.session

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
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
                ActivityOptionsCompat.makeSceneTransitionAnimation(context, imageView, "session.picture").toBundle()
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
        val course = intent.getSerializableExtra("intent.key.course") as SlimCourseData
        findViewById<KeepImageView>(R.id.imgSessionPicture).loadImage(course.picture)
        findViewById<TextView>(R.id.textSessionTitle).text = course.displayTitle
        findViewById<TextView>(R.id.textSessionInfo).text = getString(R.string.intl_n_minutes, course.displayDuration)
    }
}
