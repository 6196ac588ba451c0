/*
 * One iBeacon sighting: the beacon's UUID, device name and address, major and minor, the signal
 * strength in dBm and the battery level in percent when the advertisement carries it.
 */
package com.galnotia.locationlib.bean;

public class ScanData {
    public String UUID;
    public String name;
    public String address;
    public int major;
    public int minor;
    public int rssi;
    public int battery;
}
