/*
 * ObjectBox converter that stores a DownloadStatus as its Int type field, as BaseShowItem.status
 * declares.
 */
package com.talvaro.arworld.preview.home.data.model

import app.log.DownloadStatus
import io.objectbox.converter.PropertyConverter

class EzxrDownloadStatusConverter : PropertyConverter<DownloadStatus, Int> {
    override fun convertToDatabaseValue(entityProperty: DownloadStatus): Int {
        return entityProperty.type
    }

    override fun convertToEntityProperty(databaseValue: Int): DownloadStatus {
        // Reading defers to DownloadStatus.getDownloadStatus, so that method decides how unknown codes map.
        return DownloadStatus.getDownloadStatus(databaseValue)
    }
}
