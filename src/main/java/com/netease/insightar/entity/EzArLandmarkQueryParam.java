/*
 * The parameters of a landmark list query: the position with its coordinate type, the maximum
 * distance, and the tag ids.
 */
package com.netease.insightar.entity;

public class EzArLandmarkQueryParam {
    private double longitude;
    private double latitude;
    private int coordinateType;
    private int maxDistance;
    private String tagIds;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public String getTagIds() {
        return tagIds;
    }
}
