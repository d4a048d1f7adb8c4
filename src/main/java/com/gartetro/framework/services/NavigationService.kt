package com.gartetro.framework.services

import android.content.Context
import android.os.Bundle
import com.gartetro.framework.IService

/**
 * The main screen's service, looked up through KRouter.getService(NavigationService::class.java).
 */
interface NavigationService : IService {

    /** Opens the main screen on the tab the schema names; extras go along with it. */
    fun openSchema(context: Context, schema: String?, bundle: Bundle?): Boolean

    /** The main screen's tabs, in the order shown. */
    fun getTabs(): MutableList<MainTab>

    /** Opens the main screen's navigation menu; screens without one ignore it. */
    fun openNavigation(context: Context) {}
}
