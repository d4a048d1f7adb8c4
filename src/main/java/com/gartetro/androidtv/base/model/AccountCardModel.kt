/*
 * One card of the TV's profiles row: type 0 is the add-account card with its icon, any other type
 * a signed-in account's profile, flagged when it is the current one.
 */
package com.gartetro.androidtv.base.model

import com.gartetro.keep.data.model.login.UserProfileEntity

class AccountCardModel {
    var type: Int = 1
    var iconRes: Int = 0
    var name: String? = null
    var userProfile: UserProfileEntity? = null
    var isCurrentUser: Boolean = false
}
