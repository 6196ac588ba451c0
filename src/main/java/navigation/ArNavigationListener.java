/*
 * Receives the indoor map data of the AR session (xf.MapCallback is the same type): the plane map
 * of the shown content, the user's location on it, the POIs, and navigation updates; it gives the
 * session the location it last drew and the chosen destination.
 */
package navigation;

import app.norrevel.geo.GeoMessage;

import com.netease.insightar.navig.MapNavigationInfo;
import com.netease.insightar.navig.MapPoIInfo;
import com.netease.insightar.navig.MapPoiDataList;
import com.netease.insightar.navig.MapPoint;

public interface ArNavigationListener {
    void onLoadPlaneMapData(GeoMessage message);

    void onMapLocationRefresh(MapPoint location);

    void onMapPoiQueried(MapPoiDataList list);

    void refreshNaviPath(MapNavigationInfo info);

    MapPoint getCurrentLocation();

    MapPoIInfo getDestination();
}
