/*
 * Event carrying one Int time value for subscribers to read.
 */
package com.gartetro.yoga.player.event

class PlayTimeEvent(val time: Int)
