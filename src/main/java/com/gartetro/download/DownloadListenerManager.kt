/*
 * Puts a forwarding DownloadListener4 between the download library and the real listener, reaching
 * the real listener only through a WeakReference. Each override passes its arguments unchanged to
 * whatever listener the reference still holds. Once that listener is collected, the wrapper turns
 * into a no-op. A string-keyed map of weakly held wrappers is kept in this singleton as shared
 * state.
 */
package com.gartetro.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 保存[DownloadListener4]的弱引用, 防止内存泄露.
 * 对 [DownloadListener4] 中每个 callback 函数都 赋予弱引用对象调用.(尽可能的释放外部对象)
 */
object DownloadListenerManager {

    /**
     * The library keeps a strong reference to this wrapper, but the wrapper never holds the real
     * listener strongly, so the library cannot keep it alive.
     */
    class InnerListener: DownloadListener4() {
        /**
         * While this is null or cleared, every override below drops the event without error.
         */
        private var listenerRef: WeakReference<DownloadListener4>? = null

        /**
         * The listener is read again on every access and never stored, so no strong reference
         * survives between callbacks.
         */
        private val listener: DownloadListener4?
            get() = listenerRef?.get()

        override fun a(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {
            // A listener collected mid-download stops getting events from the next callback on;
            // earlier calls are not replayed.
            listener?.a(task, blockIndex, info)
        }

        override fun a(
            task: DownloadTask?,
            cause: EndCause?,
            realCause: Exception?,
            model: Listener4Assist.Listener4Model
        ) {
            listener?.a(task, cause, realCause, model)
        }

        override fun a(task: DownloadTask?, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4Assist.Listener4Model) {
            listener?.a(task, info, fromBreakpoint, model)
        }

        override fun a(task: DownloadTask) {
            listener?.a(task)
        }

        override fun a(task: DownloadTask?, increaseBytes: Long) {
            listener?.a(task, increaseBytes)
        }

        override fun a(task: DownloadTask?, blockIndex: Int, currentOffset: Long) {
            listener?.a(task, blockIndex, currentOffset)
        }

        override fun a(
            task: DownloadTask,
            responseCode: Int,
            requestHeaderFields: MutableMap<String, MutableList<String>>
        ) {
            listener?.a(task, responseCode, requestHeaderFields)
        }

        override fun a(
            task: DownloadTask,
            responseCode: Int,
            blockCount: Int,
            responseHeaderFields: MutableMap<String, MutableList<String>>
        ) {
            listener?.a(task, responseCode, blockCount, responseHeaderFields)
        }
    }


    /**
     * Both the map values and the wrappers' targets are weak, so an entry can read null once its
     * wrapper has no other strong holder.
     */
    private val listenerMap = HashMap<String, WeakReference<InnerListener>>()



}
