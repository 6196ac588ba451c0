/*
 * Parcelable label that pairs a nullable numeric id with a display name.
 */
package com.talvaro.arworld.preview.home.data.model.label

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Label (
    val labelId : Long?,
    val labelName : String
): Parcelable
