/*
 * A mutable title and subtitle pair, both starting as empty strings.
 */
package com.gartetro.keep.plan.mvp.model

class TitleSubtitleModel {
    var title: String = ""
    var subtitle: String = ""
}
