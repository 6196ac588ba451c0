/*
 * A geographic point, as a route's centroid comes from the server and goes into its table.
 */
package geo;

import java.io.Serializable;

public class GeoPoint implements Serializable {
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
