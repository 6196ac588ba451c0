/*
 * Stand-in for the maker's 2D indoor map view (com.talvaro.o2dmap, not served by any registry): a
 * FrameLayout that takes the map calls and draws nothing. It keeps the map's mode (loaded,
 * locating, showing a path, navigating) and the last drawn location, which the callers read
 * back, and it is ready at once: onMapReady runs on onCreate, and executeWhenMapReady runs its
 * task then or at once.
 */
package com.talvaro.o2dmap;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.netease.insightar.navig.MapNavigationInfo;
import com.talvaro.ezmapsdk.geojson.FeatureCollection;
import com.talvaro.ezmapsdk.maps.EZMap;
import com.talvaro.ezmapsdk.maps.EZMapOptions;
import com.talvaro.o2dmap.map.OnPoiClickListener;

import geo.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class EzMapView extends FrameLayout {
    private static final int MODE_NONE = 0;
    private static final int MODE_INIT = 1;
    private static final int MODE_LOCATING = 2;
    private static final int MODE_SHOWING_PATH = 3;
    private static final int MODE_NAVIGATING = 4;

    /** Set while a start of navigation waits for the first location. */
    public boolean isGotoNavgation;

    private int mode = MODE_NONE;
    private EZMap map;
    private Location location;
    private final List<Runnable> readyTasks = new ArrayList<>();
    private FeatureCollection featureCollection;

    public EzMapView(Context context, EZMapOptions options, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onMapReady(@NonNull EZMap map) {
        this.map = map;
        for (Runnable task : readyTasks) {
            task.run();
        }
        readyTasks.clear();
    }

    public void executeWhenMapReady(Runnable task) {
        if (map != null) {
            task.run();
        } else {
            readyTasks.add(task);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            onMapReady(new EZMap());
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        readyTasks.clear();
    }

    public void setFromMainMap(boolean fromMainMap) {
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
    }

    public void loadInitMapData(String mapData, String mapStyle, String floorId) {
        mode = location == null ? MODE_INIT : MODE_LOCATING;
    }

    public void loadFloorGeoJsonData(String floor, boolean refresh) {
    }

    public boolean isMapInit() {
        return mode == MODE_INIT;
    }

    public boolean isMapLocating() {
        return mode == MODE_LOCATING;
    }

    public boolean isMapShowingPath() {
        return mode == MODE_SHOWING_PATH;
    }

    public boolean isMapNavigating() {
        return mode == MODE_NAVIGATING;
    }

    public void drawCurrentLocation(double longitude, double latitude, float bearing, int cameraState) {
        location = new Location("map");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setBearing(bearing);
        if (mode == MODE_INIT) {
            mode = MODE_LOCATING;
        }
    }

    public Location getLocation() {
        return location;
    }

    public double getBearing() {
        return 0;
    }

    public void resetLocationFirst() {
    }

    public void enableLocationAfterPermissionGranted(boolean fromManual) {
    }

    public void showFullPath(GeoPoint start, GeoPoint end) {
    }

    public void enterShowingPath() {
        mode = MODE_SHOWING_PATH;
    }

    public void exitShowingPath() {
        mode = location == null ? MODE_INIT : MODE_LOCATING;
    }

    public void enterNavigationMode() {
        mode = MODE_NAVIGATING;
    }

    public void exitNavigationMode() {
        mode = location == null ? MODE_INIT : MODE_LOCATING;
    }

    public void drawNavigationPath(MapNavigationInfo info, String floorId) {
    }

    public void clearNavigationPath() {
    }

    public void selectedPoi(String poiId, boolean showRoute) {
    }

    public void delSelectedPoi() {
    }

    public void setMapCamera(double longitude, double latitude) {
    }

    public void move2Center() {
    }

    public void resetZoom() {
    }

    public void setMapMove(boolean move) {
    }

    public void setMapScale(boolean scale) {
    }

    public void setMapScale2(boolean scale) {
    }

    public void setVioState(int state) {
    }

    public void changeFeatureCollection(FeatureCollection featureCollection, boolean outside) {
        this.featureCollection = featureCollection;
    }

    public FeatureCollection getOriFeatureCollection() {
        return featureCollection;
    }
}
