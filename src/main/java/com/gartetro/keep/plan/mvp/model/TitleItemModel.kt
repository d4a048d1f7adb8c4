/*
 * A TITLE-typed schedule row holding an optional heading that can be reassigned.
 */
package com.gartetro.keep.plan.mvp.model

class TitleItemModel(var title: String?) : ScheduleDayBaseModel(ItemType.TITLE)
