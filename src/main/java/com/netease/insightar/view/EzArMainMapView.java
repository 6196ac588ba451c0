/*
 * Hosts an indoor map view inside a FrameLayout and connects it to a 2D navigator and a
 * GeoDataLoader. Construction initialises the navigator and builds the loader around an ArHost
 * that forwards POI queries, asset loading and release to that navigator. It then registers this
 * view as the MapCallback of the shared UnityArBridge, and creates and starts the map view; the
 * view leaves the bridge when it is detached from its window and joins it again when attached.
 * Floor geometry arrives through onLoadPlaneMapData after loadPlaneMapAssets, and POI lists arrive
 * through onMapPoiQueried. A POI tap stores the matching entry as destination, which
 * planNaviRouter routes to and refreshNaviPath draws; selection events go to one
 * IPoiClickListener.
 */
package com.netease.insightar.view;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvaro.ezmapsdk.geojson.FeatureCollection;
import com.talvaro.ezmapsdk.maps.EZMap;
import com.talvaro.ezmapsdk.maps.EZMapOptions;
import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.talvaro.o2dmap.EzMapView;
import com.talvaro.o2dmap.map.OnPoiClickListener;
import com.netease.insightar.entity.EzArPoiInfo;
import com.netease.insightar.entity.EzArShowData;
import com.netease.insightar.navig.InsightARNavigator2d;
import com.netease.insightar.navig.Map2dPoint;
import com.netease.insightar.navig.MapNavigationInfo;
import com.netease.insightar.navig.MapPoIInfo;
import com.netease.insightar.navig.MapPoiDataList;
import com.netease.insightar.navig.MapPoint;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.norrevel.ui.GeoDataLoader;
import app.norrevel.ui.UnityArBridge;

import app.norrevel.geo.GeoMessage;
import app.norrevel.host.ArHost;

import navigation.ArNavigationListener;

/**
 * 初始化地图组件
 */
public class EzArMainMapView extends FrameLayout implements ArNavigationListener {

    public static final String TAG = EzArMainMapView.class.getSimpleName();
    /**
     * Created in createMapView during construction, so it is set once any constructor returns;
     * several methods below call it without a null check.
     */
    public EzMapView mapView;
    /**
     * Replaced only by a non-empty queried list and null until the first such result, in which
     * case findPoiById returns null.
     */
    public List<MapPoIInfo> poiList;
    public GeoDataLoader presenter;

    /**
     * Cache of POI info built on the first tap of each id found in poiList; later taps on the same id reuse the
     * cached object even if poiList has changed since.
     */
    public Map<String, EzArPoiInfo> poiInfoMap = new HashMap<>();

    public IPoiClickListener poiClickListener;

    // 目的地
    public MapPoIInfo destination;

    /**
     * The field initialiser runs before the constructor body, so the navigator exists when
     * initialize calls initNavigator.
     */
    public InsightARNavigator2d navigator = new InsightARNavigator2d();

    public EzArMainMapView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public EzArMainMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public EzArMainMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * The navigator is initialised first so the ArHost methods handed to the loader act on a
     * prepared navigator; the map view is created last, after the callback is registered.
     */
    public final void initialize(Context context) {
        navigator.initNavigator();
        presenter = new GeoDataLoader(new ArHost() {
            @Override
            public String queryPoiList() {
                return navigator.queryPOIList();
            }

            @Override
            public void loadNavigatorAssets(String navFilePath, String geoFilePath) {
                navigator.loadNavigatorAssets(navFilePath, geoFilePath);
            }

            @Override
            public void release() {
                navigator.release();
            }
        }, UnityArBridge.getInstance());

        // Routes the bridge's map callbacks (geometry, POI lists, navigation paths, destination
        // and location queries) to this view.
        UnityArBridge.getInstance().addMapListener(this);

        createMapView(context);
    }

    /**
     * Builds the data paths for the given floor and asks the loader to switch maps, adding a
     * trailing separator to the nav and geo paths as directories; any exception is logged and not
     * rethrown, so the caller is not told of a failure.
     */
    public void loadPlaneMapAssets(String floor) {
        try {
            EzArShowData data = EzArShowData.generate(null, floor, false);
            presenter.switchMap(data.getNavPath() + File.separator, data.getGeoPath() + File.separator, data.getMapStylePath());
        } catch (Exception e) {
            Log.e(TAG, "loadPlaneMapAssets failed for floor " + floor, e);
        }
    }

    /**
     * 回调地图几何数据
     */
    @Override
    public void onLoadPlaneMapData(GeoMessage message) {
        // post runs the map update from the view's message queue; the first level's refId is
        // passed as the initial floor.
        post(()->{
            mapView.loadInitMapData(message.getMapData(), message.getMapStyle(), String.valueOf(message.getLevelConfig().getLevels().get(0).getRefId()));
        });
    }

    @Override
    public void onMapLocationRefresh(MapPoint location) {
    }

    /**
     * 室内地图 poi查询结果回调
     */
    @Override
    public void onMapPoiQueried(MapPoiDataList mapPoiDataList) {
        // Null or empty results are ignored, so the previous list stays in use.
        if (mapPoiDataList != null && mapPoiDataList.getMapPoIInfoList() != null && mapPoiDataList.getMapPoIInfoList().size() > 0) {
            poiList = mapPoiDataList.getMapPoIInfoList();
        }
    }

    @Override
    public MapPoint getCurrentLocation() {
        return null;
    }

