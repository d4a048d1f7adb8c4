/*
 * Collects the app's navigation targets as keepintl uris and passes them, sometimes with a Bundle
 * of extras, to SchemaRouter2.openSchema. Uris with parameters are put together with
 * Uri.Builder.appendQueryParameter, and optional values are appended only when present.
 * openMusicList sends logged-out users to login instead of opening. restartApp goes through the
 * package launch intent rather than a uri. The feedback uris are the only ones whose scheme
 * depends on AppEnvironment.
 */
package com.gartetro.keep.schema

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.gartetro.framework.KRouter
import com.gartetro.framework.services.AccountService
import com.gartetro.keep.account.LoginChecker
import com.gartetro.keep.common.utils.AppEnvironment

object SchemaRouter {

    fun openAbout(context: Context, redirect: String?) {
        val uri = Uri.parse("keepintl://about").buildUpon()
                .appendQueryParameter("redirect", redirect)
        SchemaRouter2.openSchema(context, uri.toString())
    }

    fun openDebug(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://debug")
    }

    fun openGoalSetting(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://goal_setting")
    }

    fun openHome(context: Context) {
        openMain(context, null)
    }

    fun openMeTab(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://main/me")
    }

    /**
     * @param schema 首页载入后跳转的链接
     */
    fun openMain(context: Context, schema: String?) {
        val uri = when {
            schema == null -> "keepintl://main/home"
            schema.startsWith("keepintl://main/") -> schema
            else -> "keepintl://main/home?schema=${Uri.encode(schema)}"
        }

        SchemaRouter2.openSchema(context, uri)
    }

    fun openPlan(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://main/plan")
    }

    fun openWorkouts(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://main/workouts")
    }

    fun openWorkoutDetail(context: Context, workoutId: String, name: String, cover: String) {
        val parameter = Bundle()
        parameter.putString("name", name)
        parameter.putString("cover", cover)
        SchemaRouter2.openSchema(context, "keepintl://workouts/$workoutId", parameter)
    }

    fun openProfileEdit(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://profile/edit");
    }

    fun openNotifications(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://notifications")
    }

    /**
     * The flag is sent as "1" or "0" rather than true or false.
     */
    fun openDevices(context: Context, autoConnect: Boolean = false) {
        val uri = Uri.parse("keepintl://devices").buildUpon()
                .appendQueryParameter("auto_connect", if (autoConnect) "1" else "0")

        SchemaRouter2.openSchema(context, uri.toString())
    }

    fun openSettings(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://settings")
    }

    fun openTrainingPrivacy(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://training_privacy")
    }

    fun openTrainingReminder(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://training_reminder")
    }

    fun openMusicList(context: Context, workoutId: String) {
        // When login is started, the music list is not opened.
        if (redirectToLoginIfNeeded(context)) return

        SchemaRouter2.openSchema(context, "keepintl://music/list/$workoutId")
    }

    fun openUserList(context: Context, workoutId: String) {
        SchemaRouter2.openSchema(context, "keepintl://user/list/$workoutId")
    }

    fun openExerciseDetail(context: Context, bundle: Bundle) {
        SchemaRouter2.openSchema(context, "keepintl://exercise/detail", bundle)
    }

    fun openCamera(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://camera")
    }

    fun openTraining(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://workout/training")
    }

    fun openFriendsList(context: Context, userId: String, tab: String = "follower") {
        val uri = Uri.parse("keepintl://friends/list").buildUpon()
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("tab", tab)

        SchemaRouter2.openSchema(context, uri.toString())
    }

    fun openTimeline(context: Context, subTabId: String, entryAfter: Boolean) {
        val after = if (entryAfter) "1" else "0"
        // The timeline opens as a main tab, carrying sub_tabId and entry_after ("1" or "0") as
        // query parameters.
        val uri = Uri.parse("keepintl://main/timeline").buildUpon()
                .appendQueryParameter("sub_tabId", subTabId)
                .appendQueryParameter("entry_after", after)

        SchemaRouter2.openSchema(context, uri.toString())
    }

    // 动态赞
    fun buildEntryLikeListUri(entryId: String) =
            Uri.parse("keepintl://entry/like/list").buildUpon()
                    .appendQueryParameter("entry_id", entryId).toString()

    fun openEntryLikeList(context: Context, entryId: String) {
        SchemaRouter2.openSchema(context, buildEntryLikeListUri(entryId))
    }

    // 冥想
    fun openMeditationDetail(context: Context,
                             meditationId: String,
                             userScheduleId: String? = null,
                             scheduleDayIndex: String? = null) {
        val uri = Uri.parse("keepintl://meditation/detail").buildUpon()
                .appendQueryParameter("id", meditationId)
        userScheduleId?.let { uri.appendQueryParameter("userScheduleId", it) }
        scheduleDayIndex?.let { uri.appendQueryParameter("scheduleDayIndex", it) }
        SchemaRouter2.openSchema(context, uri.toString())
    }

    fun openMeditationList(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://meditation/list")
    }

    fun restartApp(context: Context) {
        // If the package has no launch intent, nothing happens.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(this)
        }
    }

    fun openAccount(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://account")
    }

    fun getFeedbackListUri(): String {
        return getBaseScheme() + "feedback/list"
    }

    fun getFeedbackDetailUri(): String {
        return getBaseScheme() + "feedback/detail"
    }

    private fun getBaseScheme(): String {
        // The yoga check comes first, so if both flags are set, the yoga scheme wins.
        return when {
            AppEnvironment.isYoga -> "keepyogaintl://"
            AppEnvironment.isWomen -> "womenfitness://"
            else -> "keepintl://"
        }
    }

    fun openArticle(context: Context, articleId: String) {
        val uri = Uri.parse("keepintl://article").buildUpon()
                .appendQueryParameter("id", articleId)
        SchemaRouter2.openSchema(context, uri.toString())
    }

    /**
     *  评论列表
     */
    fun buildCommentsUri(entryId: String, userId: String?): String {
        val builder = Uri.parse("keepintl://comments").buildUpon()
                .appendQueryParameter("entry_id", entryId)
        // A null or blank userId leaves the parameter out entirely.
        if (!userId.isNullOrBlank()) {
            builder.appendQueryParameter("userId", userId)
        }
        return builder.toString()
    }

    fun openComments(context: Context, entityId: String, userId: String?) {
        SchemaRouter2.openSchema(context, buildCommentsUri(entityId, userId))
    }

    // KeepCoin
    fun openCoins(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://coins/me")
    }

    /**
     * Returns true only when the user is logged out and an AccountService is available to start
     * login. If the user is logged out but no service is found, it returns false and the caller
     * goes ahead.
     */
    private fun redirectToLoginIfNeeded(context: Context): Boolean {
        if (!LoginChecker.isLoggedIn()) {
            KRouter.getService(AccountService::class.java)?.let {
                it.login(context)
                return true
            }
        }
        return false
    }

    fun openCalorieTab(context: Context) {
        SchemaRouter2.openSchema(context, "keepintl://calorie/tab")
    }

    fun buildUserUri(userId: String): String {
        // The id is joined onto the string as given, with no query encoding.
        return "keepintl://user?id=" + userId
    }

    fun openUser(context: Context, userId: String) {
        SchemaRouter2.openSchema(context, buildUserUri(userId))
    }
}
