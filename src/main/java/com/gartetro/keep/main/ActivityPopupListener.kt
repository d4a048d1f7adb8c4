/*
 * Callback for showing an activity popup; the Boolean result tells the caller whether a popup was
 * shown.
 */
package com.gartetro.keep.main

import com.gartetro.keep.data.model.social.ActivityEntity

interface ActivityPopupListener {
    fun showActivityPopup(tipsUrl: String, data: ActivityEntity.ActivityItemData): Boolean
}
