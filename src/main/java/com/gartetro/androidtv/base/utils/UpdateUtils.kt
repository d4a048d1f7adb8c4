/*
 * Runs version-upgrade housekeeping. When the installed version code is higher than the stored
 * one, it clears the settings' refresh flag and commits it. Until the music store is marked
 * migrated, a background check looks for two default training music files in the train music
 * directory. The current version code is always written back afterwards, so the next call finds no
 * pending update.
 */
package com.gartetro.androidtv.base.utils

import android.content.Context
import com.gartetro.keep.common.utils.AsyncTaskRunner
import com.gartetro.keep.data.preference.DataComponent
import com.gartetro.keep.domain.utils.AppVersionProvider
import com.gartetro.keep.domain.utils.file.ResourceChecker
import com.gartetro.keep.domain.utils.file.ResourcePaths

/**
 * 处理版本更新
 *
 */
object UpdateUtils {
    fun updateTrainMusic(context: Context) {
        // This check must run before the version store is overwritten at the end of the method, or
        // it would always be false.
        if (isUpdateNeeded(context)) {
            val settings = DataComponent.instance.settings
            settings.refreshRequired = false

            DataComponent.instance.settings.commit()

            saveVersion()
        }
        if (!DataComponent.instance.musicStore.isMigrated) {
            moveDefaultTrainMusicToSD(context)
        }

        DataComponent.instance.versionStore.setVersion(AppVersionProvider.getVersionCode(context))
        DataComponent.instance.versionStore.commit()
    }

    private fun saveVersion() {
        // only reads the stored version code
        DataComponent.instance.versionStore.version
    }

    private fun moveDefaultTrainMusicToSD(context: Context) {
        AsyncTaskRunner.runInBackground {
            if (checkResourceExists(context, "5abf7f861dc4fcae36f570f8.mp3") && checkResourceExists(context,
                    "5abf7f861dc4fcae36f570bb.mp3")) {
                // The flag is set only when both files exist, and it is set on the main thread. If
                // either file is missing, the check runs again on the next call.
                AsyncTaskRunner.runOnMainThread {
                    DataComponent.instance.musicStore.setMigrated(true)
                    DataComponent.instance.musicStore.commit()
                }
            }
        }
    }

    private fun checkResourceExists(context: Context, fileName: String): Boolean {
        return ResourceChecker.checkFile(fileName, ResourcePaths.TRAIN_MUSIC_DIR, context)
    }

    private fun isUpdateNeeded(context: Context): Boolean {
        val oldVersion = DataComponent.instance.versionStore.version
        // The comparison is strict: stored 30 and installed 31 gives true, while an equal or lower
        // installed code gives false.
        return AppVersionProvider.getVersionCode(context) > oldVersion
    }
}
