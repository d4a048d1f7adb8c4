package com.gartetro.keep.home.mvp.model

/**
 * 首页列表项的基类，type 决定条目的 view 和 presenter
 */
open class HomeBaseModel(val type: ItemType) {

    enum class ItemType {
        TITLE,
        TRAIN_ITEM,
        MEDITATION,
        EMPTY_VIEW
    }
}
