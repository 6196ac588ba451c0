/*
 * Base class for list items: download status, progress, origin and tip come through the
 * constructor, while groupId, itemType, source and showDistance are body properties with defaults.
 */
package com.talvaro.arworld.preview.home.data.model

import app.log.DownloadStatus
import com.talvaro.arworld.preview.http.base.ModuleFrom
import hg.b_2
import hg.p_2
import io.objectbox.annotation.Convert

@b_2
open class BaseShowItem(
    @Convert(converter = EzxrDownloadStatusConverter::class, dbType = Int::class)
    var status: DownloadStatus = DownloadStatus.RE_DOWNLOAD,
    var progress: Int = 0,
    var from: Int = ModuleFrom.HOME.from,
    var downloadTip: String? = null
) {
    @p_2
    var groupId: Long = 0L

    @p_2
    var itemType: Int = 0

    @p_2
    var source: Int = 0

    @p_2
    var showDistance: Boolean = true
}
