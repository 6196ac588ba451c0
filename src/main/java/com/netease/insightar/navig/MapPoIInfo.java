/*
 * A POI of the indoor map: one GeoJSON feature of a floor's geojson.json, read with Gson. Its
 * properties hold the id, name, introduction, content id, location text, popularity, category
 * ("experience", "facility", "location") and floor (level); mapCenterPoint holds its longitude
 * and latitude. The raw properties object is kept beside them, in memory only.
 */
package com.netease.insightar.navig;

import org.json.JSONObject;

public class MapPoIInfo {
    private PoiProperties properties;
    private MapCenterPoint mapCenterPoint;
    private transient JSONObject rawProperties;

    public PoiProperties getProperties() {
        return properties;
    }

    public MapCenterPoint getMapCenterPoint() {
        return mapCenterPoint;
    }

    public void setRawProperties(JSONObject rawProperties) {
        this.rawProperties = rawProperties;
    }

    public static class PoiProperties {
        private String id;
        private String name;
        private String intro;
        private String cid;
        private String location;
        private String xPopular;
        private String category;
        private String level;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getCid() {
            return cid;
        }

        public String getLocation() {
            return location;
        }

        public String getxPopular() {
            return xPopular;
        }

        public String getCategory() {
            return category;
        }

        public String getLevel() {
            return level;
        }
    }

    public static class MapCenterPoint {
        private double[] geographicCoords;

        public double[] getGeographicCoords() {
            return geographicCoords;
        }
    }
}
