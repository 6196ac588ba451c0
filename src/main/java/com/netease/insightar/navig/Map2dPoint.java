/*
 * A start or end point for the 2D navigator: floor id with longitude and latitude
 * (geoCoordinates[0] and [1]).
 */
package com.netease.insightar.navig;

public class Map2dPoint {
    public String floorId;
    public double[] geoCoordinates = new double[2];
}
