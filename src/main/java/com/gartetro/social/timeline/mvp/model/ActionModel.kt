package com.gartetro.social.timeline.mvp.model

import com.gartetro.keep.commonui.mvp.recyclerview.ItemModel

/**
 * The training a post tells of: the workout's name, how long it took, the calories and the
 * training log's id.
 */
class ActionModel(val name: String?, val duration: String, val calorie: Int, val logId: String?) : ItemModel
