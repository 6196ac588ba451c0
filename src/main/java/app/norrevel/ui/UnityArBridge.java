/*
 * Singleton presenter that bridges an AR session to the Unity side. It turns device sensors (GPS,
 * compass and Bluetooth positioning) into JSON sensor messages. It forwards localization, POI,
 * loading and permission events through callbackDispatcher or UnityBridge, and relays Unity
 * loading progress to an app callback through the handler. Sensors are switched on and off by
 * numeric feature codes in startFeature and stopFeature, whose dependencies start the compass
 * before the features that use it. Lifecycle callbacks record the view context used to look up the
 * current route content, skip refreshes while paused, and stop sensors when the view is destroyed.
 */
package app.norrevel.ui;

import app.device.PositionSensor;
import app.device.SensorUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.talvaro.insight.comlibs.utils.ezgson.EzJson;
import com.talvaro.oasisunityplugin.api.UnityBridge;
import com.talvaro.oasisunityplugin.callback.UploadFilesCallback;
import com.galnotia.locationlib.bean.Position;
import com.galnotia.locationlib.ble.PositionListener2;
import com.netease.insightar.ar.LocalizationRequest;
import com.netease.insightar.ar.LocalizationResult;
import com.netease.insightar.ar.callback.OnArInsightUnityLoadingCallback;
import com.netease.insightar.ar.callback.RequestPermissionCallback;
import com.netease.insightar.callback.OnArInsightCaptureFileSavedCallback;
import com.netease.insightar.entity.EzArShowData;
import com.netease.insightar.navig.MapPoIInfo;

import java.util.Locale;

import org.json.JSONObject;

import api.model.ContentBase;
import api.model.RouteResult;
import app.norrevel.host.ArHostListener;
import app.localization.ArPositionListener;
import app.location.LocalizationClient;

