package com.gartetro.keep.home.mvp.model

/**
 * 标签详情列表项的基类，type 决定条目的 view 和 presenter
 */
open class HashtagDetailBaseModel(val type: ItemType) {

    enum class ItemType {
        HEADER,
        WORKOUT,
        TITLE,
        ARTICLE
    }
}
