/*
 * Receives position updates unpacked into coordinates, floor, azimuth, status code (as in
 * PositionListener2) and the distance to the nearest beacon.
 */
package com.galnotia.locationlib.ble;

public interface PositionListener {
    void onPositionChange(double x, double y, int floorId, float azimuth, int code, double distance);
}
