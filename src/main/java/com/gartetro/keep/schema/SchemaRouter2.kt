/*
 * Routes an app link string to a screen, falling back to a web view or an update prompt. Every
 * public call first passes through normalizeSchema, which rewrites the configured show URL and the
 * international schemes to the keepintl scheme. Links on the native prefix list are resolved to a
 * fragment and opened in a container with their last path segment passed as an argument. All other
 * links go through Router with an animation looked up for the link, and a failed route decides
 * between the web view and the dialog from the caller's original string.
 */
package com.gartetro.keep.schema

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.chenenyu.router.RouteCallback
import com.chenenyu.router.RouteResult
import com.chenenyu.router.Router
import com.gartetro.framework.KRouter
import com.gartetro.keep.activity.OutsideWebViewActivity
import com.gartetro.keep.commonui.utils.ActivityAnimMapper
import com.gartetro.keep.commonui.widget.CustomDialog
import com.gartetro.keep.data.http.UrlConfig
import com.gartetro.keep.featurebase.R
import com.gartetro.keep.utils.ActivityNavigator

object SchemaRouter2 {
    private const val VALUE_SCHEMA_PREFIX = "keepintl://"

    /**
     * 将showUrl转为keepintl://，scheme不是国际版scheme时原样返回
     */
    private fun normalizeSchema(schema: String): String {
        val schemaUri = Uri.parse(schema)
        val query = schemaUri.encodedQuery
        val build = Uri.Builder()
                .scheme(schemaUri.scheme)
                .authority(schemaUri.authority)
                .path(schemaUri.path)
                .fragment(schemaUri.fragment)
                .build()
        var transferSchema: String = build.toString()
        val showUrl = UrlConfig.getShowUrl()
        transferSchema = transferSchema.replace(showUrl, VALUE_SCHEMA_PREFIX)
        val result = Uri.parse(transferSchema).buildUpon().encodedQuery(query).build()
        val scheme = result.scheme
        if (!TextUtils.isEmpty(scheme) && isIntlScheme(scheme)) {
            return result.buildUpon().scheme("keepintl").build().toString()
        }
        return schema
    }

    fun openSchema(context: Context, schema: String) {
        openSchema(context, schema, null)
    }

    fun openSchema(context: Context, schema: String, bundle: Bundle?) {
        val url = normalizeSchema(schema)

        if (isNativeSchema(url)) {
            val uri = Uri.parse(url)
            val lastPathId = uri.lastPathSegment ?: ""
            val schemaUrl = if (hasLastPathId(url) && !TextUtils.isEmpty(lastPathId)) {
                uri.buildUpon().encodedPath(uri.encodedPath.orEmpty().trimEnd('/').substringBeforeLast('/') + "/:lastPathId").build().toString()
            } else url

            // When Router yields no fragment, nothing is opened and no fallback runs.
            val fragment = Router.build(schemaUrl).getFragment(context)
            fragment?.let {
                val args = (it as Fragment).arguments ?: Bundle()
                bundle?.let { argsBundle ->
                    args.putAll(argsBundle)
                }
                args.putString("lastPathId", lastPathId)
                ActivityNavigator.startContainerWithArgs(context, it.javaClass, args)
            }
        } else {
            val type = ActivityAnimMapper.toAnimType(KRouter.getAnimationBySchema(url))
            // The callback acts only on RouteResult.FAILED, and it checks the caller's original
            // schema, not the normalized url. A raw http link can therefore still reach the web
            // view.
            Router.build(url).anim(type.openAnim, type.exitAnim).with(bundle).go(context, RouteCallback { result, _, _ ->
                if (result == RouteResult.FAILED) {
                    if (schema.startsWith("http")) {
                        openWebView(context, schema)
                    } else {
                        showUpdateDialog(context)
                    }
                }
            })
        }
    }

    private fun openWebView(context: Context, link: String) {
        val args = OutsideWebViewActivity.buildArguments(link, false)
        ActivityNavigator.startActivityWithBundle(context, OutsideWebViewActivity::class.java, args)
    }

    /**
     * 下载最新版本对话框对应的点击事件
     */
    class UpdateDialogListener internal constructor(private val context: Context) : CustomDialog.ButtonClickListener {
        override fun onClick(dialog: CustomDialog) {
            UrlService.openMarket(context)
        }
    }

    /**
     * Matching is by prefix only, so anything after a listed prefix, including ids and queries,
     * still counts as native.
     */
    private fun isNativeSchema(link: String): Boolean {
        return (link.startsWith(VALUE_SCHEMA_PREFIX + "friend/add/")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "friends")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "friends/add")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "notifications")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "about")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "settings")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "training_reminder")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "user/list/")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "friends/list")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "training_privacy")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "entry")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "entries")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "music/list/")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "meditation/list")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "account")
                || link.startsWith(VALUE_SCHEMA_PREFIX + "comments")
                )
    }

    /**
     * These are the three schemes that normalizeSchema rewrites to keepintl. Null or empty input
     * yields false.
     */
    fun isIntlScheme(scheme: String?): Boolean {
        return if (TextUtils.isEmpty(scheme)) {
            false
        } else scheme == "keepintl" || scheme == "keepyogaintl" || scheme == "womenfitness"
    }

    /**
     * These are the native links whose final path segment is an id, handled by the placeholder
     * rewrite in openSchema.
     */
    private fun hasLastPathId(schema: String): Boolean {
        return (schema.startsWith(VALUE_SCHEMA_PREFIX + "user/list/")
                || schema.startsWith(VALUE_SCHEMA_PREFIX + "friend/add/")
                || schema.startsWith(VALUE_SCHEMA_PREFIX + "music/list/"))
    }
    /**
     * Shown when a non-http link cannot be routed. It offers download or later, and only the main
     * action has a listener.
     */
    private fun showUpdateDialog(context: Context) {
        CustomDialog.Builder(context)
                .contentRes(R.string.update_latest_version)
                .mainActionRes(R.string.intl_download)
                .secondaryActionRes(R.string.may_be_later)
                .mainActionListenerBuilder(SchemaRouter2.UpdateDialogListener(context))
                .createDialog()
                .show()
    }
}
