package com.gartetro.keep.plan.mvp.model

/**
 * The plan detail's description; trainDetail, when given, is the longer text a tap opens.
 */
class PlanDetailDescModel(val content: String?, val trainDetail: String?)
