/*
 * The TV program's downloads: okdownload takes the application context from its provider
 * (OkDownloadProvider in the manifest), and init makes the download directory of FileDirs, so it
 * must run after FileDirs.init; clearAll empties it.
 */
package com.gartetro.keep.domain.download

import android.content.Context
import com.gartetro.keep.domain.utils.file.FileDirs
import com.gartetro.keep.domain.utils.file.FileUtils
import java.io.File

object DownloadManager {

    fun init(context: Context) {
        FileUtils.ensureDirectory(FileDirs.downloadDir)
    }

    fun clearAll() {
        FileUtils.clearDirectory(File(FileDirs.downloadDir))
    }

}
