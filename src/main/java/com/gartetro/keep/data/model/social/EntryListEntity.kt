package com.gartetro.keep.data.model.social

import com.gartetro.keep.data.model.common.CommonResponse

/**
 * A page of feed entries; lastId is the cursor of the next page, null on the last one.
 */
class EntryListEntity : CommonResponse() {
    val data: EntryListData? = null

    class EntryListData {
        val lastId: String? = null

        val entries: List<EntryData>? = null
    }
}
