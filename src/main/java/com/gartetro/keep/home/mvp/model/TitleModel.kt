/*
 * Home list title row of type TITLE whose title starts empty.
 */
package com.gartetro.keep.home.mvp.model

class TitleModel : HomeBaseModel(ItemType.TITLE) {
    var title: String = ""
}
