package com.gartetro.keep.setting.mvp.model

/**
 * The avatar row of the profile edit screen: the tip beside the picture and the avatar's URL.
 */
class AvatarInfoModel(val tips: String?, val avatarUrl: String?)
