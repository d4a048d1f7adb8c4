/*
 * List item that carries the ad for its slot; null until one is assigned.
 */
package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel
import com.calnozo.ad.service.model.AdModel

class AdHolderModel : ItemModel {
    var ad: AdModel? = null
}
