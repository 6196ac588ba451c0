/*
 * Loads a map's geo data from a directory on disk and hands the results to the presenter's handler
 * as messages. switchMap records the map on the host, then starts two independent background
 * tasks. parseGeoLevels reads levels.json and posts a GeoMessage with code 9. loadPoiData reads
 * the same levels.json for the floor range, collects POI features from each floor's geojson.json
 * and posts a MapPoiDataList with code 8. Both tasks end silently on unreadable input, and nothing
 * here orders their two messages relative to each other.
 */
package app.norrevel.ui;

import app.device.ActivityWindowHelper;
import app.device.FileUtils;
import app.device.Logger;

import android.text.TextUtils;

import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.netease.insightar.navig.MapPoIInfo;
import com.netease.insightar.navig.MapPoiDataList;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.model.LevelConfig;
import app.norrevel.geo.GeoMessage;
import app.norrevel.host.ArHost;

public class GeoDataLoader {
    public static final String LOG_TAG = "f";
    /**
     * Host that stores the current map id and path; getCurrentMapId reads the id back from it.
     */
    public ArHost host;
    /**
     * Receives status text and owns the handler that both background tasks post their results to.
     */
    public ArPresenter listener;

    public GeoDataLoader(ArHost host, ArPresenter listener) {
        this.host = host;
        this.listener = listener;
    }

    public void notifyStatus(String msg) {
        this.listener.updateNavigationInfo(msg);
    }

    /**
     * 解析levels.json并把结果通过handler发送出去
     */
    public final void parseGeoLevels(final String geoDataPath, final String mapId) {

        // Runs off the calling thread. An empty or missing levels.json, or one that EzJson cannot
        // map to LevelConfig, is only logged, so no code-9 message is posted for that call.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String levelFileData = FileUtils.readFileToString(geoDataPath + File.separator + "levels.json");
                if (TextUtils.isEmpty(levelFileData)) {
                    Logger.error(LOG_TAG, "Null file content found when parsing geo info data");
                    return;
                }
                LevelConfig levelConfig = EzJson.deserialization(levelFileData, LevelConfig.class);
                if (levelConfig == null) {
                    Logger.error(LOG_TAG, "The format data in geo file was wrong when parsing geo info data");
                    return;
                }
                GeoMessage geoMessage = new GeoMessage();
                geoMessage.setLevelConfig(levelConfig);
                geoMessage.setGeoDataPath(geoDataPath);
                geoMessage.setMapId(mapId);
                // The message carries the parsed levels together with the directory and id, so the
                // receiver can find per-floor files without reading levels.json again.
                listener.handler.obtainMessage(9, geoMessage).sendToTarget();
            }
        }, true);
    }

    /**
     * The host is updated before either task starts, so getCurrentMapId already returns the new id
     * while parsing is still running. Note that geoResourceKey, not mapId, becomes the
     * GeoMessage's map id.
     */
    public void switchMap(String mapId, String geoDataPath, String geoResourceKey) {
        this.host.setMapInfo(mapId, geoDataPath);
        //开始解析geo data
        parseGeoLevels(geoDataPath, geoResourceKey);
        loadPoiData(geoDataPath);
    }

    public String getCurrentMapId() {
        return this.host.getMapId();
    }

    /**
     * 加载poi data
     */
    public final void loadPoiData(final String geoDataPath) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String levelFileData = FileUtils.readFileToString(geoDataPath + File.separator + "levels.json");
                if (TextUtils.isEmpty(levelFileData)) {
                    Logger.error(LOG_TAG, "Null file content found when parsing geo info data");
                    return;
                }
                LevelConfig levelConfig = EzJson.deserialization(levelFileData, LevelConfig.class);
                if (levelConfig == null) {
                    Logger.error(LOG_TAG, "The format data in geo file was wrong when parsing geo info data");
                    return;
                }

                MapPoiDataList mapPoiDataList = new MapPoiDataList();
                mapPoiDataList.setMapPoIInfoList(new ArrayList<>());

                // 遍历所有楼层的geojson

                for (int floorIndex=levelConfig.getMin(); floorIndex <=levelConfig.getMax(); ++floorIndex) {

                    // Floors run from min to max inclusive, and each floor is a subdirectory named
                    // by its number. For example, min -1 and max 1 read -1/geojson.json,
                    // 0/geojson.json and 1/geojson.json. A floor whose file is empty or missing is
                    // skipped.
                    String levelGeojsonStr = FileUtils.readFileToString(geoDataPath + File.separator + floorIndex + File.separator + "geojson.json");

                    if (TextUtils.isEmpty(levelGeojsonStr)) {
                        continue;
                    }

                    // A JSONException anywhere in a floor, including a feature with no properties
                    // or no type, abandons that floor's remaining features. POIs already added are
                    // kept, and the loop moves on to the next floor.
                    try{
                        JSONObject jsonObject = new JSONObject(levelGeojsonStr);
                        JSONArray rsiArrays = jsonObject.getJSONArray ("features");
                        for (int i = 0; i < rsiArrays.length(); i++) {
                            JSONObject rsjObjects = rsiArrays.getJSONObject(i);
                            //过滤不是PoI的类型
                            JSONObject properties = rsjObjects.getJSONObject("properties");

                            // The type is matched case-insensitively, so "poi" and "POI" both
                            // pass; every other feature type is dropped.
                            if(!"POI".equalsIgnoreCase(properties.getString("type"))){
                                continue;
                            }

                            MapPoIInfo mapPoIInfo = EzJson.deserialization(rsjObjects.toString(), MapPoIInfo.class);
                            // The raw properties object is attached in addition to the fields
                            // EzJson mapped.
                            mapPoIInfo.setRawProperties(rsjObjects.getJSONObject("properties"));
                            mapPoiDataList.getMapPoIInfoList().add(mapPoIInfo);
                            // poiSum grows by one for each POI kept, in step with the list.
                            mapPoiDataList.setPoiSum(mapPoiDataList.getPoiSum() + 1L);
                        }

                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Serialized even when no floor yields a POI, so an empty list is still delivered.
                String poiStr = EzJson.serialize(mapPoiDataList);
                sendPoiData(poiStr);
            }
        }, true);
    }

    /**
     * Rejects empty text or text that is not a JSON object, then rebuilds a MapPoiDataList and
     * posts it with code 8. loadPoiData reaches this on its background thread, and the handler
     * message hands the result off.
     */
    public void sendPoiData(String poiStr) {
        if (TextUtils.isEmpty(poiStr)) {
            return;
        }

        boolean validJsonObject = ActivityWindowHelper.isJsonObject(poiStr);
        if (!validJsonObject) {
            return;
        }

        MapPoiDataList dataList = EzJson.deserialization(poiStr, MapPoiDataList.class);
        listener.handler.obtainMessage(8, dataList).sendToTarget();
    }
}
