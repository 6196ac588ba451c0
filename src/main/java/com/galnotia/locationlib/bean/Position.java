/*
 * A position fix on a map: coordinates, floor, the time it was made and the distance to the
 * nearest beacon that produced it.
 */
package com.galnotia.locationlib.bean;

public class Position {
    public String mapId;
    public double x;
    public double y;
    public int floorId;
    /**
     * Milliseconds since the epoch; a new Position is stamped with the time it is made, which the
     * timeout checks of the positioning compare.
     */
    public long time;
    public double distance;

    public Position() {
        this.time = System.currentTimeMillis();
    }
}
