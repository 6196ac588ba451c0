/*
 * Receives orientation sensor events, copies the first value into the compass sensor's azimuth,
 * then pushes it to the direction listener if one is set.
 */
package app.locate;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class CompassEventListener implements SensorEventListener {
    public CompassSensor compassSensor;

    public CompassEventListener(CompassSensor c) {
        this.compassSensor = c;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // For the orientation sensor, values[0] is the azimuth in degrees.
        this.compassSensor.azimuth = event.values[0];
        if (this.compassSensor.directionListener != null) {
            this.compassSensor.directionListener.getDirection(this.compassSensor.azimuth);
        }
    }
}
