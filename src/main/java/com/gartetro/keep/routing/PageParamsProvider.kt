/*
 * Lets an activity or fragment attach parameters to its resolved page event.
 */
package com.gartetro.keep.routing

interface PageParamsProvider {

    val pageParams: HashMap<String, Any?>?
}
