/*
 * Holds the latest heading reading and the Android orientation sensor it comes from; its event
 * listener writes the azimuth and notifies the direction listener.
 */
package app.locate;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galnotia.locationlib.ble.DirectionListener;

public final class CompassSensor {
    public float azimuth;
    public DirectionListener directionListener;
    public SensorEventListener sensorListener = new CompassEventListener(this);
    public SensorManager sensorManager;
    public Sensor sensor;

    public CompassSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        // With a null manager the sensor field stays null.
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
    }
}
