package com.gartetro.keep.home.mvp.model

import com.gartetro.keep.data.model.home.HomeJoinedPlanEntity

/**
 * 首页 - 冥想计划
 */
class MeditationModel(val plan: HomeJoinedPlanEntity) : HomeBaseModel(ItemType.MEDITATION)
