package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.home.HomeJoinedPlanEntity

/**
 * 首页 - 我的计划
 */
class TrainItemModel(val plan: HomeJoinedPlanEntity) : HomeBaseModel(ItemType.TRAIN_ITEM)
