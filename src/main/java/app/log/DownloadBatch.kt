/*
 * Downloads a list of URLs into matching directories as one batch and reports the batch's overall
 * state to a DownloadListener under its tag. start builds one a_2 per URL, keeps them in tasks,
 * and hands them to a p_2 built with callback. Every event comes back through callback, which
 * ignores any task whose m() is not that callback. The connected flag makes onConnected fire once,
 * and the finished flag lets at most one of completed, onError or onPaused fire. Progress is
 * recomputed from all tasks against totalSize.
 */
package app.log

import k4.a_2
import k4.l_2
import k4.p_2
import k4.v_2

class DownloadBatch(
    private var tag: String,
    private var totalSize: Int,
    private val urls: List<String>,
    private val dirPath: List<String>,
    private val listener: DownloadListener,
) {
    /**
     * Set by the first of these events: every task completing, an error, or a pause. Once it is
     * set, none of those three reports is sent again.
     */
    private var finished = false
    private var connected = false
    /**
     * Counts b events; completed fires only when this reaches urls.size.
     */
    private var completedCount = 0
    val tasks = mutableListOf<a_2>()

    fun start() {
        val queue = p_2(callback)
        // Indexing dirPath[it] means dirPath needs at least as many entries as urls. start only
        // appends to tasks and never clears it.
        urls.indices.forEach {
            val task = v_2.i().f(urls[it])
                .x(dirPath[it])
            tasks.add(task)
        }
        queue.i(1)
        queue.c(tasks)
        queue.q()
    }

    fun stop() {
        // Passes the same callback object that start gave to the p_2.
        v_2.i().x(callback)
    }

    private val callback = object : l_2 {
        override fun a(task: a_2) {
            if (task.m() != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status blockComplete", tag)
            }
        }

        override fun b(task: a_2) {
            if (task.m() != this) {
                return
            }
            // With 3 URLs, the third b event makes completedCount 3 and sends progress 100 and
            // then completed, unless an error or pause has already set finished.
            completedCount ++
            if (!finished && completedCount == urls.size) {
                finished = true
                listener.progress(tag, 100)
                listener.completed(tag)
            }
            DebugLog.debug(this, "%s, status completed", tag)
        }

        override fun c(task: a_2, etag: String, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
            if (task.m() != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status connected, "
                        + " soFarBytes: %d "
                        + " totalBytes: %d", tag, soFarBytes, totalBytes)
            }

            if (!connected) {
                connected = true
                listener.onConnected(tag)
            }
        }

        override fun d(task: a_2, e: Throwable) {
            if (task.m() != this) {
                return
            }
            if (!finished) {
                finished = true
                listener.onError(tag, e)
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status error", tag)
            }
        }

        override fun f(task: a_2, soFarBytes: Int, totalBytes: Int) {
            if (task.m() != this) {
                return
            }
            // A pause of any one task ends the batch's reports, and it is sent with percentage 0,
            // not the actual progress.
            if (!finished) {
                finished = true
                listener.onPaused(tag, 0)
            }

            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status paused, "
                        + " soFarBytes: %d" +
                        "totalBytes: %d", tag, soFarBytes, totalBytes)
            }
        }

        override fun g(task: a_2, soFarBytes: Int, totalBytes: Int) {
            if (task.m() != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status pending, "
                        + "soFarBytes: %d " +
                        "totalBytes: %d", tag, soFarBytes, totalBytes)
            }
        }

        override fun h(task: a_2, soFarBytes: Int, totalBytes: Int) {
            if (task.m() != this) {
                return
            }
            // Sums X() over every task, not only this one, then scales by totalSize. For example,
            // X() totals of 250 against a totalSize of 1000 give 250*100/1000 = 25. totalSize must
            // not be zero, since Long division by zero throws.
            var downloaded: Long = 0
            tasks.forEach {
                downloaded += it.X()
            }
            listener.progress(tag, (downloaded * 100 / totalSize).toInt())

            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status progress, "
                        + " soFarBytes: %d" +
                        "totalBytes: %d", tag, soFarBytes, totalBytes)
            }
        }

        override fun i(task: a_2, ex: Throwable, retryingTimes: Int, soFarBytes: Int) {
            if (task.m() != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status retry, "
                        + " soFarBytes: %d", tag, soFarBytes)
            }
        }

        override fun k(task: a_2) {
            if (task.m() != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status warn", tag)
            }
        }
    }
}
