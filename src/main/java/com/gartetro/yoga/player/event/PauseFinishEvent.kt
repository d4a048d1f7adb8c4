/*
 * Marker event with no fields, so its type alone is the message.
 */
package com.gartetro.yoga.player.event

class PauseFinishEvent