    /**
     * Joins the bridge again after a detach; onDetachedFromWindow leaves it, so the bridge keeps
     * no view that is gone.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UnityArBridge.getInstance().addMapListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        UnityArBridge.getInstance().removeMapListener(this);
        super.onDetachedFromWindow();
    }

    public void onStart() {
        if (mapView != null) mapView.onStart();
    }


    public void onStop() {
        if (mapView != null) mapView.onStop();
    }



    @Override
    public MapPoIInfo getDestination() {
        return destination;
    }

    public final void createMapView(Context context) {
        // Texture mode with a translucent surface is requested through the options before the view
        // is built.
        EZMapOptions options = EZMapOptions.createFromAttributes(context, null).textureMode(true).translucentTextureSurface(true);
        mapView = new EzMapView(context, options, null) {
            @Override
            public void onMapReady(@NonNull EZMap mapboxMapTmp) {
                super.onMapReady(mapboxMapTmp);
                if (poiClickListener != null) {
                    poiClickListener.onMapReady();
                }
            }
        };
        mapView.setFromMainMap(true);
        addView(mapView);
        requestLayout();
        // Created with no saved state and started at once, so the map begins as soon as the view
        // is built; later lifecycle changes arrive through onStart and onStop.
        mapView.onCreate(null);
        mapView.onStart();

        mapView.setOnPoiClickListener(new OnPoiClickListener() {
            @Override
            public void onPoiClick(String poiId, String poiName) {
                // Taps with an empty name are ignored and leave destination unchanged.
                if (TextUtils.isEmpty(poiName)) {
                    return;
                }
                // destination is updated even with no listener set, so planNaviRouter can still
                // use it; it becomes null if the id is not in poiList.
                destination = findPoiById(poiId);
                if (poiClickListener != null) {
                    // 根据id,获取缓存的poi
                    EzArPoiInfo poiInfo = poiInfoMap.get(poiId);
                    // Example: the first tap on id A builds and caches info from destination, and
                    // a second tap on A returns that same object; an entry built with a null
                    // destination is not cached, so it is rebuilt on the next tap.
                    if (poiInfo == null) {
                        poiInfo = new EzArPoiInfo();
                        poiInfo.setPoiId(poiId);
                        poiInfo.setPoiName(poiName);
                        poiInfo.setMapPoIInfo(destination);
                        if (destination != null) {
                            poiInfo.setDesc(destination.getProperties().getIntro());
                            poiInfo.setCid(destination.getProperties().getCid());
                            poiInfo.setLocation(destination.getProperties().getLocation());
                            poiInfoMap.put(poiId, poiInfo);
                        }
                    }
                    poiClickListener.onPoiSelected(poiInfo);
                }
            }

            @Override
            public void onPoiDeselect() {
                // Deselection is passed on only once the map is initialised or locating.
                if (mapView.isMapInit() || mapView.isMapLocating()) {
                    if (poiClickListener != null) {
                        poiClickListener.onPoiDeselect();
                    }
                }
            }
        });

    }

    /**
     * Linear search on the property id; returns null for an empty id, no list, or no match.
     */
    public final MapPoIInfo findPoiById(String poiId) {
        if (TextUtils.isEmpty(poiId) || poiList == null) {
            return null;
        }

        for (MapPoIInfo item : poiList) {
            if (poiId.equals(item.getProperties().getId())) {
                return item;
            }
        }

        return null;
    }

    public void enableLocationAfterPermissionGranted(boolean isFromManual) {
        // Deferred until the map is ready so the location call acts on a loaded map.
        mapView.executeWhenMapReady(() -> {
            mapView.enableLocationAfterPermissionGranted(isFromManual);
        });
    }

    public void changeFeatureCollection(FeatureCollection featureCollection, boolean isOutSide) {
        mapView.changeFeatureCollection(featureCollection, isOutSide);
    }

    public void delSelectedPoi() {
        mapView.delSelectedPoi();
    }

    /**
     * Routes from the current map location to the stored destination: both ends are serialised to
     * JSON, the navigator's path result is handed to the loader, and the map switches to path
     * display; the start floor id is fixed, and nothing happens without a destination or location.
     */
    public void planNaviRouter() {
        if (destination == null) {
            return;
        }

        Map2dPoint start = new Map2dPoint();
        start.floorId = "1";
        Location location = mapView.getLocation();
        System.out.println("location:" + location);
        if (location == null) {
            return;
        }
        // Index 0 holds longitude and index 1 latitude.
        start.geoCoordinates[0] = location.getLongitude();
        start.geoCoordinates[1] = location.getLatitude();

        String json = EzJson.serialize(start);
        String naviPath = navigator.queryNaviPath(json, EzJson.serialize(destination));
        presenter.notifyStatus(naviPath);

        mapView.enterShowingPath();
    }

    @Override
    public void refreshNaviPath(MapNavigationInfo info) {
        if (mapView != null && info != null) {
            // Drawn on floor id "1", the same id planNaviRouter uses for the start point.
            mapView.drawNavigationPath(info, "1");
        }
    }

    public void setIPoiClickListener(IPoiClickListener poiClickListener) {
        this.poiClickListener = poiClickListener;
    }

    public void exitShowingPath() {
        mapView.exitShowingPath();
    }

    public Location getLocation() {
        return mapView.getLocation();
    }

    public FeatureCollection getOriFeatureCollection() {
        return mapView.getOriFeatureCollection();
    }

    public void relocate() {
        mapView.move2Center();
    }

    /**
     * Receives map readiness and POI selection events; the view holds one listener at a time.
     */
    public interface IPoiClickListener {
        void onMapReady();

        void onPoiSelected(EzArPoiInfo poiInfo);

        void onPoiDeselect();
    }

}
