package com.gartetro.keep.data.model.plan

/**
 * Body of the request that joins the schedule chosen through the plan guide.
 */
class ScheduleJoinParams
