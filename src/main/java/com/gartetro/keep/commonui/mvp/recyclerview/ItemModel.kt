package com.gartetro.keep.commonui.mvp.recyclerview

/**
 * The model of one list item, bound by the BasePresenter its ItemProvider makes.
 */
interface ItemModel : BaseModel
