/*
 * The POIs of all floors of a map, with their count.
 */
package com.netease.insightar.navig;

import java.util.List;

public class MapPoiDataList {
    private List<MapPoIInfo> mapPoIInfoList;
    private long poiSum;

    public List<MapPoIInfo> getMapPoIInfoList() {
        return mapPoIInfoList;
    }

    public void setMapPoIInfoList(List<MapPoIInfo> mapPoIInfoList) {
        this.mapPoIInfoList = mapPoIInfoList;
    }

    public long getPoiSum() {
        return poiSum;
    }

    public void setPoiSum(long poiSum) {
        this.poiSum = poiSum;
    }
}
