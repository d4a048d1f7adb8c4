package com.gartetro.yoga.main

import android.content.Context
import com.chenenyu.router.RouteInterceptor
import com.chenenyu.router.RouteRequest
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.NavigationService

/**
 * The interceptor MainActivity's routes name: hands a keepintl://main/... request to the
 * NavigationService, which opens the main screen with the URI as "main_schema" (choosing the tab)
 * and the request's extras as "main_extra". Without a NavigationService the request goes on.
 */
object MainInterceptor : RouteInterceptor {

    override fun intercept(obj: Any?, request: RouteRequest?): Boolean {
        val uriString = request?.uri?.toString() ?: return false
        if (!uriString.startsWith("keepintl://main/") || obj !is Context) {
            return false
        }
        val service = KRouter.getService(NavigationService::class.java) ?: return false
        return service.openSchema(obj, uriString, request.extras)
    }
}
