/*
 * A global route interceptor. Any URI that starts with the feedback list or feedback detail URI
 * opens the feedback request list instead, and the method returns true to mark the route as
 * handled. Requests with no URI, and all other URIs, return false.
 */
package com.gartetro.keep

import android.content.Context
import com.chenenyu.router.RouteInterceptor
import com.chenenyu.router.RouteRequest
import com.gartetro.keep.schema.SchemaRouter
import com.gartetro.keep.utils.FeedbackUtils

/**
 * Define some routers which should intercept to Feedback
 */
object FeedbackRouteInterceptor : RouteInterceptor {

    override fun intercept(obj: Any?, request: RouteRequest?): Boolean {
        val uriString = request?.uri?.toString() ?: return false
        // The prefix match also catches these URIs when they carry extra path segments or query
        // parts.
        if (uriString.startsWith(SchemaRouter.getFeedbackListUri())
                || uriString.startsWith(SchemaRouter.getFeedbackDetailUri())) {
            FeedbackUtils.openRequestList(obj as Context)
            return true
        }
        return false
    }

}
