/*
 * Latitude and longitude pair made Parcelable through Parcelize so it can be put in an Intent or
 * Bundle.
 */
package com.talvaro.arworld.preview.home.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GeoPosition(val latitude:Double,val longitude:Double) : Parcelable
