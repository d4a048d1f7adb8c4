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

        fun attach(listener: DownloadListener4) {
            listenerRef = WeakReference(listener)
        }

        override fun blockEnd(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {
            // A listener collected mid-download stops getting events from the next callback on;
            // earlier calls are not replayed.
            listener?.blockEnd(task, blockIndex, info)
        }

        override fun taskEnd(
            task: DownloadTask?,
            cause: EndCause?,
            realCause: Exception?,
            model: Listener4Assist.Listener4Model
        ) {
            listener?.taskEnd(task, cause, realCause, model)
        }

        override fun infoReady(task: DownloadTask?, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4Assist.Listener4Model) {
            listener?.infoReady(task, info, fromBreakpoint, model)
        }

        override fun taskStart(task: DownloadTask) {
            listener?.taskStart(task)
        }

        override fun progress(task: DownloadTask?, increaseBytes: Long) {
            listener?.progress(task, increaseBytes)
        }

        override fun progressBlock(task: DownloadTask?, blockIndex: Int, currentOffset: Long) {
            listener?.progressBlock(task, blockIndex, currentOffset)
        }

        override fun connectStart(
            task: DownloadTask,
            responseCode: Int,
            requestHeaderFields: MutableMap<String, MutableList<String>>
        ) {
            listener?.connectStart(task, responseCode, requestHeaderFields)
        }

        override fun connectEnd(
            task: DownloadTask,
            responseCode: Int,
            blockCount: Int,
            responseHeaderFields: MutableMap<String, MutableList<String>>
        ) {
            listener?.connectEnd(task, responseCode, blockCount, responseHeaderFields)
        }
    }


    /**
     * Both the map values and the wrappers' targets are weak, so an entry can read null once its
     * wrapper has no other strong holder.
     */
    private val listenerMap = HashMap<String, WeakReference<InnerListener>>()

    /** The wrapper of this listener: the one still held for it, or a new one. */
    fun wrap(listener: DownloadListener4): InnerListener {
        val key = System.identityHashCode(listener).toString()
        listenerMap[key]?.get()?.let { return it }
        val inner = InnerListener()
        inner.attach(listener)
        listenerMap[key] = WeakReference(inner)
        return inner
    }
}
