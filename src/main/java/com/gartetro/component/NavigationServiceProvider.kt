package com.gartetro.component

import com.gartetro.framework.IService
import com.gartetro.framework.ServiceProvider

/**
 * Registered by FeatureYogaComponent under "NavigationService"; hands out one NavigationServiceImpl,
 * so the tab list a caller changes is the one every later lookup sees.
 */
class NavigationServiceProvider : ServiceProvider {
    override fun provide(): IService = navigationService

    companion object {
        private val navigationService by lazy { NavigationServiceImpl() }
    }
}
