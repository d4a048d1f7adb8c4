/*
 * Asks whether to sign an account out of the TV (a long press on its card): the log out button
 * removes the account from the signed-in users (the first one left becomes current) and closes.
 */
package com.gartetro.androidtv.base.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.gartetro.androidtv.base.R
import com.gartetro.androidtv.base.activity.BaseTVActivity
import com.gartetro.androidtv.base.utils.UserInfoDataManager
import com.gartetro.keep.data.model.login.UserProfileEntity

class LogoutActivity : BaseTVActivity() {

    companion object {

        fun start(context: Context, profile: UserProfileEntity) {
            val intent = Intent(context, LogoutActivity::class.java)
            intent.putExtra("intent.key.user.profile", profile)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)
        val profile = intent.getSerializableExtra("intent.key.user.profile") as UserProfileEntity
        findViewById<TextView>(R.id.textLogoutName).text = profile.displayName
        findViewById<Button>(R.id.btnLogout).setOnClickListener {
            UserInfoDataManager.removeUser(profile)
            finish()
        }
    }
}
