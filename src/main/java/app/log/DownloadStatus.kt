/*
 * Download states, each with an integer code, plus a lookup from a code back to its state.
 */
package app.log

enum class DownloadStatus(val type: Int) {
    // 重新下载
    RE_DOWNLOAD(0),

    // 已下载
    DOWNLOADED(1),

    // 需要下载
    NEED_UPDATE(2),

    // 下载中
    DOWNLOADING(3),

    // 下载失败
    DOWNLOAD_FAILED(4),

    // 过期
    OUT_OF_DATE(5),

    // 需要更新
    NEED_UPDATING(6),

    // 正在压缩
    ZIPPING (7);

    companion object {
        fun getDownloadStatus(type: Int): DownloadStatus {
            // Codes 0 through 7 map to their constants. Any other code, such as 8 or -1, falls
            // back to RE_DOWNLOAD instead of throwing.
            return when(type) {
                0 -> RE_DOWNLOAD
                1 -> DOWNLOADED
                2 -> NEED_UPDATE
                3 -> DOWNLOADING
                4 -> DOWNLOAD_FAILED
                5 -> OUT_OF_DATE
                6 -> NEED_UPDATING
                7 -> ZIPPING
                else -> RE_DOWNLOAD
            }
        }
    }
}
