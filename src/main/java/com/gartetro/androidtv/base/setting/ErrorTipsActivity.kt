/*
 * Shows an error screen whose title and description come from intent extras, and points the user
 * to a guide for downloading the app. The on-screen button, and the center, enter and play/pause
 * keys, all call openDownloadGuide. openDownloadGuide starts GuideDownloadAppActivity and finishes
 * this screen, so back does not return here.
 */
package com.gartetro.androidtv.base.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.keep.commonui.widget.KeepButton

class ErrorTipsActivity : BaseTVActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_error_tips)
        populateViews()
    }
    
    private fun populateViews() {
        val textErrorTipsTitle = findViewById<TextView>(R.id.textErrorTipsTitle)
        // A missing extra gives null, which leaves the TextView empty.
        textErrorTipsTitle.text = intent.getStringExtra("intent.key.title")
        
        val textErrorTipsDesc = findViewById<TextView>(R.id.textErrorTipsDesc)
        textErrorTipsDesc.text = intent.getStringExtra("intent.key.desc")
        
        val btnDownloadKeep = findViewById<KeepButton>(R.id.btnDownloadKeep)
        btnDownloadKeep.setOnClickListener {
            openDownloadGuide()
        }
    }
    
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only events with action 0 open the guide. Every event, matched or not, still goes to
        // super so the default key handling keeps working.
        if (event.action == 0) {
            
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    openDownloadGuide()
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
    
    private fun openDownloadGuide() {
        GuideDownloadAppActivity.start(this)
        finish()
    }
    
    companion object {
        
        fun start(context: Context, title: String, desc: String) {
            val starter = Intent(context, ErrorTipsActivity::class.java)
            // A non-Activity context such as the application has no task to join, so
            // FLAG_ACTIVITY_NEW_TASK is required or startActivity throws.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            starter.putExtra("intent.key.title", title)
            starter.putExtra("intent.key.desc", desc)
            context.startActivity(starter)
        }
    }
}
