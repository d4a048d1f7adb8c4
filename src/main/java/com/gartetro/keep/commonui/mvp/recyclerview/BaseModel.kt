package com.gartetro.keep.commonui.mvp.recyclerview

/**
 * A row of a BaseAdapter list; the adapter picks the row's provider by the model's class.
 */
interface BaseModel
