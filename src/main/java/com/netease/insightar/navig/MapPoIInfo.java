/*
 * A POI of the indoor map: one GeoJSON feature of a floor's geojson.json, read with Gson. Its
 * properties hold the id, name, introduction, content id, location text, popularity, category
 * ("experience", "facility", "location") and floor (level); its map centre point is the middle
 * of its geometry's positions (longitude, latitude), the point itself for a Point. The raw
 * properties object is kept beside them, in memory only.
 */
package com.netease.insightar.navig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONObject;

public class MapPoIInfo {
    private PoiProperties properties;
    private Geometry geometry;
    private transient JSONObject rawProperties;

    public PoiProperties getProperties() {
        return properties;
    }

    /**
     * Null when the feature has no geometry.
     */
    public MapCenterPoint getMapCenterPoint() {
        if (geometry == null || geometry.coordinates == null) {
            return null;
        }
        double[] sum = new double[3];
        addPositions(geometry.coordinates, sum);
        return sum[2] == 0 ? null : new MapCenterPoint(new double[]{sum[0] / sum[2], sum[1] / sum[2]});
    }

    private static void addPositions(JsonElement coordinates, double[] sum) {
        JsonArray array = coordinates.getAsJsonArray();
        if (array.size() > 0 && array.get(0).isJsonPrimitive()) {
            sum[0] += array.get(0).getAsDouble();
            sum[1] += array.get(1).getAsDouble();
            sum[2]++;
            return;
        }
        for (JsonElement element : array) {
            addPositions(element, sum);
        }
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

    public static class Geometry {
        private JsonElement coordinates;
    }

    public static class MapCenterPoint {
        private final double[] geographicCoords;

        MapCenterPoint(double[] geographicCoords) {
            this.geographicCoords = geographicCoords;
        }

        public double[] getGeographicCoords() {
            return geographicCoords;
        }
    }
}
