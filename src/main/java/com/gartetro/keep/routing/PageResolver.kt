/*
 * Turns an activity or fragment into a PageEvent named by its KRouter page name, returning null
 * for any other object or for an unnamed page. A ":highPriority" marker in the name is removed and
 * sets the high-priority flag. Components that implement PageParamsProvider also add their
 * parameters.
 */
package com.gartetro.keep.routing

import android.app.Activity
import androidx.fragment.app.Fragment
import com.gartetro.framework.KRouter

object PageResolver {

    fun resolvePage(component: Any): PageEvent? {
        if (component is Activity || component is Fragment) {
            var name: String? = KRouter.getPageName(component.javaClass)
            val hasPageName = !name.isNullOrEmpty()
            if (hasPageName) {
                // For example "home:highPriority" becomes the page "home" with high priority;
                // replace removes every occurrence of the marker.
                val isHighPriority = name!!.contains(":highPriority")
                if (isHighPriority) {
                    name = name.replace(":highPriority", "")
                }
                val pageEvent = createPageInfo(name, isHighPriority)
                if (component is PageParamsProvider) {
                    pageEvent.setParams(component.pageParams)
                }

                return pageEvent
            }
        }
        return null
    }

    private fun createPageInfo(name: String?, isHighPriority: Boolean): PageEvent {
        val pageEvent = PageEvent()
        pageEvent.setPageName(name)
        pageEvent.setHighPriority(isHighPriority)
        return pageEvent
    }
}
