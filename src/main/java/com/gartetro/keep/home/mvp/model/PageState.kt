/*
 * Mutable paging fields that stay zero or empty until callers set them.
 */
package com.gartetro.keep.home.mvp.model

class PageState {
    var pageNo: Int = 0
    var pageSize = 0
    var totalCount = 0
    var offset = 0
    var limit = 0
    var cursor: String = ""
}
