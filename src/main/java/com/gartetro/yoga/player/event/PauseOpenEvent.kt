/*
 * Event that takes no arguments and whose isOpen field is always true.
 */
package com.gartetro.yoga.player.event

class PauseOpenEvent {
    val isOpen = true
}
