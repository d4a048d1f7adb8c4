package com.gartetro.keep.setting.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.chenenyu.router.Router
import com.chenenyu.router.annotation.InjectParam
import com.chenenyu.router.annotation.Route
import com.gartetro.keep.common.config.AppConstants
import com.gartetro.keep.common.utils.AppEnvironment
import com.gartetro.keep.commonui.framework.fragment.BaseFragment
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.domain.utils.AppInfoUtils
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.ActivityNavigator
import kotlinx.android.synthetic.main.fragment_about.*

/**
 * 关于
 */
@Route("keepintl://about")
class AboutFragment : BaseFragment() {

    // Filled by Router.injectParams from the route's "redirect" parameter, and null when the route
    // does not carry it.
    @InjectParam(key = "redirect")
    private var redirect: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_about
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        Router.injectParams(this)

        setupTitleBar()
        bindVersionText()
        bindAgreementItems()
        openRedirectPage()

        // The AppEnvironment.isWomen flag picks between two logo drawables.
        settings_about_logo.setImageResource(if (AppEnvironment.isWomen) R.drawable.women_fitness_logo else R.drawable.k)
    }

    //region private

    private fun setupTitleBar() {
        headerView.setTitle(this.getString(R.string.intl_setting_about))
        headerView.leftIcon.setOnClickListener {
            ActivityNavigator.finishWithTransition(this@AboutFragment.activity)
        }
    }

    private fun bindVersionText() {
        txt_version.text = AppInfoUtils.getVersionName(this.context)
        txt_right.text = this.getString(R.string.right_reserved_text, AppConstants.COPYRIGHT_YEAR)
    }

    private fun bindAgreementItems() {
        item_open_agreement.setOnClickListener {
            openUserAgreement(this@AboutFragment.activity!!)
        }
        item_open_privacy.setOnClickListener {
            openPrivacyPolicy(this@AboutFragment.activity!!)
        }
    }

    private fun openRedirectPage() {
        // Only "agreement" and "privacy" open a page. Null or any other value leaves the user on
        // this screen.
        when (redirect) {
            "agreement" -> openUserAgreement(this@AboutFragment.activity!!)
            "privacy" -> openPrivacyPolicy(this@AboutFragment.activity!!)
        }
    }

    //endregion

    companion object {

        /**
         * Kept in the companion so the terms and privacy pages can be opened from any Context
         * without an AboutFragment instance.
         */
        fun openUserAgreement(context: Context) {
            ActivityNavigator.openWebView(context, UrlConfig.getTosUrl(), R.string.intl_terms_and_conditions)
        }

        fun openPrivacyPolicy(context: Context) {
            ActivityNavigator.openWebView(context, UrlConfig.getPrivacyUrl(), R.string.intl_privacy_policy)
        }
    }

}
