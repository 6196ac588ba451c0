/*
 * Callbacks, each given a batch tag, through which DownloadBatch reports connection, progress,
 * pause, error and completion.
 */
package app.log

interface DownloadListener {
    // 出错
    fun onError(tag: String, e: Throwable?)

    // 暂停
    fun onPaused(tag: String, percentage: Int)

    // 已连接
    fun onConnected(tag: String)

    // 完成
    fun completed(tag: String)

    fun progress(tag: String, percentage: Int)
}
