/*
 * These are the states Downloader writes to each child record and later reads back from the
 * aggregate DownloadInfo.
 */
package com.gartetro.download

/**
 * 下载状态
 * - Idle 闲置状态
 * - Running 进行状态
 * - Abort 下载异常中断等状态
 * - Completed 下载完成
 */
enum class DownloadStatus {
    Idle, Running, Abort, Completed
}
