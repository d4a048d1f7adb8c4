/*
 * Screen that shows one hashtag's detail, using the activity_hashtag_detail layout (which holds
 * HashtagDetailFragment) and a default background drawable. start builds the intent that launches
 * it.
 */
package com.gartetro.tv.yoga.intl.hashtag

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.tv.yoga.intl.R

class HashtagDetailActivity : BaseTVActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hashtag_detail)
        window.setBackgroundDrawableResource(R.drawable.default_background)
    }

    companion object {

        fun start(context: Context, hashtagId: String) {
            val intent = Intent(context, HashtagDetailActivity::class.java)
            // A non-Activity context has no task to join, so NEW_TASK is added; Android requires
            // the flag in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("intent.key.hashtag.id", hashtagId)
            context.startActivity(intent)
        }
    }

}
