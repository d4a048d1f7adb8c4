/*
 * Pairs a tab's fragment with the DayTabInfo that describes that tab.
 */
package com.gartetro.keep.plan.mvp.model

import androidx.fragment.app.Fragment

class TabFragmentInfo(val fragment: Fragment, val tabInfo: DayTabInfo)
