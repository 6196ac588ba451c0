/*
 * Receives each compass azimuth in degrees.
 */
package com.galnotia.locationlib.ble;

public interface DirectionListener {
    void getDirection(float azimuth);
}
