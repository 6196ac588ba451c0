/*
 * A POI tapped on the 2D map, as EzArMainMapView gives it to its listener: id, name,
 * description, content id and location, with the map's POI data behind it.
 */
package com.netease.insightar.entity;

import com.netease.insightar.navig.MapPoIInfo;

public class EzArPoiInfo {
    private String poiId;
    private String poiName;
    private String desc;
    private String cid;
    private String location;
    private MapPoIInfo mapPoIInfo;

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMapPoIInfo(MapPoIInfo mapPoIInfo) {
        this.mapPoIInfo = mapPoIInfo;
    }
}
