/*
 * Post-registration screen with a single button that continues onboarding. In the training
 * environment it opens goal selection, otherwise gender and birth selection. Either way this
 * screen finishes, so back does not return to it.
 */
package com.gartetro.keep.intl.account.login.activity

import android.os.Bundle
import com.gartetro.framework.annotation.Page
import com.gartetro.keep.commonui.framework.activity.BaseActivity
import com.gartetro.keep.commonui.widget.KeepButton
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.intl.account.R

@Page
class RegisterDoneActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_register_done)
        setupDoneButton()
    }

    private fun setupDoneButton() {
        findViewById<KeepButton>(R.id.btn_register_done).setOnClickListener {
            if (AppEnvironment.isTraining) {
                ChooseGoalActivity.launch(this)
                this.finish()
            } else {
                ChooseGenderBornActivity.launch(this)
                this.finish()
            }
        }
    }
}
