/*
 * Extends the router's SchemeMatcher by rewriting some uris before handing them to the base match.
 * Main-tab uris get their last path segment copied into a tabId query parameter. Uris under the
 * listed prefixes have that segment moved into the lastPathId extra and replaced with the
 * :lastPathId placeholder, so they can match a route declared with that placeholder. All other
 * uris pass through unchanged. currentUri is set on each match call and read by isMainTab, so
 * isMainTab reflects only the uri currently being matched.
 */
package com.gartetro.keep.schema

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.chenenyu.router.RouteRequest
import com.chenenyu.router.matcher.SchemeMatcher

class LastPathSchemeMatcher(type: Int) : SchemeMatcher(type) {

    private var currentUri = ""

    override fun match(context: Context?, uri: Uri, group: String?, result: RouteRequest): Boolean {
        // A null or empty group is passed on as an empty string.
        var realGroup: String? = group
        if (TextUtils.isEmpty(realGroup)) {
            realGroup = ""
        }

        currentUri = uri.toString()

        return if (isMainTab()) { // 兼容tab直接设置lastPathSegment为tabId的场景
            val builder = uri.buildUpon().appendQueryParameter("tabId", uri.lastPathSegment).build()
            super.match(context, builder, realGroup, result)
        } else if (!uri.toString().isLastPathRoute()) {
            super.match(context, uri, realGroup, result)
        } else {
            super.match(context, Uri.parse(replaceLastPathId(uri, result)), realGroup, result)
        }
    }

    /**
     * 将lastPathSegment存入result的lastPathId参数，并在uri中替换为:lastPathId
     */
    private fun replaceLastPathId(uri: Uri, result: RouteRequest): String {
        result.extras.putString("lastPathId", uri.lastPathSegment)
        // With no last segment, the extra is still written (as null) and the uri is left
        // unchanged.
        if (uri.lastPathSegment == null) return uri.toString()
        val path = (uri.encodedPath ?: "").trimEnd('/')
        val newPath = path.substring(0, path.lastIndexOf('/') + 1) + ":lastPathId"
        return uri.buildUpon().encodedPath(newPath).build().toString()
    }

    private fun String.isLastPathRoute(): Boolean {
        val uri = Uri.parse(this)
        // Swaps the uri's scheme text for keepintl, so the same prefixes also match uris that use
        // another scheme.
        val clearScheme = this.replace(uri.scheme ?: "", "keepintl")
        return clearScheme.startsWithPattern("keepintl://traininglogs/:lastPathId") ||
            clearScheme.startsWithPattern("keepintl://training/hashtag/:lastPathId") ||
            clearScheme.startsWithPattern("keepintl://music/list/:lastPathId") ||
            clearScheme.startsWithPattern("keepintl://user/list/:lastPathId") ||
            clearScheme.startsWithPattern("keepintl://workouts/:lastPathId") ||
            clearScheme.startsWithPattern("keepintl://exercise/detail/:lastPathId") ||
            clearScheme.startsWithPattern("keepintl://exercise/group/:lastPathId")
    }

    private fun String.startsWithPattern(template: String): Boolean {
        val trimmedTemplate = template.substring(0, template.length - ":lastPathId".length)
        return startsWith(trimmedTemplate)
    }

    private fun isMainTab(): Boolean {
        return currentUri.startsWith("keepintl://main/")
    }
}
