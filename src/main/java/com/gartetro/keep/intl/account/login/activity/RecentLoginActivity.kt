/*
 * Shows the most recent login as a one-tap "continue with" screen with the user's name, avatar and
 * provider button. onCreate reads the draft from the LastLoginDraftHelper singleton. bindDraft
 * then turns it into a LoginType, styles the single button and fills in the name and avatar. Only
 * after that are the click listeners installed. A tap on the button starts Facebook or Google
 * login through LoginHelper, and onActivityResult passes results to that same helper. finish
 * clears the draft, so every way of leaving this screen drops it.
 */
package com.gartetro.keep.intl.account.login.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.gartetro.keep.commonui.base.BaseCompatActivity
import com.gartetro.keep.commonui.ext.viewHelper
import com.gartetro.keep.commonui.uilib.CircularImageView
import com.gartetro.keep.commonui.utils.AvatarUtils
import com.gartetro.keep.data.model.settings.LoginType
import com.gartetro.keep.intl.account.R
import com.gartetro.keep.intl.account.login.LastLoginDraftHelper
import com.gartetro.keep.intl.account.login.helper.LoginHelper
import com.gartetro.keep.common.utils.AppEnvironment

class RecentLoginActivity : BaseCompatActivity() {

    /**
     * Both lateinit fields are assigned only in applyLoginType, which onCreate reaches through
     * bindDraft. Click handlers and onActivityResult read them, so that call must come first.
     */
    private lateinit var loginService: LoginHelper
    private lateinit var loginType: LoginType


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_login)
        val background = findViewById<RelativeLayout>(R.id.background)
        background.viewHelper
        val lastLoginDraftHelper = LastLoginDraftHelper.getInstance()
        bindDraft(lastLoginDraftHelper.loginDraft)
        setupClickListeners()
    }

    @SuppressLint("SetTextI18n")
    private fun bindDraft(
        ldc: LastLoginDraftHelper.LoginDraftClass?,
    ) {
        // Any failure falls back to FACEBOOK. For example, a null draft makes !! throw, and a
        // stored index equal to values().size throws out of bounds. Both cases are caught here.
        val loginType = try {
            val loginTypeArray = LoginType.values()
            loginTypeArray[ldc!!.loginType]
        } catch (e: Throwable) {
            LoginType.FACEBOOK
        }
        applyLoginType(loginType)
        // The first and last name are joined with a single space, for example "Ana" and "Li"
        // become "Ana Li".
        findViewById<TextView>(R.id.text_username_in_recent_login).text =
            ldc?.firstName.toString() + " " + (ldc?.lastName)
        // The first name is passed along with the avatar, so AvatarUtils has the name when it
        // loads the avatar image.
        AvatarUtils.loadAvatar(
            findViewById<CircularImageView>(R.id.img_avatar_in_recent_login),
            ldc?.avatar,
            ldc?.firstName
        )
    }

    /**
     * Only FACEBOOK and GOOGLE are styled. Any other type keeps the layout's default look, and its
     * button tap does nothing.
     */
    private fun applyLoginType(type: LoginType) {
        // 适配登录方式
        loginType = type
        // A new LoginHelper is made each time the type is applied. Later clicks and results use
        // that latest instance.
        loginService = LoginHelper(this)
        when (type) {
            LoginType.FACEBOOK -> {
                // The Facebook icon depends on AppEnvironment.isWomen. The text, background and
                // white text colour are the same in both cases.
                val drawable = if (AppEnvironment.isWomen)
                    R.drawable.ic_btn_facebook_pink else R.drawable.selector_login_facebook
                applyLoginStyle(drawable,
                    R.string.intl_continue_with_facebook,
                    R.drawable.bg_login_facebook_50dp_height,
                    R.color.white)
            }
            LoginType.GOOGLE -> {
                applyLoginStyle(R.drawable.ic_login_google,
                    R.string.intl_continue_with_google,
                    R.drawable.bg_login_google_50dp_height,
                    R.color.gray_33)
            }
            else -> {
            }
        }
    }

    /**
     * Applies the provider's colour, label, icon and background to the one button,
     * layout_login_type and its child views.
     */
    private fun applyLoginStyle(
        @DrawableRes
        icon: Int,
        @StringRes
        name: Int,
        @DrawableRes
        background: Int,
        @ColorRes
        textColor: Int
    ) {
        findViewById<TextView>(R.id.text_login_type)
            .setTextColor(ContextCompat.getColor(this, textColor))
        findViewById<TextView>(R.id.text_login_type).text = getString(name)
        findViewById<ImageView>(R.id.img_login_type).setImageResource(icon)
        findViewById<FrameLayout>(R.id.layout_login_type)
            .setBackgroundResource(background)
    }

    private fun setupClickListeners() {
        // Close opens the trainer entry screen and then finishes. Because finish is overridden,
        // this also clears the draft.
        findViewById<ImageView>(R.id.btn_close_in_recent_login).setOnClickListener {
            // 关闭按钮
            TrainerLoginActivity.start(this)
            this.finish()
        }
        // 登录按钮
        findViewById<FrameLayout>(R.id.layout_login_type).setOnClickListener {
            // 按钮登录
            when (loginType) {
                LoginType.FACEBOOK -> {
                    loginService.loginWithFacebook()
                }
                LoginType.GOOGLE -> {
                    loginService.loginWithGoogle()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The draft is cleared before super.finish, so it is gone even when finish is called by the
     * system back path or by a login flow.
     */
    override fun finish() {
        LastLoginDraftHelper.getInstance().clearDraft()
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_from_bottom)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to loginService. This relies on onCreate having set it through
        // bindDraft.
        loginService.handleActivityResult(requestCode, resultCode, data)
    }

}
