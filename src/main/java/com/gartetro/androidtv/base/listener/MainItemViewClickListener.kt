/*
 * Routes leanback item clicks by item type. Settings items open a language, cache or web page
 * screen. Account cards either start phone-pair code login or switch the current user. Clicks on
 * any other item type are ignored.
 */
package com.gartetro.androidtv.base.listener

import android.content.Context
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.gartetro.androidtv.base.login.CodeLoginActivity
import com.gartetro.androidtv.base.model.AccountCardModel
import com.gartetro.androidtv.base.model.SettingsModel
import com.gartetro.androidtv.base.setting.CacheManageActivity
import com.gartetro.androidtv.base.setting.LanguageActivity
import com.gartetro.androidtv.base.setting.WebViewActivity
import com.gartetro.androidtv.base.utils.UserInfoDataManager

/**
 * 点击item跳转
 *
 */
open class MainItemViewClickListener : OnItemViewClickedListener {
    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        // The context is null when the holder or its view is null. In that case no screen opens,
        // but an account switch still takes place.
        val context = itemViewHolder?.view?.context
        if (item is SettingsModel) {
            handleSettingsClick(context, item)
        } else if (item is AccountCardModel) {
            handleAccountClick(context, item)
        }

    }

    private fun handleAccountClick(context: Context?, model: AccountCardModel) {
        // Type 0 is the add card built by AccountCardRowData. Any other card carries a user
        // profile, which becomes the current user.
        if (model.type == 0) {
            context?.let { CodeLoginActivity.launchForPhonePair(it) }
        } else {
            UserInfoDataManager.updateCurrentUser(model.userProfile)
        }
    }

    private fun handleSettingsClick(context: Context?, model: SettingsModel) {
        // Types 0 to 3 each open one screen. Types 1 and 2 open web pages at fixed addresses. Any
        // other type does nothing.
        if (model.type == 0) {
            context?.let { LanguageActivity.start(it) }
        } else if (model.type == 3) {
            context?.let { CacheManageActivity.start(it) }
        } else if (model.type == 1) {
            context?.let {
                WebViewActivity.start(it, "http://docs.example/tos")
            }
        } else if (model.type == 2) {
            context?.let {
                WebViewActivity.start(it, "http://docs.example/privacy")
            }
        }
    }
}
