/*
 * Shows a full-screen image guiding the user to download the app. Pressing center, enter or
 * play/pause closes it.
 */
package com.gartetro.androidtv.base.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.keep.commonui.image.view.KeepImageView

class GuideDownloadAppActivity : BaseTVActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_guide_download_app)
        
        findViewById<KeepImageView>(R.id.imgGuideDownloadApp).loadImage(R.drawable.bg_guide_download_app)
    }
    
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only events with action 0 finish the screen, and every event is still passed to super.
        if (event.action==0) {
            
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> finish()
            }
        }
        return super.dispatchKeyEvent(event)
    }
    
    companion object {
        
        /**
         * No FLAG_ACTIVITY_NEW_TASK is added here, so callers pass an Activity context, as
         * ErrorTipsActivity does.
         */
        fun start(context: Context) {
            val starter = Intent(context, GuideDownloadAppActivity::class.java)
            context.startActivity(starter)
        }
    }
}
