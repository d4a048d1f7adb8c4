/*
 * One card of the TV's session row: a hashtag section of the catalogue, with its title, colour
 * and cover picture.
 */
package com.gartetro.androidtv.base.model

class ColorCardModel {
    var tagId: String = ""
    var title: String? = null
    var color: String? = null
    var coverPath: String? = null
}
