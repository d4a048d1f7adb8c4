/*
 * Event carrying a DailyStep, which subscribers read from its step field.
 */
package com.gartetro.yoga.player.event

import com.gartetro.keep.data.model.home.DailyStep

class ActionChangeEvent(val step: DailyStep)
