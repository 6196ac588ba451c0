/*
 * Holds process-wide session values in one object: last location, current and selected city names,
 * and a time offset. Each is written by its setter and read through getters that return an empty
 * string or zero while unset.
 */
package app.core

import android.location.Location
import app.imagecache.LoginSessionRepository
import com.talvaro.arworld.preview.home.data.model.city.City
import com.talvaro.arworld.preview.http.base.ClientInfo

object AppState {
    private var lastLocation: Location? = null
    private var currentCityName: String = ""
    private var selectedCityName: String = ""
    private var timeDeltaMs = 0L

    val defaultClientInfo: ClientInfo get() = ClientInfo()
    val defaultValue: String get() = ""

    /**
     * Reads the current user's token on every access, so it follows session changes, and it is
     * empty when no user is present.
     */
    val token: String get() = LoginSessionRepository.currentUser()?.token ?: defaultValue

    /**
     * The current user's URS token, read the same way as token.
     */
    val ursToken: String get() = LoginSessionRepository.currentUser()?.ursToke ?: defaultValue

    val longitude: String get() = lastLocation?.longitude?.toString() ?: defaultValue

    val latitude: String get() = lastLocation?.latitude?.toString() ?: defaultValue

    val accuracy: Float get() = lastLocation?.accuracy ?: 0f

    /**
     * Returns 0 while no location is stored, since latitude is then the empty default, and 2 once
     * any location has been set.
     */
    val locationState: Int get() = if (latitude == defaultValue) 0 else 2
    val timeDelta: Long get() = timeDeltaMs
    val currentCity: String get() = currentCityName
    val selectedCity: String get() = selectedCityName

    fun setTimeDelta(delta : Long) {
        timeDeltaMs = delta
    }

    fun setLocation(location: Location) {
        lastLocation = location
    }

    fun setCurrentCity( city : String) {
        currentCityName = city
    }

    fun setSelectedCityName(city : String) {
        selectedCityName = city
    }

    /**
     * Writes the same field as setSelectedCityName, taking the name from the City.
     */
    fun setSelectedCity(city: City) {
        selectedCityName = city.name
    }
}
