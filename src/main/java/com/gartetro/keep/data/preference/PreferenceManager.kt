/*
 * Gives each preference area one store, created on first access from the context saved by init and
 * then cached for the process. init must run before any store other than bodyDataProvider is first
 * read, because each lazy block reads the lateinit context, which throws if it is still unset.
 * clearAll empties fifteen of the eighteen stores. It leaves notificationDataProvider,
 * proxyDataProvider and bodyDataProvider as they are.
 */
package com.gartetro.keep.data.preference

import android.annotation.SuppressLint
import android.content.Context
import com.gartetro.keep.data.preference.store.ActionTrainingDataProvider
import com.gartetro.keep.data.preference.store.ActivityDataProvider
import com.gartetro.keep.data.preference.store.CommentaryDataProvider
import com.gartetro.keep.data.preference.store.CommonConfigStore
import com.gartetro.keep.data.preference.store.FitnessConfigStore
import com.gartetro.keep.data.preference.store.LocalPushConfigProvider
import com.gartetro.keep.data.preference.store.MultiUserDataProvider
import com.gartetro.keep.data.preference.store.NotificationDataProvider
import com.gartetro.keep.data.preference.provider.NotDeleteWhenLogoutDataProvider
import com.gartetro.keep.data.preference.store.ScheduleProvider
import com.gartetro.keep.data.preference.provider.SettingsDataProvider
import com.gartetro.keep.data.preference.store.SystemDataProvider
import com.gartetro.keep.data.preference.store.TempDataProvider
import com.gartetro.keep.data.preference.store.TrainDataProvider
import com.gartetro.keep.data.preference.store.TrainOfflineProvider
import com.gartetro.keep.data.preference.store.UserInfoDataProvider
import com.gartetro.keep.data.preference.store.UserLocalSettingDataProvider
import com.calnozo.preference.PreferenceInitializer
import com.calnozo.preference.provider.BodyDataSharePreferences

/**
 * The object keeps a Context in a static field for the whole process; init stores only the
 * application context, never the caller's own context.
 */
@SuppressLint("StaticFieldLeak")
object PreferenceManager {

    /**
     * Set only by init; every lazy block below except bodyDataProvider reads it.
     */
    private lateinit var context: Context

    val settingsDataProvider: SettingsDataProvider by lazy { SettingsDataProvider(context) }

    val userInfoDataProvider: UserInfoDataProvider by lazy { UserInfoDataProvider(context) }

    val systemDataProvider: SystemDataProvider by lazy { SystemDataProvider(context) }

    val trainDataProvider: TrainDataProvider by lazy { TrainDataProvider(context) }

    val userLocalSettingDataProvider: UserLocalSettingDataProvider by lazy { UserLocalSettingDataProvider(context) }

    val commentaryDataProvider: CommentaryDataProvider by lazy { CommentaryDataProvider(context) }

    val notDeleteWhenLogoutDataProvider: NotDeleteWhenLogoutDataProvider by lazy {
        NotDeleteWhenLogoutDataProvider(context)
    }

    val commonConfigProvider: CommonConfigStore by lazy { CommonConfigStore(context) }

    val localPushConfigProvider: LocalPushConfigProvider by lazy {
        LocalPushConfigProvider(context)
    }

    val trainOfflineProvider: TrainOfflineProvider by lazy {
        TrainOfflineProvider(context)
    }

    val tempDataProvider: TempDataProvider by lazy {
        TempDataProvider(context)
    }

    val actionTrainingDataProvider: ActionTrainingDataProvider by lazy {
        ActionTrainingDataProvider(context)
    }

    val scheduleProvider: ScheduleProvider by lazy {
        ScheduleProvider(context)
    }

    val multiUserProvider: MultiUserDataProvider by lazy {
        MultiUserDataProvider(context)
    }

    val activityDataProvider: ActivityDataProvider by lazy {
        ActivityDataProvider(context)
    }

    val notificationDataProvider: NotificationDataProvider by lazy {
        NotificationDataProvider(context)
    }

    /**
     * The HTTP proxy settings of debug builds.
     */
    val proxyDataProvider: FitnessConfigStore by lazy {
        FitnessConfigStore(context)
    }

    /**
     * Built without the context field, so reading it does not require init to have stored a
     * context.
     */
    val bodyDataProvider: BodyDataSharePreferences by lazy {
        BodyDataSharePreferences()
    }

    /**
     * Calling init again replaces the stored context, but stores already created keep the context
     * they were built with, since each lazy value is cached.
     */
    fun init(context: Context) {
        this.context = context.applicationContext
        PreferenceInitializer.init(context.applicationContext, PreferenceInitCallback())
    }

    /**
     * Touching each property creates that store if it does not exist yet, so this builds all
     * fifteen stores and needs init to have run first. The user info store is emptied through
     * clearUserInfo rather than clear.
     */
    fun clearAll() {
        settingsDataProvider.clear()
        userInfoDataProvider.clearUserInfo()
        systemDataProvider.clear()
        trainDataProvider.clear()
        userLocalSettingDataProvider.clear()
        commentaryDataProvider.clear()
        notDeleteWhenLogoutDataProvider.clear()
        commonConfigProvider.clear()
        localPushConfigProvider.clear()
        trainOfflineProvider.clear()
        tempDataProvider.clear()
        actionTrainingDataProvider.clear()
        scheduleProvider.clear()
        multiUserProvider.clear()
        activityDataProvider.clear()
    }
}
