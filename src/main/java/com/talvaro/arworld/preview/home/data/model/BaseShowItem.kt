/*
 * Base class for list items: download status, progress, origin and tip come through the
 * constructor, while groupId, itemType, source and showDistance are body properties with defaults.
 */
package com.talvaro.arworld.preview.home.data.model

import app.log.DownloadStatus
import com.talvaro.arworld.preview.http.base.ModuleFrom
import io.objectbox.annotation.BaseEntity
import io.objectbox.annotation.Transient
import io.objectbox.annotation.Convert

@BaseEntity
open class BaseShowItem(
    @Convert(converter = EzxrDownloadStatusConverter::class, dbType = Int::class)
    var status: DownloadStatus = DownloadStatus.RE_DOWNLOAD,
    var progress: Int = 0,
    var from: Int = ModuleFrom.HOME.from,
    var downloadTip: String? = null
) {
    @Transient
    var groupId: Long = 0L

    @Transient
    var itemType: Int = 0

    @Transient
    var source: Int = 0

    @Transient
    var showDistance: Boolean = true
}
