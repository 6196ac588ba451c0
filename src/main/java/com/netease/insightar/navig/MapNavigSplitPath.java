/*
 * One floor's part of a navigation route.
 */
package com.netease.insightar.navig;

public class MapNavigSplitPath {
    private String floorId;

    public String getFloorId() {
        return floorId;
    }
}
