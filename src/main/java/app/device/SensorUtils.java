/*
 * Compass that turns sensor events into a heading in degrees, corrected from magnetic to true
 * north using the declination at the last known location. The constructor starts a PositionSensor
 * whose callbacks build a GeomagneticField. startListening registers either the rotation vector
 * sensor or the legacy orientation sensor. onSensorChanged then computes the heading, adds the
 * declination, stores it in the shared OrientationData and notifies the listener. No heading is
 * published until a location has arrived, and the rotation arrays are static, so all instances
 * share them.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * 指南针：提供最新的 Heading，以正北为 0 度，顺时针递增
 */
public class SensorUtils implements SensorEventListener,PositionSensor.LocationListener {
    public static final String TAG ="SensorUtil";

    /**
     * 直接用事件数据计算旋转矩阵失败后置为 true，之后只取旋转向量的前 4 个分量
     */
    public static boolean rotationVectorFallback = false;

    /**
     * 4x4 rotation matrix filled from the rotation vector and read by computeOrientation.
     */
    public static float[] rotationMatrix = new float[16];

    /**
     * Holds the matrix after remapping to the display rotation, before the angles are read.
     */
    public static float[] remappedMatrix = new float[16];

    /**
     * Azimuth, pitch and roll in radians from SensorManager.getOrientation; only index 0 is used,
     * as the heading.
     */
    public static float[] orientationAngles = new float[3];

    /**
     * The first four rotation-vector components, copied here when the full event array is
     * rejected.
     */
    public static float[] rotationVector = new float[4];

    public Context context;

    public GeomagneticField geomagneticField;

    public SensorManager sensorManager;
    /**
     * 最新的传感器回调
     */
    public OrientationData orientationData = new OrientationData();
    public OrientationListener listener;
    /**
     * Each new object starts with this field null, so the constructor creates a fresh
     * PositionSensor every time.
     */
    public volatile PositionSensor locationProvider;

    @SuppressLint("MissingPermission")
    public SensorUtils(Context context, OrientationListener listener) {
        this.context = context;
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (locationProvider == null) {
            locationProvider = new PositionSensor();
        }
        // Location updates begin immediately, independent of startListening, so the declination
        // can be ready before the sensors report.
        locationProvider.start(context, this);
    }

