/*
 * Describes one day tab: its labels, position index, day type and completion flag.
 */
package com.gartetro.keep.plan.mvp.model

class DayTabInfo(val label: String?, val subLabel:String?,
                 val index:Int, val dayType:String,
                 val completed:Boolean)