public final class UnityArBridge extends ArPresenter implements ArHostListener, SoLibraryLoader.LoadListener,
        InsightArRender.FpsListener , ArPositionListener, PositionSensor.PositionListener
        , SensorUtils.OrientationListener, PositionListener2 {

    // 单例
    public static volatile UnityArBridge instance;
    
    public OnArInsightUnityLoadingCallback unityLoadingCallback;
    /**
     * True between onPause and onResume; onRefresh returns early while it is set.
     */
    public boolean paused;
    /**
     * Set when Unity loading completes and never cleared here; it decides whether onDestroyView
     * records its exit event.
     */
    public boolean loadingFinished;
    public SensorUtils compassSensor;
    public volatile PositionSensor positionSensor;
    public LocalizationClient localizationClient;
    /**
     * The context passed to onCreateView. Its hashCode is the key for getViewData, so feature 4
     * and getCurrentFloor need onCreateView to have run first.
     */
    public Context context2;

    /**
     * Double-checked locking. The volatile field lets callers skip the lock once the instance
     * exists, and the second null check under the lock stops two threads that both saw null from
     * creating two instances. The lock object is ArPresenter.class.
     */
    public static UnityArBridge getInstance() {
        if (null == instance) {
            synchronized (ArPresenter.class) {
                if (null == instance) {
                    instance = new UnityArBridge();
                }
            }
        }

        return instance;
    }

    /**
     * Feature 1024 expands to 1 and 4, and each of those first starts feature 2, so the compass
     * exists before the features that use it. Trace for 1024: start(1) starts 2, which creates the
     * compass and starts listening, then creates a PositionSensor with that compass. start(4) runs
     * 2 again, which only calls startListening, then creates the LocalizationClient. 1024 itself
     * falls to default. Each case creates its object only when it is null.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void startFeature(int feature) {
        // 1024 同时开启 1 和 4
        if (feature == 1024) {
            startFeature(1);
            startFeature(4);
        }

        // 1 和 4 都依赖指南针(2)
        if (feature == 1 || feature == 4) {
            startFeature(2);
        }

        switch (feature) {
            case 1:
                if (positionSensor == null) {
                    positionSensor = new PositionSensor();
                    // The compass passed in is non-null because feature 2 ran just above.
                    positionSensor.startLocationUpdates(context, 2000L, 1L, this, this.compassSensor);
                }
                break;
            case 2:
                if (compassSensor == null) {
                    compassSensor = new SensorUtils(context, this);
                }
                compassSensor.startListening();
                break;
            case 4:
                if (localizationClient == null) {

                    // 获取当前的访问的业务数据
                    ArPresenter.ArViewData arViewData = getViewData(context2.hashCode());

                    // These defaults hold unless the current view's content is a route. In that
                    // case the route's relocation key and map id replace the app key and map id,
                    // while the secret key keeps the value set here.
                    String bleAppKey = "YOUR_BLE_APP_KEY";
                    String bleSecretKey = "YOUR_BLE_SECRET_KEY";
                    String mapId = "1478207925878722562";

                    if (arViewData != null &&
                            arViewData.arData !=null &&
                            arViewData.arData.getCid() != null &&
                            getDataManager().getCacheMap() != null) {
                        // The cid must parse as a decimal long, or Long.parseLong throws. A cid
                        // absent from the map yields null, which fails the instanceof check and
                        // keeps the defaults.
                        ContentBase base = (ContentBase) getDataManager().getCacheMap().get(Long.parseLong(arViewData.arData.getCid()));

                        if (base instanceof RouteResult.Route) {
                            RouteResult.Route routeResult = (RouteResult.Route) base;
                            bleAppKey = routeResult.getBluetoothRelocKey();
                            mapId = routeResult.getBluetoothRelocMapId();
                        }
                    }

                    // Built only while the field is null; stopFeature(4) nulls it, so the next
                    // start builds a new client with the route values current at that time.
                    localizationClient = new LocalizationClient(context2, bleAppKey, bleSecretKey, mapId, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finishArUI(String stateString) {
        // 啥也不干
    }

    /**
     * For codes 1, 2 or 4, stops that object and nulls it so a later start recreates it. Code 1024
     * stops 1 and 4 but leaves the compass (2) running.
     */
    @Override
    public void stopFeature(int feature) {
        switch (feature) {
            case 1:
                if (positionSensor != null) {
                    positionSensor.stop();
                    positionSensor = null;
                }
                break;
            case 2:
                if (this.compassSensor != null) {
                    compassSensor.stopListening();
                    compassSensor = null;
                }
                break;
            case 4:
                if (localizationClient != null) {
                    localizationClient.stop();
                    localizationClient.release();
                    localizationClient = null;
                }
                break;
            default:
                break;
        }

        // 二级功能关闭
        if (feature == 1024) {
            stopFeature(1);
            stopFeature(4);
        }
    }

    /**
     * For codes 2, 1 and 4, calls startListening, requestUpdates or resume on whichever of these
     * objects exists. Codes without an object, and any other code, do nothing.
     */
    @Override
    public void pauseFeature(int feature) {
        switch (feature) {
            case 2:
                if (compassSensor != null) {
                    compassSensor.startListening();
                }
                break;
            case 1:
                if (positionSensor != null) {
                    positionSensor.requestUpdates();
                }
                break;
            case 4:
                if (localizationClient != null) {
                    localizationClient.resume();
                }
                break;
        }
    }

    @Override
    public boolean isLiveMode() {
        return true;
    }

    /**
     * 获取当前楼层id
     */
    public int getCurrentFloor() {

        // 获取当前的访问的业务数据
        ArPresenter.ArViewData arViewData = getViewData(context2.hashCode());

        // Uses the same lookup as feature 4 and returns the floor number of the route behind the
        // current view's cid. It returns -1 when there is no view data, no cid or no content map,
        // or when the content is not a route.
        if (arViewData != null &&
                arViewData.arData !=null &&
                arViewData.arData.getCid() != null &&
                getDataManager().getCacheMap() != null) {
            ContentBase base = (ContentBase) getDataManager().getCacheMap().get(Long.parseLong(arViewData.arData.getCid()));

            if (base instanceof RouteResult.Route) {
                RouteResult.Route routeResult = (RouteResult.Route) base;
                return routeResult.getFloorNumber();
            }
        }

        return -1;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * 发送蓝牙定位消息给unity
     */
    @Override
    public void onPositionChange(
            Position position,
            float distance,
            int code) {
        // Builds {"sensorType":4,"data":{...}} for a Bluetooth fix. Timestamps are seconds with
        // three decimals, so a position.time of 12345 ms becomes "12.345". A null position sends
        // only the timestamp "-1.000".
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("sensorType", 4);

            JSONObject jsonData = new JSONObject();

            if (position == null) {
                jsonData.put("timestamp", "-1.000");
            } else {
                jsonData.put("timestamp", String.format(Locale.US, "%.3f", System.currentTimeMillis()/1000.0));
                jsonData.put("bluetooth_timestamp", String.format(Locale.US, "%.3f", position.time/1000.0));
                jsonData.put("mapId", position.floorId);
                jsonData.put("x", position.x);
                jsonData.put("y", position.y);
                jsonData.put("posUncertainty", position.distance);
                jsonData.put("code", code);

                // The compass fields come from the compass's latest reading: direction is its
                // heading and dirUncertainty is its accuracy.
                jsonData.put("compass_timestamp", String.format(Locale.US, "%.3f", compassSensor.getOrientationData().getTimestamp()/1000.0));
                jsonData.put("direction", compassSensor.getOrientationData().getHeading());
                jsonData.put("dirUncertainty", compassSensor.getOrientationData().getHeadingAccuracy());
            }

            jsonObject.put("data", jsonData);

            System.out.println("sendGpsResult:"+ jsonObject);

            // The JSON text goes out through callbackDispatcher. The empty catch means any failure
            // while building the message drops this update with no log.
            this.callbackDispatcher.postSensorResult(jsonObject.toString());
        } catch (Exception e) {

        }

    }

    /**
     * 发送gps消息给unity
     */
    @Override
    public void onLocationChanged(Location location           , SensorUtils.OrientationData orientationData) {
        // GPS updates share sendLocationData, which tags them with sensorType 1.
        sendLocationData(location, orientationData);
    }

    @Override
    public void onLocalizationRequest(int requestId, LocalizationRequest request) {
        // Localization requests go to the data manager; the result comes back with the same
        // requestId through onLocalizationResult.
        this.dataManager.localizeCloud(request);
    }

    @Override
    public void onLocalizationResult(int requestId, LocalizationResult result) {
        // Only the result's location string reaches Unity, keyed by the request id.
        UnityBridge.getInstance().notifyLocationRequestResult(requestId, result.locationDataString);
    }

    @Override
    public void onCreateView(Context context, boolean recreated) {
        super.onCreateView(context, recreated);
        // The context is saved after the superclass has handled the view.
        context2 = context;
    }

    private void notifyUnityLoadingComplete(int profileId) {
        unityLoadingCallback.onUnityLoadingComplete(profileId);
    }

    @Override
    public void onInitialize() {
        // Unity receives the context and the player from callbackDispatcher before the superclass
        // initializes. The cast requires callbackDispatcher to be an ArSessionController.
        UnityBridge.getInstance().iniContext(this.context, ((ArSessionController) this.callbackDispatcher).getUnityPlayer());

        super.onInitialize();
    }

    @Override
    public void onResume(Context context, boolean recreated) {
        super.onResume(context, recreated);
        // Cleared after super.onResume, so a refresh that arrives during that call is still
        // skipped.
        paused = false;
    }

    @Override
    public void onPause(Context context) {
        // Set before super.onPause so that refreshes stop at once.
        paused = true;
        super.onPause(context);
    }

    @Override
    public void onDestroyView(Context context) {
        // The exit event is tracked only if Unity loading has finished.
        if (loadingFinished) {
            trackEvent(context.hashCode(), "ar_outTime", "\u542f\u52a8");
        }

        if (compassSensor != null) {
            compassSensor.stopListening();
        }

        if (localizationClient != null) {
            localizationClient.stop();
            localizationClient.release();
            localizationClient = null;
        }

        if (positionSensor != null) {
            positionSensor.stop();
            positionSensor = null;
        }

        super.onDestroyView(context);
    }

    @Override
    public InsightArRender createRenderer(Context context) {
        // Returns a new ArSessionController bound to this presenter and the given context.
        return new ArSessionController(this, context);
    }

    @Override
    public void onReCloudLocation() {
        UnityBridge.getInstance().notifyUnityReCloudLocation();
    }

    @Override
    public void onStateChanged(boolean flowState) {
        // When flowState is true, the compass also stops listening after the dispatcher refresh.
        this.callbackDispatcher.onResumeRender(this.context, flowState);

        if (flowState && compassSensor != null) {
            compassSensor.stopListening();
        }
    }

    public void onLoadingComplete(String url, double progress, int state) {
        // Set before the null check, so the exit event is tracked even when no loading callback is
        // registered. The state code is passed to the callback as its profile id, by a task posted
        // to the handler.
        loadingFinished = true;

        if (null == unityLoadingCallback) {
            return;
        }

        handler.post(() ->notifyUnityLoadingComplete(state));
    }

    @Override
    public void onOrientationChanged(SensorUtils.OrientationData orientationData) {
        // 方向数据无需在此进行回传
    }

    /**
     * progress is a fraction scaled to a whole percentage by truncation, so 0.456 becomes 45. The
     * null check runs inside the posted task, so a callback cleared after posting is not called.
     */
    public void onUnityLoadingProgress(String url, double progress, int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(unityLoadingCallback == null){
                    return;
                }
                unityLoadingCallback.onUnityLoading(state, (int)(progress * 100));
            }
        });
    }

    public void notifyTakePhotoShot() {
        UnityBridge.getInstance().notifyUnityTakePhotoShot();
    }

    /**
     * Entries added here are what feature 4 and getCurrentFloor look up by the parsed cid.
     */
    public void putMapEntry(long key, ContentBase value) {
        this.dataManager.getCacheMap().put(key, value);
    }

    public ArPresenter.MainHandler getHandler() {
        return handler;
    }

    public void setUnityLoadingCallback(OnArInsightUnityLoadingCallback callback) {
        this.unityLoadingCallback = callback;
    }

    /**
     * Uses the same envelope as onPositionChange, with sensorType 1, lon and lat, the accuracy as
     * gpsUncertainty, and the GPS time in seconds. orientationData must be non-null whenever
     * location is non-null. A null location sends only the timestamp "-1.000".
     */
    public final void sendLocationData(Location location, SensorUtils.OrientationData orientationData) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("sensorType", 1);

            JSONObject jsonData = new JSONObject();

            if (location == null) {
                jsonData.put("timestamp", "-1.000");
            } else {
                jsonData.put("timestamp", String.format(Locale.US, "%.3f", System.currentTimeMillis()/1000.0));
                jsonData.put("lon", location.getLongitude());
                jsonData.put("lat", location.getLatitude());
                jsonData.put("gpsUncertainty", location.getAccuracy());
                jsonData.put("gps_timestamp", String.format(Locale.US, "%.3f", location.getTime()/1000.0));


                jsonData.put("compass_timestamp", String.format(Locale.US, "%.3f", orientationData.getTimestamp()/1000.0));
                jsonData.put("direction", orientationData.getHeading());
                jsonData.put("dirUncertainty", orientationData.getHeadingAccuracy());
            }

            jsonObject.put("data", jsonData);

            System.out.println("sendGpsResult:"+ jsonObject);

            this.callbackDispatcher.postSensorResult(jsonObject.toString());
        } catch (Exception e) {

        }
    }

    /**
     * 发送poi到unity
     */
    @Override
    public void sendPoiInfo(boolean isGeoJson, MapPoIInfo mapPoIInfo) {
        // The POI is serialized with EzJson, and isGeoJson becomes the flag 1 or 0.
        this.callbackDispatcher.sendPoiDestination(EzJson.serialize(mapPoIInfo), isGeoJson ? 1 : 0);
    }

    public void setRequestPermissionCallback2(
            RequestPermissionCallback requestPermissionCallback) {
        UnityBridge.getInstance().setRequestPermissionCallback(requestPermissionCallback);
    }

    public void setUploadFilesCallback2(UploadFilesCallback uploadFilesCallback) {
        UnityBridge.getInstance().setUploadFilesCallback(uploadFilesCallback);
    }

    public void removeCaptureCallback(OnArInsightCaptureFileSavedCallback captureCallback) {
        ((ArSessionController)this.callbackDispatcher).removeCaptureCallback(captureCallback);
    }

    public void setCaptureCallback(OnArInsightCaptureFileSavedCallback captureCallback) {
        ((ArSessionController)this.callbackDispatcher).addCaptureCallback(captureCallback);
    }

    public void clearUnityLoadingCallback(OnArInsightUnityLoadingCallback callback) {
        this.unityLoadingCallback = null;
    }

    public void notifyPermissionResult(String permission, int result) {
        UnityBridge.getInstance().setPermissionResult(permission, result);
    }

    /**
     * Sends {"type":1,"result":{state,msg,progress}}; an exception while building it is caught and
     * nothing is sent.
     */
    public void sendLoadingResult(int state, String msg, double progress) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("type", 1);

            JSONObject jsonData = new JSONObject();

            jsonData.put("state", state);
            jsonData.put("msg", msg);
            jsonData.put("progress", progress);

            jsonObject.put("result", jsonData);

            this.callbackDispatcher.postCloudResult(jsonObject.toString());
        } catch (Exception e) {

        }
    }

    @Override
    public void notifyCrossStairArrive() {
        UnityBridge.getInstance().notifyCrossStairArrive();
    }

    public void notifyGpsSwitch() {
        UnityBridge.getInstance().setGpSwitchResult();
    }

    public void notifyBluetoothSwitch() {
        UnityBridge.getInstance().setBluetoothSwitchResult();
    }

    @Override
    public void getLastKnownLocation(Location location) {
    }

    @Override
    public void onRefresh() {
        // Refreshes are dropped while paused, that is, between onPause and onResume.
        if (paused) {
            return;
        }

        super.onRefresh();
    }
}
