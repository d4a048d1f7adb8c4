/*
 * Why a download task failed, in words the screen shows.
 */
package com.gartetro.keep.domain.download.task

class DownloadError(val errorMessage: String)
