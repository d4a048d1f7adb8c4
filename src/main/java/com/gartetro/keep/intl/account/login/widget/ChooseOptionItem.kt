package com.gartetro.keep.intl.account.login.widget

import androidx.annotation.StringRes

/**
 * One choice on the onboarding option screens: title and optional description strings, and the
 * value (tag) stored when it is chosen.
 */
class ChooseOptionItem {
    @StringRes
    var title: Int = 0
    @StringRes
    var description: Int = 0
    var tag: Int = 0
}
