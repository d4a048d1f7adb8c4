package com.gartetro.keep.setting.mvp.model

/**
 * One row of the profile edit screen: its title, the hint shown while it has no value, its value,
 * and whether the value is typed in (the names) rather than picked.
 */
class UserInfoModel(val title: String?, val hint: String?, val value: String?, val editable: Boolean)
