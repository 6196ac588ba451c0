/*
 * Receives each position update with the compass azimuth and a status code: 0 a fix, 1 no usable
 * fix, 2 key mismatch, 3 map id mismatch, 4 no scans or stations, 5 station data unreadable.
 */
package com.galnotia.locationlib.ble;

import com.galnotia.locationlib.bean.Position;

public interface PositionListener2 {
    void onPositionChange(Position position, float azimuth, int code);
}
