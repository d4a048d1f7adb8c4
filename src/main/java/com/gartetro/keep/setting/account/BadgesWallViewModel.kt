package com.gartetro.keep.setting.account

import androidx.lifecycle.ViewModel

/**
 * Loads the user's badge wall through one resource that the page observes.
 */
class BadgesWallViewModel : ViewModel() {

    val badgesWall = BadgesWallResource()

    fun loadBadges() {
        badgesWall.refresh()
    }
}
