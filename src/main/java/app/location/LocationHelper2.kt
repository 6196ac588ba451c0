/*
 * Gives the device's position. requestLocation answers at once with the best last known fix, or
 * null, and asks the enabled providers for a fresh one, which reaches the callback once, on the
 * main thread; a request that gets no fix in FIX_TIMEOUT_MS stops listening. Without a location
 * permission it reports onPermissionDenied, and with every provider off onLocationUnavailable,
 * and then it returns null.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.talvaro.arworld.preview.PreviewApplication

object LocationHelper2 {
    /** As long as LocationManager.getCurrentLocation waits for a fix. */
    private const val FIX_TIMEOUT_MS = 30_000L

    interface LocationCallback {
        fun onLocationReceived(location: Location)
        fun onPermissionDenied()
        fun onLocationUnavailable()
    }

    fun isLocationEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @SuppressLint("MissingPermission")
    fun requestLocation(callback: LocationCallback): Location? {
        val context = PreviewApplication.application!!
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionDenied()
            return null
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
        if (providers.isEmpty()) {
            callback.onLocationUnavailable()
            return null
        }
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                manager.removeUpdates(this)
                callback.onLocationReceived(location)
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
        }
        providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
        Handler(Looper.getMainLooper()).postDelayed({ manager.removeUpdates(listener) }, FIX_TIMEOUT_MS)
        return providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
