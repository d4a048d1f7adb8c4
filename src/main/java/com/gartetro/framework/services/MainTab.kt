package com.gartetro.framework.services

import androidx.fragment.app.Fragment

/**
 * One tab of the main screen: its tag, title, icon, the colour of its label and the fragment it
 * shows. selectedIconRes holds the label colour selector.
 */
class MainTab(
    val tag: String,
    val titleRes: Int,
    val iconRes: Int,
    val selectedIconRes: Int,
    val fragmentClass: Class<out Fragment>
)
