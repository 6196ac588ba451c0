/*
 * Downloads a list of URLs into matching directories as one batch and reports the batch's overall
 * state to a DownloadListener under its tag. start builds one BaseDownloadTask per URL, keeps them in tasks,
 * and hands them to a FileDownloadQueueSet built with callback. Every event comes back through
 * callback, which ignores any task whose listener is not that callback. The connected flag makes onConnected fire once,
 * and the finished flag lets at most one of completed, onError or onPaused fire. Progress is
 * recomputed from all tasks against totalSize.
 */
package app.log

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import app.log.EzxrLogger as DebugLog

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
     * Counts completed events; completed fires only when this reaches urls.size.
     */
    private var completedCount = 0
    val tasks = mutableListOf<BaseDownloadTask>()

    fun start() {
        val queue = FileDownloadQueueSet(callback)
        // Indexing dirPath[it] means dirPath needs at least as many entries as urls. start only
        // appends to tasks and never clears it.
        urls.indices.forEach {
            val task = FileDownloader.getImpl().create(urls[it])
                .setPath(dirPath[it])
            tasks.add(task)
        }
        queue.setAutoRetryTimes(1)
        queue.downloadTogether(tasks)
        queue.start()
    }

    fun stop() {
        // Passes the same callback object that start gave to the FileDownloadQueueSet.
        FileDownloader.getImpl().pause(callback)
    }

    private val callback = object : FileDownloadListener() {
        override fun blockComplete(task: BaseDownloadTask) {
            if (task.listener != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status blockComplete", tag)
            }
        }

        override fun completed(task: BaseDownloadTask) {
            if (task.listener != this) {
                return
            }
            // With 3 URLs, the third completed event makes completedCount 3 and sends progress 100 and
            // then completed, unless an error or pause has already set finished.
            completedCount ++
            if (!finished && completedCount == urls.size) {
                finished = true
                listener.progress(tag, 100)
                listener.completed(tag)
            }
            DebugLog.debug(this, "%s, status completed", tag)
        }

        override fun connected(task: BaseDownloadTask, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
            if (task.listener != this) {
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

        override fun error(task: BaseDownloadTask, e: Throwable) {
            if (task.listener != this) {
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

        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            if (task.listener != this) {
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

        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            if (task.listener != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status pending, "
                        + "soFarBytes: %d " +
                        "totalBytes: %d", tag, soFarBytes, totalBytes)
            }
        }

        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            if (task.listener != this) {
                return
            }
            // Sums the bytes so far over every task, not only this one, then scales by totalSize. For example,
            // totals of 250 against a totalSize of 1000 give 250*100/1000 = 25. totalSize must
            // not be zero, since Long division by zero throws.
            var downloaded: Long = 0
            tasks.forEach {
                downloaded += it.smallFileSoFarBytes
            }
            listener.progress(tag, (downloaded * 100 / totalSize).toInt())

            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status progress, "
                        + " soFarBytes: %d" +
                        "totalBytes: %d", tag, soFarBytes, totalBytes)
            }
        }

        override fun retry(task: BaseDownloadTask, ex: Throwable, retryingTimes: Int, soFarBytes: Int) {
            if (task.listener != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status retry, "
                        + " soFarBytes: %d", tag, soFarBytes)
            }
        }

        override fun warn(task: BaseDownloadTask) {
            if (task.listener != this) {
                return
            }
            if (DebugLog.isEnabled()) {
                DebugLog.debug(this, "%s, status warn", tag)
            }
        }
    }
}
