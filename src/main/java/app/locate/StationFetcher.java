/*
 * Turns encrypted beacon-station JSON into lists of BeaconStation per map id, taken from
 * BeaconFetcher replies, asset files or a given string. The static fetchMaps and
 * loadMapsFromAssets fill a shared Map keyed by map id. They report failures through
 * PositionListener2.onPositionChange with a fresh position and a code: 2 when the payload key does
 * not match the scene name, 3 for a map id mismatch, 4 for empty data and 5 for anything thrown.
 * An instance instead serves as the HttpResultListener for one map: it hands the parsed list to
 * its StationCallback and retries after errors via StationFetchTask.
 */
package app.locate;

import android.content.Context;
import android.text.TextUtils;

import com.galnotia.locationlib.LocationHelper;
import com.galnotia.locationlib.bean.BeaconStation;
import com.galnotia.locationlib.ble.PositionListener2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationFetcher implements HttpResultListener {
    /**
     * Reads all of the asset named assetName plus ".txt" as UTF-8, in one read sized by
     * available(). A missing asset or any other exception gives an empty string, never null.
     */
    public static String readAssetText(Context context, String assetName) {
        BufferedInputStream inputStream = null;
        String result;
        try {
            inputStream = new BufferedInputStream(context.getAssets().open(assetName + ".txt"));
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            result = new String(buffer, Charset.forName("UTF-8"));
        } catch (Exception e) {
            result = "";
        } finally {
            // The stream is closed only if open succeeded; a failed close is only logged and does
            // not change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Clears FloorDic first, then sends one BeaconFetcher.fetchBeacons request per map id, each
     * with its own BeaconQueryResultHandler holding the map, that id and the listener. A null
     * FloorDic does nothing at all, and a null mapIds only clears the map.
     */
    public static void fetchMaps(PositionListener2 positionListener2,Context context,String sceneName,Map<String,List<BeaconStation>> FloorDic, String... mapIds) {
        if (FloorDic != null) {
            FloorDic.clear();
            if (mapIds != null) {
                for (String str : mapIds) {
                    BeaconFetcher.fetchBeacons(context,sceneName,str, new BeaconQueryResultHandler(FloorDic,str,positionListener2));
                }
            }
        }
    }

    /**
     * Parses one encrypted payload for mapId and on success stores its stations under mapId,
     * replacing any earlier list. Each failure calls the listener once and stores nothing; a null
     * FloorDic or mapId makes the method do nothing.
     */
    public static void parseMapData(PositionListener2 positionListener2,String sceneName,String mapId,Map<String,List<BeaconStation>> FloorDic, String encryptedData) {
        if (FloorDic != null && mapId != null) {
            try {
                // Decryption failure yields null, and anything thrown from here on is reported as
                // code 5 by the outer catch, including a missing "key" or "mapId" field.
                String payloadText = BleScanner.decryptString(encryptedData);
                JSONObject jSONObject = new JSONObject(payloadText);
                String payloadKey = jSONObject.getString("key");
                String payloadMapId = jSONObject.getString("mapId");
                // The match is exact and case-sensitive; for example, sceneName "hall" with key
                // "Hall" reports code 2.
                if (TextUtils.isEmpty(sceneName) || !sceneName.equals(payloadKey)) {
                    positionListener2.onPositionChange(LocationHelper.createPosition(),0,2);
                } else if (TextUtils.isEmpty(mapId) || !mapId.equals(payloadMapId)) {
                    positionListener2.onPositionChange(LocationHelper.createPosition(),0,3);
                } else {
                    JSONArray stationArray = jSONObject.getJSONArray("data");
                    if (stationArray == null || stationArray.length() == 0) {
                        positionListener2.onPositionChange(LocationHelper.createPosition(),0,4);
                        return;
                    }
                    // An entry that fails to parse is logged and skipped on its own, so one bad
                    // entry does not drop the rest.
                    ArrayList stationList = new ArrayList();
                    for (int i = 0; i < stationArray.length(); i++) {
                        try {
                            JSONObject stationJson = stationArray.getJSONObject(i);
                            BeaconStation beaconStation = new BeaconStation();
                            beaconStation.mapId = mapId;
                            beaconStation.major = stationJson.getInt("major");
                            beaconStation.minor = stationJson.getInt("minor");
                            beaconStation.floorId = stationJson.getInt("groupId");
                            beaconStation.x = stationJson.getDouble("posX");
                            beaconStation.y = stationJson.getDouble("posY");
                            beaconStation.rssioffset = stationJson.getInt("rssioffset");
                            // Stations with major 0 or below are left out, so the stored list can
                            // be empty even when "data" was not.
                            if (beaconStation.major > 0) {
                                stationList.add(beaconStation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    FloorDic.put(mapId, stationList);
                }
            } catch (Exception e2) {
                positionListener2.onPositionChange(LocationHelper.createPosition(),0,5);
            }
        }
    }

    /**
     * The constructor keeps everything needed to repeat the same request, because the retry in
     * onError is rebuilt from these fields.
     */
    public StationFetcher(StationCallback stationCallback, String mapId, Context context, String sceneName) {
        this.callback = stationCallback;
        this.mapId = mapId;
        this.context = context;
        this.sceneName = sceneName;
    }

    public final StationCallback callback;
    public final String mapId;
    public final Context context;
    public final String sceneName;

    /**
     * Retries after 3000 ms by posting a StationFetchTask on BeaconFetcher's handler, which
     * reissues the fetch with this instance's context, scene, map id and callback. Nothing here
     * counts the attempts, so every error schedules another retry.
     */
    @Override
    public final void onError() {
        BeaconFetcher.getHandler().postDelayed(new StationFetchTask(this), 3000);
    }

    /**
     * The reply is parsed as plain JSON, with no decryption, and must carry an "errcode" and a
     * "data" array.
     */
    @Override
    public final void onSuccess(String str) {
        ArrayList stationList = new ArrayList();
        try {
            JSONObject jSONObject = new JSONObject(str);
            try {
                // An errcode of 2010 or 2001 goes straight to the callback with a null list. A
                // missing or non-integer errcode gives null with 9999, and any other code falls
                // through to parsing.
                int i = jSONObject.getInt("errcode");
                if (i == 2010 || i == 2001) {
                    this.callback.onResult(null, i);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.onResult(null, 9999);
                return;
            }
            // Errors past this point are only logged: the callback still receives whatever
            // stations were collected, possibly an empty list, with code -1. For example, a reply
            // without "data" gives an empty list and -1.
            JSONArray stationArray = jSONObject.getJSONArray("data");
            for (int i2 = 0; i2 < stationArray.length(); i2++) {
                try {
                    JSONObject stationJson = stationArray.getJSONObject(i2);
                    BeaconStation beaconStation = new BeaconStation();
                    beaconStation.major = stationJson.getInt("major");
                    beaconStation.minor = stationJson.getInt("minor");
                    beaconStation.floorId = stationJson.getInt("groupId");
                    beaconStation.x = stationJson.getDouble("posX");
                    beaconStation.y = stationJson.getDouble("posY");
                    beaconStation.rssioffset = stationJson.getInt("rssioffset");
                    // Stations take this fetcher's map id, since the reply is not checked against
                    // it.
                    beaconStation.mapId = this.mapId;
                    if (beaconStation.major > 0) {
                        stationList.add(beaconStation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.callback.onResult(stationList, -1);
    }

    /**
     * Parses the same way as parseMapData, but reads each map from the asset "<mapId>.txt". It
     * does not clear FloorDic first, so maps from earlier loads stay unless they are overwritten.
     */
    public static void loadMapsFromAssets(PositionListener2 positionListener2,Context context,String sceneName,Map<String,List<BeaconStation>> FloorDic, String... mapIds) {
        if (FloorDic != null && mapIds != null) {
            for (String str : mapIds) {
                // A throw for one map reports code 5 and moves on to the next id, unlike the
                // mismatch cases below, which return.
                try {
                    String readAssetText = readAssetText(context,str);
                    String payloadText = BleScanner.decryptString(readAssetText);
                    JSONObject jSONObject = new JSONObject(payloadText);
                    String payloadKey = jSONObject.getString("key");
                    String payloadMapId = jSONObject.getString("mapId");
                    // A key, map id or data mismatch ends the whole load
                    if (TextUtils.isEmpty(sceneName) || !sceneName.equals(payloadKey)) {
                        positionListener2.onPositionChange(LocationHelper.createPosition(),0,2);
                        return;
                    } else if (TextUtils.isEmpty(str) || !str.equals(payloadMapId)) {
                        positionListener2.onPositionChange(LocationHelper.createPosition(),0,3);
                        return;
                    } else {
                        JSONArray stationArray = jSONObject.getJSONArray("data");
                        if (stationArray == null || stationArray.length() == 0) {
                            positionListener2.onPositionChange(LocationHelper.createPosition(),0,4);
                            return;
                        } else {
                            ArrayList stationList = new ArrayList();
                            for (int i = 0; i < stationArray.length(); i++) {
                                try {
                                    JSONObject stationJson = stationArray.getJSONObject(i);
                                    BeaconStation beaconStation = new BeaconStation();
                                    beaconStation.mapId = str;
                                    beaconStation.major = stationJson.getInt("major");
                                    beaconStation.minor = stationJson.getInt("minor");
                                    beaconStation.floorId = stationJson.getInt("groupId");
                                    beaconStation.x = stationJson.getDouble("posX");
                                    beaconStation.y = stationJson.getDouble("posY");
                                    beaconStation.rssioffset = stationJson.getInt("rssioffset");
                                    if (beaconStation.major > 0) {
                                        stationList.add(beaconStation);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Replaces any list already stored for this id.
                            FloorDic.put(str, stationList);
                        }
                    }
                } catch (Exception e2) {
                    positionListener2.onPositionChange(LocationHelper.createPosition(),0,5);
                }
            }
        }
    }
}
