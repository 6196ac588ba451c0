/*
 * Turns batches of Bluetooth beacon scans into a smoothed indoor position and pushes it, together
 * with the compass azimuth and a status code, to a PositionListener2. The constructors load beacon
 * stations per map id into stationBeaconList and create the compass and step sensor wrappers. init
 * registers their listeners and destory removes them. Each getPosition call runs under lock: it
 * asks locate for a raw fix on a chosen map, then accepts it, blends it with currentPosition,
 * rejects it, or counts it toward a floor change. The tuning fields are read on every call and can
 * be changed through setters between calls.
 */
package com.galnotia.locationlib;

import app.locate.BeaconFetcher;
import app.locate.BleScanner;
import app.locate.CompassSensor;
import app.locate.DefaultProportions;
import app.locate.ScanDataComparator;
import app.locate.StationFetcher;
import app.locate.StepDetector;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galnotia.locationlib.bean.BeaconStation;
import com.galnotia.locationlib.bean.Position;
import com.galnotia.locationlib.bean.ScanData;
import com.galnotia.locationlib.ble.DirectionListener;
import com.galnotia.locationlib.ble.PositionListener2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationHelper {

    /**
     * Held for all of getPosition so concurrent scan batches update currentPosition, floorArray
     * and firstFix one at a time. The setters do not take it.
     */
    private final Object lock = new Object();
    public final static String VERSION = "1.5.9";
    /**
     * The smoothed position sent to the listener. The same instance is passed on every update, so
     * a listener holding it sees later changes. It starts at (0,0) on floor 1 with no map id,
     * which makes locate search for a map.
     */
    private final Position currentPosition;
    private final PositionListener2 positionListener;
    private final String[] mapIds;
    /**
     * Counts consecutive readings on a floor other than the current one. It holds at most one
     * entry and is cleared whenever a reading lands on the current floor.
     */
    public final HashMap<Integer, Integer> floorArray = new HashMap<Integer, Integer>();
    private Position lastPosition;
    /**
     * Time of the last beacon match in locate. A gap of more than 30 seconds starts a new map
     * search when several maps are configured.
     */
    private long lastLocateTime;

    /**
     * Stays true until a first fix with nonzero x and y is accepted.
     */
    private boolean firstFix = true;
    private final CompassSensor sensorHelper;
    private final StepDetector staticSensor;
    /**
     * Beacon stations keyed by map id, filled by StationFetcher from the constructor. getPosition
     * answers with code 4 while this map is empty.
     */
    public Map<String, List<BeaconStation>> stationBeaconList = new HashMap<String, List<BeaconStation>>();
    /**
     * Two-element weights {old, new} for blending currentPosition with a fresh fix. The static
     * pair applies when checkDetected returns true, and the motion pair applies otherwise.
     */
    private float[] motionProportion = DefaultProportions.MOTION;
    private float[] staticProportion = DefaultProportions.STATIC;
    /**
     * Milliseconds passed to BleScanner.isTimedOut together with the old and new fix times; the
     * default is 5000.
     */
    private long checkTime = 5 * 1000l;
    /**
     * rssiChainSize, strictSize, strictRssi and nearbyMode are passed straight to
     * BleScanner.computePositionFromScans.
     */
    private int rssiChainSize = 5;
    /**
     * A different floor must be read more than this many times in a row before the position
     * switches. With the default 4, the switch happens on the fifth reading.
     */
    private int changeFloorCount = 4;
    private int strictSize = 15;
    private int strictRssi = -100;
    /**
     * A fix whose distance is not below this value (default 10) is rejected with code 1.
     */
    private double strictDistance = 10;
    private boolean nearbyMode = false;

    /**
     * isRemote chooses between StationFetcher.fetchMaps and loadMapsFromAssets. Both receive
     * stationBeaconList to fill for the given mapIds.
     */
    public LocationHelper(boolean isRemote, PositionListener2 listener2,
                          Context context, String sceneId, String... mapIds) {
        this.positionListener = listener2;
        this.mapIds = mapIds;
        currentPosition = new Position();
        currentPosition.x = 0;
        currentPosition.y = 0;
        currentPosition.floorId = 1;

        // Both sensor wrappers share one SensorManager, and nothing is registered until init.
        SensorManager sensor = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorHelper = new CompassSensor(sensor);
        staticSensor = new StepDetector(sensor);

        // 加载地图数据
        if (isRemote) {
            StationFetcher.fetchMaps(listener2, context, sceneId, stationBeaconList, mapIds);
        } else {
            StationFetcher.loadMapsFromAssets(listener2, context, sceneId, stationBeaconList, mapIds);
        }
    }

    /**
     * Single-map variant: mapIds holds only mapId, so locate never searches for a map. The
     * stations come from StationFetcher.parseMapData with mapName.
     */
    public LocationHelper(PositionListener2 listener2, String sceneId, String mapId, String mapName, Context context) {
        this.positionListener = listener2;
        this.mapIds = new String[]{mapId};
        currentPosition = new Position();
        currentPosition.x = 0;
        currentPosition.y = 0;
        currentPosition.floorId = 1;

        SensorManager sensor = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorHelper = new CompassSensor(sensor);
        staticSensor = new StepDetector(sensor);

        // 加载地图数据
        StationFetcher.parseMapData(listener2, sceneId, mapId, stationBeaconList, mapName);
    }

    public static Position createPosition() {
        return new Position();
    }

    /**
     * Returns a raw fix for one map, or null when mapIds is null, scans is null, or the chosen map
     * has no stations. Scans are first sorted in place with ScanDataComparator, so the map search
     * and BleScanner both see them in that order.
     */
    private Position locate(List<ScanData> scans) {
        long t = System.currentTimeMillis();
        String curMapId = currentPosition.mapId;
        if (scans != null) {
            Collections.sort(scans, new ScanDataComparator(this));
        }
        // With exactly one map the search is skipped. Otherwise a search runs when no map is known
        // yet or more than 30000 ms have passed. The first sorted scan whose major and minor equal
        // a station's selects that station's map and restarts the 30-second window.
        if (mapIds != null && mapIds.length == 1) {
            curMapId = mapIds[0];
        } else if ((curMapId == null || (t - lastLocateTime) > 1000 * 30) && scans != null) {
            // 再次初始化
            try {
                if (stationBeaconList != null) {
                    search:
                    for (ScanData scanPoint : scans) {
                        for (String mapId : stationBeaconList.keySet()) {
                            for (BeaconStation bs : stationBeaconList.get(mapId)) {
                                if (scanPoint.minor == bs.minor && scanPoint.major == bs.major) {
                                    curMapId = mapId;
                                    lastLocateTime = t;
                                    break search;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Position basePosition = null;
        if (mapIds != null) {
            if (curMapId == null) {
                // If no beacon matched any map, the first configured map is used.
                curMapId = mapIds[0];
            }
            List<BeaconStation> stations = null;
            if (stationBeaconList != null) {
                stations = stationBeaconList.get(curMapId);
            }
            if (stations != null && scans != null) {
                Position previousPosition = null;
                boolean restart = false;
                // Staying on the same map lets BleScanner continue from currentPosition. A new map
                // passes an empty Position and restart true instead.
                if (curMapId.equals(currentPosition.mapId)) {
                    previousPosition = currentPosition;
                } else {
                    previousPosition = new Position();
                    restart = true;
                }
				basePosition = BleScanner.computePositionFromScans(curMapId, previousPosition,
						stations, scans, restart, rssiChainSize, strictSize, strictRssi, nearbyMode);
                // The map id is set on the result because getPosition compares it with
                // currentPosition.mapId.
                basePosition.mapId = curMapId;
            }
        }
        return basePosition;
    }

    private void updateLastPosition() {
        // Copies coordinates and floor, but not the map id or time, into lastPosition, creating it
        // once. Map jumps and floor switches set it back to null.
        if (lastPosition == null) {
            lastPosition = new Position();
        }
        lastPosition.x = currentPosition.x;
        lastPosition.y = currentPosition.y;
        lastPosition.floorId = currentPosition.floorId;
    }

    private float[] selectProportion(boolean isStatic) {
        if (isStatic) {
            return staticProportion;
        } else {
            return motionProportion;
        }
    }

    public static void setExpMode() {
        // Sets a static flag on BeaconFetcher, so it affects every instance, not only this one.
        BeaconFetcher.testMode = true;
    }

    public void destory() {
        // The compass and step listeners are removed in separate try blocks, so a failure on one
        // still lets the other be unregistered. A wrapper whose manager or sensor is null is
        // skipped.
        try {
            SensorManager manager = sensorHelper.sensorManager;
            if (manager != null && sensorHelper.sensor != null) {
                manager.unregisterListener(sensorHelper.sensorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SensorManager manager = staticSensor.sensorManager;
            if (manager != null && staticSensor.sensor != null) {
                manager.unregisterListener(staticSensor.sensorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableNearbyMode() {
        this.nearbyMode = false;
    }

    public void disbleAbsoluteStatic() {
        // Restores the default weight pairs and turns holdDetect off.
        setStaticProportion(DefaultProportions.STATIC);
        setMotionProportion(DefaultProportions.MOTION);
        this.staticSensor.holdDetect = false;
    }

    public void enableAbsoluteStatic() {
        // With static weights {1, 0}, the old position is kept entirely while checkDetected is
        // true: old x 12 and new x 20 give 12*1 + 20*0 = 12. The motion pair averages the two to
        // 16.
        setStaticProportion(new float[]{1, 0});
        setMotionProportion(new float[]{0.5f, 0.5f});
        this.staticSensor.holdDetect = true;
    }

    public void enableNearbyMode() {
        this.nearbyMode = true;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public float[] getMotionProportion() {
        return motionProportion;
    }

    /**
     * scanList must not be null, because its size is read. The listener receives status 4 when
     * there are no scans or no stations yet, 1 when no fix is usable, and 0 when currentPosition
     * is updated. The listener runs while lock is held.
     */
    public void getPosition(List<ScanData> scanList) {
        if (positionListener == null) {
            return;
        }
        synchronized (lock) {
            if (scanList.size() == 0 || stationBeaconList.size() == 0) {
                positionListener.onPositionChange(new Position(), sensorHelper.azimuth, 4);
                return;
            }
            Position newPosition = null;
            // 确定楼层标识
            newPosition = locate(scanList);
            if (newPosition == null) {
                positionListener.onPositionChange(new Position(), sensorHelper.azimuth, 1);
            } else {
                // 初次定位
                if (firstFix) {
                    // A first fix with x or y exactly 0 is discarded, and firstFix stays true.
                    if (newPosition.x == 0 || newPosition.y == 0) {
                        positionListener.onPositionChange(new Position(), sensorHelper.azimuth, 1);
                        return;
                    }
                    firstFix = false;
                    currentPosition.mapId = newPosition.mapId;
                    currentPosition.x = newPosition.x;
                    currentPosition.y = newPosition.y;
                    currentPosition.floorId = newPosition.floorId;
                    currentPosition.time = newPosition.time;
                    currentPosition.distance = newPosition.distance;
                    updateLastPosition();
                    positionListener.onPositionChange(currentPosition, sensorHelper.azimuth, 0);
                    return;
                }
                // 跳转地图
                if (!newPosition.mapId.equals(currentPosition.mapId)) {
                    currentPosition.x = newPosition.x;
                    currentPosition.y = newPosition.y;
                    currentPosition.floorId = newPosition.floorId;
                    currentPosition.mapId = newPosition.mapId;
                    currentPosition.time = newPosition.time;
                    currentPosition.distance = newPosition.distance;
                    positionListener.onPositionChange(currentPosition, sensorHelper.azimuth, 0);
                    lastPosition = null;
                    return;
                }
                // 超出容错距离
                if (!(newPosition.distance < strictDistance)) {
                    positionListener.onPositionChange(new Position(), sensorHelper.azimuth, 1);
                    return;
                }
                // 开始定位
                if (newPosition.floorId == currentPosition.floorId) {
                    double newX;
                    double newY;
                    // 计算位置
                    if (BleScanner.isTimedOut(currentPosition.time, newPosition.time, checkTime)) {
                        newX = newPosition.x;
                        newY = newPosition.y;
                    } else {
                        // 动静态权重选择
                        float[] proportion = selectProportion(staticSensor.checkDetected());
                        newX = currentPosition.x * proportion[0] + newPosition.x * proportion[1];
                        newY = currentPosition.y * proportion[0] + newPosition.y * proportion[1];
                    }
                    // Any pending floor-change streak ends once a reading lands on the current
                    // floor.
                    floorArray.clear();
                    // 更新当前位置
                    currentPosition.x = newX;
                    currentPosition.y = newY;
                    currentPosition.time = newPosition.time;
                    currentPosition.distance = newPosition.distance;
                    currentPosition.mapId = newPosition.mapId;
                    updateLastPosition();
                    positionListener.onPositionChange(currentPosition, sensorHelper.azimuth, 0);
                    return;
                }
                // 楼层改变
                else {
                    // Only the latest floor's count survives. For example, a reading for floor 3
                    // after two readings for floor 2 restarts the count at 1.
                    Integer count = floorArray.get(newPosition.floorId);
                    int freq = count != null ? count : 0;
                    freq++;
                    floorArray.clear();
                    floorArray.put(newPosition.floorId, freq);
                    if (freq > changeFloorCount) {
                        // 连续多次识别到新楼层，跳转到新楼层
                        currentPosition.x = newPosition.x;
                        currentPosition.y = newPosition.y;
                        currentPosition.floorId = newPosition.floorId;
                        currentPosition.time = newPosition.time;
                        currentPosition.distance = newPosition.distance;
                        currentPosition.mapId = newPosition.mapId;
                        floorArray.clear();
                        positionListener.onPositionChange(currentPosition, sensorHelper.azimuth, 0);
                        lastPosition = null;
                    } else {
                        // Until a switch, the floor stays put. BleScanner.computePosition is asked
                        // for a position from the current map, coordinates, floor and stations,
                        // and that result is blended the same way. currentPosition.floorId and
                        // mapId stay unchanged.
                        String currentMapId = currentPosition.mapId;
                        List<BeaconStation> list = stationBeaconList.get(currentMapId);
                        newPosition = BleScanner.computePosition(currentMapId,
                                currentPosition.x, currentPosition.y, currentPosition.floorId, list);
                        double newX;
                        double newY;
                        if (BleScanner.isTimedOut(currentPosition.time, newPosition.time, checkTime)) {
                            newX = newPosition.x;
                            newY = newPosition.y;
                        } else {
                            float[] proportion = selectProportion(staticSensor.checkDetected());
                            newX = currentPosition.x * proportion[0] + newPosition.x * proportion[1];
                            newY = currentPosition.y * proportion[0] + newPosition.y * proportion[1];
                        }
                        newPosition.x = newX;
                        newPosition.y = newY;
                        currentPosition.x = newX;
                        currentPosition.y = newY;
                        currentPosition.time = newPosition.time;
                        currentPosition.distance = newPosition.distance;
                        positionListener.onPositionChange(currentPosition, sensorHelper.azimuth, 0);
                    }
                    return;
                }
            }
        }
    }

    public float[] getStaticProportion() {
        return staticProportion;
    }

    public double getStrictDistance() {
        return strictDistance;
    }

    public int getStrictRssi() {
        return strictRssi;
    }

    public int getStrictSize() {
        return strictSize;
    }

    public void init() {
        init(true);
    }

    /**
     * With noStill true, the step detector is registered at SENSOR_DELAY_FASTEST. With false, it
     * stays unregistered and enabled is set to false. The compass is registered either way. Each
     * registration is skipped when its manager or sensor is null.
     */
    public void init(boolean noStill) {
        if (noStill) {
            try {
                SensorManager manager = staticSensor.sensorManager;
                if (manager != null) {
                    Sensor sensor = staticSensor.sensor;
                    if (sensor != null) {
                        manager.registerListener(staticSensor.sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            staticSensor.enabled = false;
        }
        try {
            SensorManager manager = sensorHelper.sensorManager;
            if (manager != null) {
                Sensor sensor = sensorHelper.sensor;
                if (sensor != null) {
                    manager.registerListener(sensorHelper.sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNearbyMode() {
        return nearbyMode;
    }

    /**
     * Shows the system prompt to enable Bluetooth when the adapter is off, using request code 0.
     * The result comes back to the activity's onActivityResult.
     */
    public void requestBle(Activity activity) {
        if (activity != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && !adapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, 0);
            }
        }
    }

    /**
     * A value of 0 or below makes the first reading on a new floor switch at once, because the
     * count starts at 1.
     */
    public void setChangeFloorCount(int changeFloorCount) {
        this.changeFloorCount = changeFloorCount;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.sensorHelper.directionListener = directionListener;
    }

    /**
     * Arrays whose length is not 2 are ignored, and the previous weights stay. An accepted array
     * is stored as given, and getMotionProportion returns that same array.
     */
    public void setMotionProportion(float[] motionProportion) {
        if (motionProportion != null && motionProportion.length == 2) {
            this.motionProportion = motionProportion;
        }
    }

    public void setRssiChainSize(int rssiChainSize) {
        this.rssiChainSize = rssiChainSize;
    }

    /**
     * Same rule as setMotionProportion: only a two-element array replaces the static weights, and
     * it is kept without copying.
     */
    public void setStaticProportion(float[] staticProportion) {
        if (staticProportion != null && staticProportion.length == 2) {
            this.staticProportion = staticProportion;
        }
    }

    public void setStrictDistance(double strictDistance) {
        this.strictDistance = strictDistance;
    }

    public void setStrictRssi(int strictRssi) {
        this.strictRssi = strictRssi;
    }

    public void setStrictSize(int strictSize) {
        this.strictSize = strictSize;
    }

}
