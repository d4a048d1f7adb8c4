/*
 * Pairs an id with a share picture URL, both nullable.
 */
package com.gartetro.keep.data.model.training.feed

class TrainingLogShareParams() {
    var id: String? = null
    var sharePicUrl: String? = null

    constructor(id: String?, sharePicUrl: String?) : this() {
        this.id = id
        this.sharePicUrl = sharePicUrl
    }

}
