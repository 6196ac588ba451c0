/*
 * Follows the device's location through the enabled providers and passes each fix to a listener
 * together with the compass's latest orientation. The last known fix is handed over first, through
 * getLastKnownLocation. requestUpdates registers again with the same settings, and stop ends the
 * updates. LocationListener and PositionListener are one listener under the names its users give
 * it.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.location.LocationManagerCompat;

import java.util.List;

public class PositionSensor implements android.location.LocationListener {
    public interface LocationListener {
        void onLocationChanged(Location location, SensorUtils.OrientationData data);

        void getLastKnownLocation(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    public interface PositionListener extends LocationListener {
    }

    private LocationManager manager;
    private LocationListener listener;
    private SensorUtils compass;
    private long minTimeMs;
    private long minDistance;

    public static boolean isLocationEnabled(Context context) {
        return LocationManagerCompat.isLocationEnabled(
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public void start(Context context, LocationListener listener) {
        startLocationUpdates(context, 2000L, 1L, listener, null);
    }

    public void startLocationUpdates(Context context, long minTimeMs, long minDistance,
                                     LocationListener listener, SensorUtils compass) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        this.compass = compass;
        this.minTimeMs = minTimeMs;
        this.minDistance = minDistance;
        requestUpdates();
    }

    /**
     * Does nothing without a location permission, so callers may start it before the grant and
     * call this again afterwards.
     */
    @SuppressLint("MissingPermission")
    public void requestUpdates() {
        if (manager == null) {
            return;
        }
        try {
            Location last = null;
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                manager.requestLocationUpdates(provider, minTimeMs, minDistance, this, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                listener.getLastKnownLocation(last);
            }
        } catch (SecurityException e) {
            Logger.warn("PositionSensor", "no location permission: " + e.getMessage());
        }
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChanged(location, compass == null ? null : compass.getOrientationData());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        listener.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
