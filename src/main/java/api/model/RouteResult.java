/*
 * Models a response whose "content" key holds one Route: a place's address parts, centroid,
 * relocation key, map id and URL, navigation settings, distance, and optional material and tag
 * lists. Each field is tied to its JSON key by SerializedName and exposed through plain getters
 * and setters, so reading a response means calling getContent and then the Route getters. Route
 * and Tag both supply getLabel, which turns a numeric identifier into text. routeSelected is the
 * only Route field without a JSON key and holds local state.
 */
package api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import geo.GeoPoint;

import java.io.Serializable;
import java.util.List;

import model.LabeledModel;

public class RouteResult {

    /**
     * Stays null until a Route is assigned, so callers of getContent must check for null before
     * use.
     */
    @SerializedName("content")
    public Route content;

    /**
     * Serializable only works at runtime if every non-transient field type, including GeoPoint,
     * FeatureFlags, MaterialItem and the ContentBase state, is serializable too; otherwise writing
     * a Route throws NotSerializableException.
     */
    public static class Route extends ContentBase implements Serializable {
        @SerializedName("address")
        public String address;
        @SerializedName("bluetoothRelocKey")
        public String bluetoothRelocKey;
        @SerializedName("bluetoothRelocMapId")
        public String bluetoothRelocMapId;
        @SerializedName("centroid")
        public GeoPoint centroid;
        @SerializedName("city")
        public String city;
        @SerializedName("cloudRelocUrl")
        public String cloudRelocUrl;
        @SerializedName("floorNumber")
        public int floorNumber;
        @SerializedName("district")
        public String district;
        /**
         * May be null, as the annotation marks; getMaterials hands back this same reference, so
         * callers must check for null, and any change to the returned list also changes this
         * Route.
         */
        @SerializedName("materials")
        @Nullable
        public List<MaterialItem> materials;
        @SerializedName("navConfig")
        public FeatureFlags navConfig;
        @SerializedName("navEnabled")
        public boolean navEnabled;
        @SerializedName("navModel")
        public int navModel;
        @SerializedName("province")
        public String province;
        /**
         * Nullable in the same way as materials, and also returned by reference from getTags.
         */
        @SerializedName("tags")
        @Nullable
        public List<Tag> tags;
        /**
         * Starts at 0.0 when no value is supplied; setDistance overwrites it with no range check.
         */
        @SerializedName("distance")
        public double distance = 0.0d;
        /**
         * Has no JSON key annotation and starts false; it changes only through setRouteSelected or
         * direct field access.
         */
        public boolean routeSelected = false;

        public static class Tag extends LabeledModel implements Serializable {
            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;

            public int getId() {
                return this.id;
            }

            /**
             * The label is the decimal text of id, so id 42 gives "42"; name is ignored, so two
             * tags with the same id get the same label.
             */
            @Override
            @NonNull
            public String getLabel() {
                return String.valueOf(this.id);
            }

            public String getName() {
                return this.name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public String getAddress() {
            return this.address;
        }

        public String getBluetoothRelocKey() {
            return this.bluetoothRelocKey;
        }

        public String getBluetoothRelocMapId() {
            return this.bluetoothRelocMapId;
        }

        public GeoPoint getCentroid() {
            return this.centroid;
        }

        public String getCity() {
            return this.city;
        }

        public String getCloudRelocUrl() {
            return this.cloudRelocUrl;
        }

        public double getDistance() {
            return this.distance;
        }

        public String getDistrict() {
            return this.district;
        }

        @Nullable
        public List<MaterialItem> getMaterials() {
            return this.materials;
        }

        public FeatureFlags getNavConfig() {
            return this.navConfig;
        }

        public int getNavModel() {
            return this.navModel;
        }

        public String getProvince() {
            return this.province;
        }

        public int getFloorNumber() {
            return this.floorNumber;
        }

        @Nullable
        public List<Tag> getTags() {
            return this.tags;
        }

        public boolean isNavEnabled() {
            return this.navEnabled;
        }

        public boolean isRouteSelected() {
            return this.routeSelected;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBluetoothRelocKey(String bluetoothRelocKey) {
            this.bluetoothRelocKey = bluetoothRelocKey;
        }

        public void setBluetoothRelocMapId(String bluetoothRelocMapId) {
            this.bluetoothRelocMapId = bluetoothRelocMapId;
        }

        public void setCentroid(GeoPoint centroid) {
            this.centroid = centroid;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCloudRelocUrl(String cloudRelocUrl) {
            this.cloudRelocUrl = cloudRelocUrl;
        }

        public void setDistance(double d) {
            this.distance = d;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setMaterials(@Nullable List<MaterialItem> list) {
            this.materials = list;
        }

        public void setNavConfig(FeatureFlags featureFlags) {
            this.navConfig = featureFlags;
        }

        public void setNavEnabled(boolean navEnabled) {
            this.navEnabled = navEnabled;
        }

        public void setNavModel(int navModel) {
            this.navModel = navModel;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRouteSelected(boolean routeSelected) {
            this.routeSelected = routeSelected;
        }

        public void setTags(@Nullable List<Tag> list) {
            this.tags = list;
        }

        /**
         * The label is getCid from ContentBase passed through String.valueOf, so a cid of 7 gives
         * "7".
         */
        @Override
        @NonNull
        public String getLabel() {
            return String.valueOf(getCid());
        }
    }

    public Route getContent() {
        return this.content;
    }

    public void setContent(Route route) {
        this.content = route;
    }
}
