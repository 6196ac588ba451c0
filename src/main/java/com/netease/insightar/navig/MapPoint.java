/*
 * The user's position on the indoor map, as the renderer sends it in JSON: floor id, longitude
 * and latitude (geoCoordsPosition[0] and [1]), heading in degrees, and the camera (tracking)
 * state, where 0 means no usable position.
 */
package com.netease.insightar.navig;

public class MapPoint {
    public String floorId;
    public double[] geoCoordsPosition;
    public double geoCoordsAngle;
    public int cameraState;
}
