/*
 * Response wrapper holding the list of cities returned by the server.
 */
package com.talvaro.arworld.preview.home.data.model.city

data class CityResp(
    val cities: ArrayList<City>
)
