/*
 * A beacon installed on a map: its identity, floor and coordinates, an RSSI calibration offset,
 * and the last few signal readings, from which getdistance estimates how far away it is.
 */
package com.galnotia.locationlib.bean;

import java.util.LinkedList;

public class BeaconStation {
    /**
     * Signal strength in dBm at one metre, and the path loss exponent of the distance model.
     */
    public static final double TX_POWER = -59;
    public static final double PATH_LOSS = 2;
    public String mapId;
    public int major;
    public int minor;
    public int floorId;
    public int rssioffset;
    public double x;
    public double y;
    private final LinkedList<Integer> rssiChain = new LinkedList<Integer>();

    /**
     * Keeps the last chainSize readings; 0 records a batch in which the beacon was not usable.
     */
    public synchronized void pushRssi(int rssi, int chainSize) {
        rssiChain.addLast(rssi);
        while (rssiChain.size() > Math.max(chainSize, 1)) {
            rssiChain.removeFirst();
        }
    }

    /**
     * Distance in metres from the mean of the kept nonzero readings plus rssioffset, by the
     * log-distance model; 0 when no reading is kept.
     */
    public synchronized float getdistance() {
        int sum = 0;
        int count = 0;
        for (int rssi : rssiChain) {
            if (rssi != 0) {
                sum += rssi;
                count++;
            }
        }
        if (count == 0) {
            return 0;
        }
        double rssi = (double) sum / count + rssioffset;
        return (float) Math.pow(10, (TX_POWER - rssi) / (10 * PATH_LOSS));
    }
}
