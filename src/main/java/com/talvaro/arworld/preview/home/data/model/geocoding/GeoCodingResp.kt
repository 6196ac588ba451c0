/*
 * Response model carrying just one field, the city string.
 */
package com.talvaro.arworld.preview.home.data.model.geocoding

data class GeoCodingResp(val city: String)
