/*
 * Carries a single schedule id, which is null until set.
 */
package com.gartetro.keep.webview.model

class JsScheduleEntity {
    var scheduleId: String? = null
}
