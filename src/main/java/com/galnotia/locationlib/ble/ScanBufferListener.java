/*
 * Receives every raw scan batch before it is used for positioning.
 */
package com.galnotia.locationlib.ble;

import com.galnotia.locationlib.bean.ScanData;

import java.util.List;

public interface ScanBufferListener {
    void getScanBuffer(List<ScanData> scans);
}
