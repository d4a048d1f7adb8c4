/*
 * A REST_DAY-typed schedule row whose title is a string resource id.
 */
package com.gartetro.keep.plan.mvp.model

import androidx.annotation.StringRes

class RestDayItemModel(@StringRes val titleRes: Int) : ScheduleDayBaseModel(ItemType.REST_DAY)
