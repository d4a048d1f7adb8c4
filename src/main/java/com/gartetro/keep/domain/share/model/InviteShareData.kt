package com.gartetro.keep.domain.share.model

/**
 * 邀请好友的分享内容
 */
data class InviteShareData(val title: String?, val description: String?, val url: String?)
