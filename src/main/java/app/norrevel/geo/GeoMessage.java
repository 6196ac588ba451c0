/*
 * The plane map of a shown content, as GeoDataLoader reads it from levels.json (geo.GeoMessage,
 * of.GeoMessage and mapdata.PlaneMapData are the same class): the floors, the geo data directory
 * (the map data) and the map style path.
 */
package app.norrevel.geo;

import api.model.LevelConfig;

public class GeoMessage {
    private LevelConfig levelConfig;
    private String geoDataPath;
    private String mapId;

    public LevelConfig getLevelConfig() {
        return levelConfig;
    }

    public void setLevelConfig(LevelConfig levelConfig) {
        this.levelConfig = levelConfig;
    }

    public String getMapData() {
        return geoDataPath;
    }

    public void setGeoDataPath(String geoDataPath) {
        this.geoDataPath = geoDataPath;
    }

    public String getMapStyle() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
