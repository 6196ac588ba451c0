/*
 * Stand-in for the maker's 2D map SDK (com.talvaro.o2dmap, not served): told when a POI on the
 * map is tapped or deselected.
 */
package com.talvaro.o2dmap.map;

public interface OnPoiClickListener {
    void onPoiClick(String poiId, String poiName);

    void onPoiDeselect();
}
