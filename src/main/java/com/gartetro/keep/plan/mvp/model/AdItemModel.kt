/*
 * Wraps a nullable ad container as an AD-typed schedule row.
 */
package com.gartetro.keep.plan.mvp.model

import com.calnozo.ad.service.model.AdContainer

class AdItemModel(var adItem:AdContainer?) : ScheduleDayBaseModel(ItemType.AD)
