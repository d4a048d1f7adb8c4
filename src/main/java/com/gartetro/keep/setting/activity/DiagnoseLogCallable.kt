package com.gartetro.keep.setting.activity

import com.gartetro.keep.domain.utils.file.FileUtils
import java.util.concurrent.Callable

/**
 * Writes the diagnosis log to the file; the result tells whether the write succeeded.
 */
class DiagnoseLogCallable(private val log: String, private val filePath: String) : Callable<Boolean> {
    override fun call(): Boolean = FileUtils.writeText(log, filePath)
}