    public final void registerSensors() {
        boolean supportsRV = hasRotationVectorSensor(context);
        if (supportsRV) {
            // 16000 is the sampling period in microseconds, i.e. 16 ms. The rotation vector sensor
            // is preferred over the deprecated orientation sensor.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
                    , 16000);
        } else {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor == null) {
                // With neither sensor present nothing is registered, and no heading is ever
                // produced.
                return;
            }
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }


    /**
     * Remaps the device axes to match how the screen is turned, so the azimuth follows the top of
     * the display. Rotations not listed use the matrix unmapped, and the results always land in
     * orientationAngles.
     */
    public final void computeOrientation(int displayRotation) {
        switch (displayRotation) {
            case Surface.ROTATION_90: {
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_X, remappedMatrix);
                SensorManager.getOrientation(remappedMatrix, orientationAngles);
                break;
            }
            case Surface.ROTATION_270: {
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_X, remappedMatrix);
                SensorManager.getOrientation(remappedMatrix, orientationAngles);
                break;
            }
            case Surface.ROTATION_180: {
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X,
                        SensorManager.AXIS_MINUS_Y, remappedMatrix);
                SensorManager.getOrientation(remappedMatrix, orientationAngles);
                break;
            }
            case Surface.ROTATION_0:
                // fall thru
            default: {
                SensorManager.getOrientation(rotationMatrix, orientationAngles);
                break;
            }
        }
    }

    public void onLocationUpdate(final Location location) {
        updateGeomagneticField(location);
    }

    @Override
    public void onLocationChanged(Location location, OrientationData data) {
        updateGeomagneticField(location);
    }

    public final void updateRotationVector(float[] values) {
        // Copies exactly four values; an array shorter than four throws
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(values, 0, rotationVector, 0, 4);
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
    }

    public final boolean hasRotationVectorSensor(Context context) {
        final SensorManager sm = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        return sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public OrientationData getOrientationData() {
        return orientationData;
    }

    @Override
    public void getLastKnownLocation(Location location) {
        updateGeomagneticField(location);
    }

    /**
     * Location time is in milliseconds since the epoch, as GeomagneticField expects. A null
     * location keeps the previous field.
     */
    public final void updateGeomagneticField(final Location location) {
        if (location == null) {
            return;
        }
        geomagneticField = new GeomagneticField(
                (float) location.getLatitude(),
                (float) location.getLongitude(),
                (float) location.getAltitude(),
                location.getTime()
        );

    }

    /**
     * Unregisters only this sensor listener; the PositionSensor started in the constructor is not
     * touched here.
     */
    public void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 用户在开始权限之后再调用该方法才会生效
     */
    public void startListening() {
        // Without fine location permission the sensors stay unregistered and a toast asks the user
        // to grant it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            registerSensors();
        } else {
            Toast.makeText(context, "需要开启定位权限", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The heading accuracy stays -1 for the orientation sensor, because only the rotation
        // vector branch sets it.
        double temp_heading = -1;
        double temp_accuracy = -1;
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION: {
                temp_heading = sensorEvent.values[0];
                break;
            }
            case Sensor.TYPE_ROTATION_VECTOR: {
                if (!rotationVectorFallback) {
                    try {
                        // The whole event array is tried first. If the platform rejects it, the
                        // static flag switches every later event, in every instance, to the
                        // four-component copy.
                        SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
                    } catch (IllegalArgumentException e) {
                        // 只取前 4 个分量重新计算
                        rotationVectorFallback = true;
                        updateRotationVector(sensorEvent.values);
                    }
                } else {
                    updateRotationVector(sensorEvent.values);
                }
                Context context = this.context;
                DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                // Without a default display the angles from the previous event are reused.
                if (dm.getDisplay(Display.DEFAULT_DISPLAY) != null) {
                    computeOrientation(dm.getDisplay(Display.DEFAULT_DISPLAY).getRotation());
                }
                // The azimuth is converted from radians to degrees. The heading accuracy is read
                // from element 4 of the event's values, when the event has one.
                temp_heading = Math.toDegrees(orientationAngles[0]);
                if (sensorEvent.values.length > 4) {
                    temp_accuracy = sensorEvent.values[4];
                }
                break;
            }
            default: {
                return;
            }
        }

        // Events that arrive before the first location are dropped.
        if (geomagneticField == null) {
            return;
        } else {
            temp_heading += geomagneticField.getDeclination();

            // The declination is added in degrees, and the sum is then passed through
            // TabFragmentFactory.normalize with 360.
            double heading = TabFragmentFactory.normalize((float) temp_heading, 360);
            // The same OrientationData object is updated and passed on every event, so a listener
            // that keeps it should clone it.
            OrientationData.setTimestamp(orientationData, System.currentTimeMillis());
            OrientationData.setHeading(orientationData, heading);
            OrientationData.setHeadingAccuracy(orientationData, temp_accuracy);
            if (listener != null) {
                listener.onOrientationChanged(orientationData);
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    /**
     * Mutable record of the latest heading in degrees, its accuracy, and wall-clock time in
     * milliseconds. clone makes a shallow copy, which is enough because all fields are primitives.
     */
    public static class OrientationData implements Cloneable {
        /**
         * 方向， 0 度代表北方，90度代表东方
         */
        public double heading;

        public double headingAccuracy = -1;

        public long timestamp;

        @Override
        public OrientationData clone() {
            try {
                return (OrientationData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError();
            }
        }

        public long getTimestamp() {
            return timestamp;
        }

        public double getHeadingAccuracy() {
            return headingAccuracy;
        }

        public double getHeading() {
            return heading;
        }

        /**
         * Static setters that write the field and return the value they assigned.
         */
        public static long setTimestamp(OrientationData data, long timestamp) {
            data.timestamp = timestamp;
            return timestamp;
        }

        public static double setHeadingAccuracy(OrientationData data, double headingAccuracy) {
            data.headingAccuracy = headingAccuracy;
            return headingAccuracy;
        }

        public static double setHeading(OrientationData data, double heading) {
            data.heading = heading;
            return heading;
        }
    }

    public interface OrientationListener {
        void onOrientationChanged(OrientationData s);
    }


}
