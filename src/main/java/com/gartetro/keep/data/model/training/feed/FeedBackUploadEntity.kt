/*
 * Bundles a training log id with its feedback answers. Each answer holds control, question and
 * option fields and an optional slider location.
 */
package com.gartetro.keep.data.model.training.feed

class FeedBackUploadEntity() {
    var traininglogId: String? = null
    var feedbacks: List<FeedBackEntity>? = null

    constructor(traininglogId: String?, feedbacks: List<FeedBackEntity>?) : this() {
        this.traininglogId = traininglogId
        this.feedbacks = feedbacks
    }

    class FeedBackEntity {
        var controlId: String? = null
        var question: String? = null
        var optionId: String? = null
        var optionTitle: String? = null
        var optionPicUrl: String? = null
        var sliderLocation: Double? = null

    }
}
