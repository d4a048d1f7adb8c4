/*
 * Extends CommonResponse with a nullable list of sticker libraries as data.
 */
package com.gartetro.keep.data.model.social

import com.gartetro.keep.data.model.common.CommonResponse

class StickerLibraryList : CommonResponse() {
    var data: List<StickerLibrary>? = null
}
