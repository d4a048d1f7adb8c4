/*
 * Wraps one hashtag item, with no item type and no base class.
 */
package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.training.WorkoutsTabEntity

class HashtagModel(hashTagItem: WorkoutsTabEntity.HashtagsItem) {
    val hashtag: WorkoutsTabEntity.HashtagsItem = hashTagItem
}
