package com.gartetro.keep.plan.helper

/**
 * Posted on the EventBus when the user's schedule ends, so the plan tab goes back to the plan list.
 */
class PlanChangedEvent
