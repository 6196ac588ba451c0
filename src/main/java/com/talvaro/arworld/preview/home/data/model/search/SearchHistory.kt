/*
 * ObjectBox entity that stores a whole history list in one row, as JSON, through HistoryConverter.
 */
package com.talvaro.arworld.preview.home.data.model.search

import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.ArrayList

@Entity
data class SearchHistory (
    @Id var id: Long = 0,
    @Convert(converter = HistoryConverter::class, dbType = String::class)
    val hisList : ArrayList<String>?
)
