/*
 * Entry screen offering skip, log in, sign up and Facebook/Google sign-in over a five-page pager
 * that advances on its own. A main-looper Handler drives the pager. Each AUTO_SCROLL message moves
 * one page forward, wrapping at the end, and posts the next message after 4 s. onResume starts the
 * chain after 2 s and onPause stops it, both through the shared paused flag. Activity results go
 * to the FbGooLoginWrapper, the back key is ignored, and a new intent carrying already_exist_phone
 * opens LoginActivity on its phone page.
 */
package com.gartetro.keep.intl.account.login.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gartetro.component.AccountComponent
import com.gartetro.framework.annotation.Page
import com.gartetro.framework.services.Meta
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.commonui.widget.UnderlineTextView
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.guestmode.FinishOnLoginActivity
import com.gartetro.keep.intl.account.login.widget.FbGooLoginWrapper
import com.gartetro.keep.intl.account.register.activity.RegisterActivity
import com.gartetro.keep.intl.analytics.AnalyticsTracker

@Page
class TrainerLoginActivity : FinishOnLoginActivity() {

    /**
     * A message handled while paused returns without posting another, which ends the chain until
     * resumeAutoScroll starts a new one.
     */
    @SuppressLint("HandlerLeak")
    private val autoScrollHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            if (paused) {
                return
            }
            if (AUTO_SCROLL == message?.what) {
                // The page index wraps modulo SIZE_OF_PAGE. For example, currentItem 4 gives
                // (4+1)%5 = 0, so the pager goes back to the first page.
                val targetPage =
                    (findViewById<ViewPager>(R.id.viewPager).currentItem + 1) % SIZE_OF_PAGE
                findViewById<ViewPager>(R.id.viewPager).setCurrentItem(targetPage, true)
                // Posting itself again keeps the loop going every 4 s for as long as the flag
                // stays false.
                sendEmptyMessageDelayed(AUTO_SCROLL, 4000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        setupPager()
        // The yoga environment restyles the sign-up button, the login link colour and the top
        // background. Other environments keep the layout defaults.
        if (AppEnvironment.isYoga) {
            findViewById<KeepButton>(R.id.buttonSignUp).setButtonStyle(5)
            findViewById<UnderlineTextView>(R.id.textLogIn).setTextColor(ContextCompat.getColor(this, R.color.yoga_green))
            findViewById<ImageView>(R.id.backgroundImg).setImageResource(R.drawable.bg_register_home_top_yoga)
        }
    }

    private fun initListener() {
        // Skip logs an analytics event, opens the main screen as a guest launch and then closes
        // this screen.
        findViewById<KeepButton>(R.id.buttonSkip).setOnClickListener {
            navigateToMain()
            this.finish()
        }
        findViewById<UnderlineTextView>(R.id.textLogIn).setOnClickListener {
            AnalyticsTracker.track("firstpage_login_click")
            // false selects LoginActivity's email page. The phone page is opened only from
            // onNewIntent.
            LoginActivity.start(this, false)
        }
        findViewById<KeepButton>(R.id.buttonSignUp).setOnClickListener {
            AnalyticsTracker.track("firstpage_register_click")
            RegisterActivity.start(this)
        }
        // The wrapper is given this activity and the source "login". Its results arrive through
        // the onActivityResult override below.
        findViewById<FbGooLoginWrapper>(R.id.fbGoogleSignIn).setup(this, "login")
        findViewById<FbGooLoginWrapper>(R.id.fbGoogleSignIn).setCallbacks({ }, { })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<FbGooLoginWrapper>(R.id.fbGoogleSignIn).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so the back key never closes this screen. The user leaves only through
     * skip or a login or sign-up flow.
     */
    override fun onBackPressed() {
        // 此页面不响应返回键
    }

    private fun navigateToMain() {
        AnalyticsTracker.track("firstpage_skip_click")
        AccountComponent.launchMain(false, Meta(0))
    }

    /**
     * Shared by the handler and the pause and resume methods. All of them run on the main thread.
     */
    private var paused = false

    /**
     * onCreate looks up views right after super.onCreate without calling setContentView, so those
     * lookups depend on this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login_pager
    }

    private fun setupPager() {
        findViewById<ViewPager>(R.id.viewPager).adapter = LoginPagerAdapter()
        // The dot tabs follow the pager. Passing true keeps them in sync if the adapter's content
        // changes.
        findViewById<TabLayout>(R.id.tabDots).setupWithViewPager(findViewById(R.id.viewPager), true)
    }

    private fun pauseAutoScroll() {
        paused = true
        autoScrollHandler.removeMessages(AUTO_SCROLL)
    }

    private fun resumeAutoScroll() {
        // Pausing first removes any pending message, so repeated onResume calls never run two
        // chains at once. The first move then happens 2 s later.
        pauseAutoScroll()
        paused = false
        autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, 2000)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent or a missing extra counts as false.
        val alreadyExistPhone = intent?.getBooleanExtra("already_exist_phone", false)
            ?: false
        if (alreadyExistPhone) {
            LoginActivity.start(this, true)
        }
    }

    override fun onResume() {
        super.onResume()
        resumeAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        pauseAutoScroll()
    }

    companion object {
        /**
         * AUTO_SCROLL is only the message code. SIZE_OF_PAGE is the page count that the
         * auto-scroll wraps around.
         */
        private const val AUTO_SCROLL = 5
        private const val SIZE_OF_PAGE = 5


        fun start(context: Context) {
            val intent = Intent(context, TrainerLoginActivity::class.java)
            // A non-Activity context needs NEW_TASK to start an activity, the same rule
            // LoginActivity.start follows.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
