/*
 * Shows a login code and polls until the code is used or expires. onCreate reads the login type,
 * wires the refresh button, observes CodeLoginViewModel and requests the first code. A received
 * code starts a check one second later. Each failed check schedules another until the view model
 * reports expiry, and then the refresh button reappears. A successful check with a valid profile
 * saves the user, then either refreshes home or opens the main screen, and finishes.
 */
package com.gartetro.androidtv.base.login

import androidx.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.androidtv.base.event.RefreshHomeDataEvent
import com.gartetro.androidtv.base.utils.UserInfoDataManager
import com.gartetro.androidtv.base.utils.Utils
import com.gartetro.keep.commonui.framework.resource.Resource
import com.gartetro.keep.data.model.login.CodeEntity
import com.gartetro.keep.data.model.login.UserInfoResponse
import de.greenrobot.event.EventBus

/**
 * Code Login Activity
 *
 */

class CodeLoginActivity : BaseTVActivity() {

    private lateinit var viewModel: CodeLoginViewModel
    /**
     * Defaults to 0 when the intent has no extra. launchForPhonePair sets it to 1.
     */
    private var loginType = 0

    companion object {

        fun launch(context: Context) {
            context.startActivity(Intent(context, CodeLoginActivity::class.java))
        }

        fun launchForPhonePair(context: Context) {
            val intent = Intent(context, CodeLoginActivity::class.java)
            intent.putExtra("intent.key.login.type", 1)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_login)

        readLoginType()
        setupRefreshButton()
        setupViewModel()
        requestCode()
    }

    private fun readLoginType() {
        loginType = intent.getIntExtra("intent.key.login.type", 0)
    }

    private fun setupRefreshButton() {
        findViewById<ImageButton>(R.id.btnCodeLoginRefresh).setOnClickListener {
            // The button is disabled for 2000 ms, so repeated presses cannot stack code requests
            // during that time.
            it.isEnabled = false
            it.postDelayed({
                it.isEnabled = true
            }, 2000)
            requestCode()
        }
    }

    private fun setupViewModel() {
        viewModel = CodeLoginViewModel()
        viewModel.loginCode.observe(this, Observer { codeResource: Resource<CodeEntity>? ->
            if (codeResource != null && codeResource.isSuccess() && codeResource.data != null) {
                showLoginCode(codeResource.data!!.code)
            }
        })

        viewModel.codeCheckResult.observe(this, Observer { checkCodeData: Resource<UserInfoResponse>? ->
            if (checkCodeData != null) {
                if (checkCodeData.isSuccess()) {
                    handleLoginResult(checkCodeData.data)
                } else if (checkCodeData.isError()) {
                    // Worked case: requestLoginCode sets ten retries and each check uses one.
                    // After the tenth failed check, isExpired is true and polling stops, about ten
                    // seconds after the code appeared plus request time.
                    if (viewModel.isExpired) {
                        showCodeExpired()
                    } else {
                        pollLoginStatus()
                    }
                }
            }
        })
    }

    private fun requestCode() {
        viewModel.requestLoginCode()
    }

    private fun pollLoginStatus() {
        // The check is posted on the code view, so it runs on the main thread one second later.
        findViewById<TextView>(R.id.textCodeLoginValue).postDelayed({
            viewModel.pollCodeCheck()
        }, 1000)
    }

    private fun showLoginCode(code: String) {
        // An empty code changes nothing on screen and starts no polling.
        if (!TextUtils.isEmpty(code)) {
            val btnRefresh = findViewById<ImageButton>(R.id.btnCodeLoginRefresh)
            btnRefresh.visibility = View.GONE

            val tipsView = findViewById<TextView>(R.id.textCodeLoginTips)
            tipsView.setText(R.string.click_phone_pair_text)

            val codeView = findViewById<TextView>(R.id.textCodeLoginValue)
            codeView.text = code

            pollLoginStatus()
        }
    }

    private fun handleLoginResult(userInfoResponse: UserInfoResponse?) {
        // A success without a valid profile leaves the screen unchanged and schedules no further
        // check.
        if (userInfoResponse != null && userInfoResponse.hasValidProfile) {
            UserInfoDataManager.saveUser(userInfoResponse.data)

            // login type 1 refreshes the home page instead of starting the main screen
            if (loginType == 1) {
                EventBus.getDefault().post(RefreshHomeDataEvent())
            } else {
                Utils.startMainActivity(this)
            }
            // finish runs in both branches, so this screen closes after any saved login.
            finish()
        }
    }

    private fun showCodeExpired() {
        val btnRefresh = findViewById<ImageButton>(R.id.btnCodeLoginRefresh)
        btnRefresh.visibility = View.VISIBLE

        val tipsView = findViewById<TextView>(R.id.textCodeLoginTips)
        tipsView.setText(R.string.code_expired)

        val codeView = findViewById<TextView>(R.id.textCodeLoginValue)
        codeView.text = ""
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            // On key down, center or enter requests a new code, which also resets the retries. The
            // event still passes to super.
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                requestCode()
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
