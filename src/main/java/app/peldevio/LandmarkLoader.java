/*
 * Loads landmark routes, reconciles them with the locally persisted landmark and material tables,
 * and drives the download or unzip of their components; it also sends cloud localization requests.
 * cancelTasks logs in and calls startLandmarkQuery, which reads the cached route when the device
 * is offline and otherwise queries the server. A server result passes through
 * landmarkQueryCallback into loadLandmarkData. That method saves the route parameters into
 * appConfig, reads the cached copy, and sets selection and download state on the new route. It
 * then posts a success message and, when the download and decompress callbacks are set, persists
 * the route and its materials and calls loadMaterials. All table reads run on the serial db
 * executor.
 */
package app.peldevio;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talvaro.insight.comlibs.utils.InsightLog;
import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.talvaro.insight.comlibs.utils.thread.SerialTaskTag;
import com.netease.insightar.ar.LocalizationRequest;
import com.netease.insightar.callback.OnArInsightCheckLocalDataStatusCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vallevan.LandmarkDataTable;
import vallevan.MaterialDataTable;
import app.datafetch.BaseDataFetch;
import app.datafetch.Entity2;
import app.device.FileUtils;
import app.device.NetworkUtils;
import app.event.callback.EventCallback;
import api.model.ContentBase;
import api.model.ContentBase.MaterialItem;
import api.model.RouteResult;
import api.model.RouteResult.Route;
import app.store.DataStore;
import cloud.ellazo.request.LandmarkerQueryRequest;
import cloud.ellazo.request.RelocRequest;

import cloud.ellazo.task.LandmarkRequestTask;
import cloud.ellazo.task.LibraryRequestInfo;
import cloud.ellazo.task.RelocRequestTask;

/**
 * 地标对象数据加载器
 */
public class LandmarkLoader extends BaseDataFetch<Route> {
    public static final String TAG3 = "b";

    /**
     * A non-null route goes to loadLandmarkData, which sends its own success message. It sends
     * none at all when the route has no materials.
     */
    public final EventCallback landmarkQueryCallback = new EventCallback() {
        @Override
        public void onSuccess(LibraryRequestInfo requestInfo, Object result) {
            RouteResult routeResult = (RouteResult) result;
            if (routeResult != null && routeResult.getContent() != null) {
                Route route = routeResult.getContent();
                LandmarkLoader.this.loadLandmarkData(route);
                return;
            }
            InsightLog.w(TAG3, "Null data found on queryLandmarkDataFromServer");
            // A null result or a result without a route is reported as success with an empty
            // payload.
            createMessageWithObject(2, new NetworkSuccessInfo(null, null)).sendToTarget();
        }

        @Override
        public void onError(LibraryRequestInfo requestInfo, int errorCode, String msg) {
            createMessageWithObject(1, new NetworkErrorInfo(errorCode, msg, null)).sendToTarget();
        }
    };

    /**
     * 地标数据持久化缓存
     */
    public LandmarkDataTable landmarkCache;
    /**
     * This is the material table. It is queried by the string passed to getSubContentList, which
     * is a landmark label or a cid, and entries are deleted from it in clearLandmarkCache.
     */
    public MaterialDataTable subContentCache;

    public LandmarkLoader(Context context, HashMap<Long, ContentBase> cache) {
        super(context, cache);
        // queryLandmarkByName, queryLandmarkFromCache, getSubContentList and loadItem check these
        // tables for null before they use them.
        landmarkCache = DataStore.getInstance().getLandmarkTable();
        subContentCache = DataStore.getInstance().getMaterialTable();
    }

    @Override
    public List<MaterialItem> fetchMaterials(String tag) {
        return getSubContentList(tag);
    }

    public final Route queryLandmarkByName(String name) {
        // The lookup key is the name together with the resource group or app key, which is the
        // same lookup queryLandmarkFromCache performs.
        return landmarkCache == null ? null : landmarkCache.getByIdAndGroup(name, appConfig.getResourceGroupOrAppKey());
    }

    public final Route queryLandmarkFromCache(String key) {
        return landmarkCache == null ? null : landmarkCache.getByIdAndGroup(key, appConfig.getResourceGroupOrAppKey());
    }

    public final List<MaterialItem> getSubContentList(String tag) {
        return subContentCache == null ? null : subContentCache.listByCid(tag);
    }

    @Override
    public void onUnzipResult(Entity2 entity, boolean success) {
        // Unzip results are written to the material table, and item status results to the landmark
        // table, both through the base completeLoad.
        completeLoad(subContentCache, entity, success);
    }

    @Override
    public void updateItemStatus(Entity2 entity, boolean success) {
        completeLoad(landmarkCache, entity, success);
    }

    @Override
    public void loadItem(String code, ItemCallback<Route> callback) {
        // Without a landmark table the callback runs at once on the caller's thread with null;
        // otherwise it runs later on the serial db thread.
        if (landmarkCache == null) {
            callback.onItemLoaded(null);
            return;
        }
        AsyncExecutor.executeSerial(new LandmarkQueryTask(this, code, callback), SerialTaskTag.db);
    }

    /**
     * The loader is held weakly so that a queued read does not keep it alive; if the loader has
     * been collected before run, the callback is never called.
     */
    public static class LandmarkQueryTask implements Runnable {
        public WeakReference<LandmarkLoader> loaderRef;
        public String key;
        public ItemCallback<Route> callback;

        public LandmarkQueryTask(LandmarkLoader loader, String key, ItemCallback<Route> callback) {
            this.loaderRef = new WeakReference<>(loader);
            this.key = key;
            this.callback = callback;
        }

        @Override
        public void run() {
            LandmarkLoader loader = loaderRef.get();
            if (loader == null) {
                return;
            }
            // 读取本地持久化的地标数据
            Route oldValue = loader.landmarkCache.getByIdAndGroup(key, loader.appConfig.getResourceGroupOrAppKey());
            // Both branches pass the lookup result straight to the callback, and a cache miss
            // passes null.
            if (oldValue == null) {
                callback.onItemLoaded(null);
                return;
            }
            callback.onItemLoaded(oldValue);
        }
    }

    @Override
    public void cancelTasks(final String... params) {
        // 开始进行地标数据的查询逻辑
        login(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                // params[0] is the landmark key, so params must not be empty.
                startLandmarkQuery(params[0]);
            }

            @Override
            public void onLoginError(int errorCode, String msg) {
                createMessageWithObject(1, new NetworkErrorInfo(errorCode, msg, null)).sendToTarget();
            }
        });
    }

    /**
     * 无网络时读取本地缓存的地标数据，否则向服务端查询
     */
    public final void startLandmarkQuery(String key) {
        // When offline, a cached route is sent with message code 2, and a miss is sent with code 1
        // and error -101. This path does not run loadLandmarkData, so no state is reconciled and
        // no download starts.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            loadLandmark(key, new ItemCallback<Route>() {
                @Override
                public void onItemLoaded(Route route) {
                    Message message = route == null
                            ? createMessageWithObject(1, new NetworkErrorInfo(-101, "当前无网络连接", null))
                            : createMessageWithObject(2, new NetworkSuccessInfo(route, null));
                    message.sendToTarget();
                }
            });
            return;
        }
        sendLandmarkRequest(key);
    }

    public final void sendLandmarkRequest(String key) {
        // The request time is the local clock plus the server time value, as in the other request
        // builders.
        long time = System.currentTimeMillis() + appConfig.getServerTime();
        LandmarkerQueryRequest request = LandmarkerQueryRequest.create(context, appConfig.getAppKey(),
            appConfig.getAppSecret(), appConfig.getSdkToken(), key, time);
        new LandmarkRequestTask(request, true).execute(landmarkQueryCallback);
    }

    public final void loadLandmark(final String key, final ItemCallback<Route> callback) {
        // Unlike loadItem, this always queues the read, and the callback always runs on the serial
        // db thread, receiving null on a miss or when there is no table.
        AsyncExecutor.executeSerial(new Runnable() {
            @Override
            public void run() {
                // 读取本地持久化的地标数据
                Route oldValue = queryLandmarkFromCache(key);
                callback.onItemLoaded(oldValue);
            }
        }, SerialTaskTag.db);
    }

    /**
     * Reports true only when a cached route exists for the name and its unzip folder exists. When
     * dataMap is empty it is first seeded with that route, and the route's parameters are saved to
     * appConfig, so an existing entry is never replaced. The result is delivered through postTask.
     */
    public static class LocalDataCheckTask implements Runnable {
        public WeakReference<LandmarkLoader> loaderRef;
        public String name;
        public OnArInsightCheckLocalDataStatusCallback statusCallback;

        public LocalDataCheckTask(LandmarkLoader loader, String name, OnArInsightCheckLocalDataStatusCallback statusCallback) {
            this.loaderRef = new WeakReference<>(loader);
            this.name = name;
            this.statusCallback = statusCallback;
        }

        @Override
        public void run() {
            LandmarkLoader loader = loaderRef.get();
            if (loader == null) {
                return;
            }
            int type = 0;
            final Route route = loader.queryLandmarkByName(name);
            if (route != null && FileUtils.isFileValid(route.getZipPath())) {
                if (loader.dataMap.size() == 0) {
                    loader.dataMap.put(route.getCid(), route);
                    loader.saveLandmarkParams(route);
                }
                type = 1;
            }
            final int finalType = type;
            loader.postTask(new Runnable() {
                @Override
                public void run() {
                    statusCallback.onDataChecked(finalType == 1);
                }
            });
        }
    }

    public void clearLandmarkCache(String id) {
        // 持久化缓存删除对应的地标组件数据; the material rows belong to the landmark by their cid column
        landmarkCache.deleteByIdAndGroup(id, appConfig.getResourceGroupOrAppKey());
        subContentCache.deleteByCidAndGroup(id, appConfig.getResourceGroupOrAppKey());
    }

    public void loadLandmarkData(final Route oldValue) {
        // A null route, or one without materials, is ignored without sending any message.
        if (oldValue == null || oldValue.getMaterials() == null || oldValue.getMaterials().size() <= 0) {
            return;
        }
        // 记录地标相关参数
        saveLandmarkParams(oldValue);
        // 读取本地缓存的地标数据，并与新数据比对
        loadItem(oldValue.getLabel(), new ItemCallback<Route>() {
            @Override
            public void onItemLoaded(Route newEntity) {
                // The route is selected only if its materials match the cached ones, the cached
                // copy was unzipped, and its unzip folder exists. For example, a cached route
                // that was unzipped but whose folder is missing yields false.
                boolean equal = newEntity != null && compareMaterials(oldValue, newEntity);
                if (equal && newEntity.isZipped() && FileUtils.isFileValid(newEntity.getZipPath())) {
                    // 已选择且本地文件有效，直接改为已选择的状态
                    oldValue.setRouteSelected(true);
                } else {
                    oldValue.setRouteSelected(false);
                }
                // The state is set before the message is sent, so the message carries the
                // reconciled route.
                updateLandmarkState(oldValue, newEntity);
                createMessageWithObject(2, new NetworkSuccessInfo(oldValue, null)).sendToTarget();
                // 下载初始化完成时，再处理当前地标对象的组件下载
                if (downloadCallback != null && unzipCallback != null) {
                    LandmarkLoader.this.updateItemStatus(oldValue, true);
                    if (null != oldValue.getMaterials() && oldValue.getMaterials().size() > 0) {
                        // The cached materials are read by the landmark cid in string form, for
                        // example cid 7 reads "7".
                        List<MaterialItem> materialItems =
                            LandmarkLoader.this.fetchMaterials(String.valueOf(oldValue.getCid()));

                        List<MaterialItem> cache = oldValue.getMaterials();
                        for (MaterialItem item : cache) {
                            // The setters act on the object returned by copy(), which is tied to
                            // the landmark by cid (its row key follows), given the cached local
                            // fields, and stored in the material table.
                            MaterialItem copy = item.copy();
                            copy.setLocalId(oldValue.getCid());
                            copy.setCacheName(copy.getKey());
                            compare(copy, materialItems);
                            completeLoad(subContentCache, copy, true);
                        }
                    }
                    loadMaterials(oldValue);
                }
            }

            // With no cached materials, the progress, unzip path, download state and md5 are reset
            // to 0, null, 2 and empty. Otherwise the first cached entry with an equal mid supplies
            // all four fields, and a copy with no match keeps its own values.
            public final void compare(MaterialItem copy, List<MaterialItem> materialCache) {
                if (materialCache == null || materialCache.size() <= 0) {
                    // 无本地缓存时重置组件状态
                    copy.setProgress(0);
                    copy.setZipPath(null);
                    copy.setDownloadState(2);
                    copy.setMd5("");
                    return;
                }
                for (MaterialItem sub : materialCache) {
                    if (copy.getMid() == sub.getMid()) {
                        copy.setProgress(sub.getProgress());
                        copy.setZipPath(sub.getZipPath());
                        copy.setDownloadState(sub.getDownloadState());
                        copy.setMd5(sub.getMd5());
                        break;
                    }
                }
            }
        });
    }

    public final boolean isLandmarkChanged(Route cache, Route route) {
        // Only the update times are compared; other fields are not considered.
        return route.getUpdateTime() != cache.getUpdateTime();
    }

    /**
     * Download state 2 results when there is no cached copy, the update times differ, the cached
     * copy holds no finished download, or it is unzipped with its folder gone, or not unzipped with
     * its download gone. One not unzipped with its download present gets 3 (unzip). One unzipped
     * with its folder present gets 1 and copies the unzip path and progress. For example, equal
     * update times and a finished download not yet unzipped give state 3.
     */
    public final void updateLandmarkState(Route cache, Route landmark) {
        if (landmark == null) {
            cache.setDownloadState(2);
            return;
        }
        if (isLandmarkChanged(cache, landmark)) {
            cache.setDownloadState(2);
            return;
        }
        if (!landmark.isValid()) {
            // 本地记录没有完成的下载
            cache.setDownloadState(2);
            return;
        }
        // 更新部分地标数据
        cache.setSaveDir(landmark.getSaveDir());
        cache.setSaveName(landmark.getSaveName());
        cache.setFilePath(landmark.getFilePath());

        if (landmark.isZipped() && !FileUtils.isFileValid(landmark.getZipPath())) {
            // 本地文件无效，改为未下载状态
            cache.setDownloadState(2);
            return;
        }
        boolean isNav = true;
        if (!landmark.isZipped() && FileUtils.isFileValid(landmark.getFilePath())) {
            // 未解压，且下载文件有效
            isNav = false;
        } else if (!landmark.isZipped() && !FileUtils.isFileValid(landmark.getFilePath())) {
            // 未解压且下载文件无效
            cache.setDownloadState(2);
            return;
        } else {
            // 已解压
            cache.setZipPath(landmark.getZipPath());
            cache.setProgress(landmark.getProgress());
        }
        cache.setDownloadState(isNav ? 1 : 3);
    }

    /**
     * Builds a map keyed by material type that holds the local path of the URL and the md5; null
     * entries are skipped, and for a duplicate type the later entry wins. The base
     * allMaterialsMatch then checks the cached route's materials against it.
     */
    public final boolean compareMaterials(Route landmark, Route cache) {
        if (landmark == null || landmark.getMaterials() == null) {
            return false;
        }
        SparseArray<MaterialInfo> newCaches = new SparseArray<>();
        for (MaterialItem sub : landmark.getMaterials()) {
            if (sub == null) {
                continue;
            }
            newCaches.put(sub.getType(), new MaterialInfo(FileUtils.toLocalPath(sub.getUrl()), sub.getMd5()));
        }
        return allMaterialsMatch(cache.getMaterials(), newCaches);
    }

    public final String buildDownloadPath(long gid, int cid) {
        // The base directory is followed directly by gid, a separator and the material type; for
        // example, gid 12 and type 5 give the base followed by "12/5" on Android.
        return getBaseDirectory() + gid + File.separator + cid;
    }

    public void checkLocalData(String dataName, OnArInsightCheckLocalDataStatusCallback statusCallback) {
        // A null callback makes this a no-op and nothing is queued.
        if (statusCallback == null) {
            return;
        }
        AsyncExecutor.executeSerial(new LocalDataCheckTask(this, dataName, statusCallback), SerialTaskTag.db);
    }

    /**
     * 发起云端定位请求
     */
    public void localize(LocalizationRequest request, EventCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // When offline, the caller's callback receives the error at once with null request
            // info and code -101.
            callback.onError(null, -101, "当前无网络连接");
            request.close();
            return;
        }
        long time = System.currentTimeMillis() + appConfig.getServerTime();
        // 支持两种形式的参数构造方式
        RelocRequest.EncodingInfo params = new RelocRequest.EncodingInfo();
        // Ready-made strings are preferred; when one is null, the raw image buffer or protobuf
        // bytes are Base64-encoded instead.
        String image = request.jpgStr;
        if (null == image) {
            params.setImageData(FileUtils.toBase64(request.videoImage.buffer));
        } else {
            params.setImageData(image);
        }
        String pb = request.protoBufferStr;
        if (null == pb) {
            params.setProtobufData(FileUtils.toBase64(request.requestProtobuf));
        } else {
            params.setProtobufData(pb);
        }
        RelocRequest reloc = RelocRequest.create(params, appConfig.getAppKey(), appConfig.getAppSecret(), appConfig.getSdkToken(), time);
        // The URL defaults to the secondary key that saveLandmarkParams sets from the route's
        // cloud URL, and a non-empty cloudUrL on the request overrides it.
        String url = appConfig.getSecondaryKey();
        String customUrl = request.cloudUrL;
        if (!TextUtils.isEmpty(customUrl)) {
            url = customUrl;
        }
        RelocRequestTask task = new RelocRequestTask(reloc, url);
        task.execute(callback);
        // On this path the request is closed only after its data has been encoded into params and
        // the task has been started.
        request.close();
    }

    /**
     * 保存地标的配置参数
     */
    public final void saveLandmarkParams(Route datas) {
        // These appConfig values are shared state: LocalDataCheckTask and loadLandmarkData both
        // overwrite them, and localize reads the secondary key.
        appConfig.setEngineConfig(datas.getNavConfig());
        appConfig.setLastSceneId(datas.getAddress());
        appConfig.setSecondaryKey(datas.getCloudRelocUrl());
    }

    /**
     * 按地标的状态下载、加载或解压其组件资源
     */
    public final void loadMaterials(Route datas) {
        if (datas == null || datas.getMaterials() == null || datas.getMaterials().size() <= 0) {
            return;
        }
        // Download state 2 downloads the components and 1 replays the finished states, and both
        // require the two callbacks. Any other state unzips from the download folder without
        // requiring them.
        if (datas.getDownloadState() == 2) {
            if (downloadCallback != null && unzipCallback != null) {
                loadSubContent(datas);
            }
        } else if (datas.getDownloadState() == 1) {
            if (downloadCallback != null && unzipCallback != null) {
                broadcastItemState(datas);
            }
        } else {
            SparseArray<MaterialInfo> materialIdArray = new SparseArray<>();
            for (MaterialItem route : datas.getMaterials()) {
                if (route == null) {
                    continue;
                }
                int materialId = route.getType();
                materialIdArray.put(materialId, new MaterialInfo(FileUtils.toLocalPath(route.getUrl()), route.getMd5()));
            }
            unzipData(datas, datas.getLabel(), datas.getFilePath(), materialIdArray, null);
        }
    }

    public final void loadSubContent(Route datas) {
        if (datas == null || datas.getMaterials() == null || datas.getMaterials().size() <= 0) {
            InsightLog.w(TAG3, "Warning: Null materials of AR world content resources found");
            return;
        }

        // urlList and filePaths stay index-aligned, one entry per component. Each target path is
        // buildDownloadPath(landmark cid, component type).
        List<String> urlList = new ArrayList<>();
        List<String> filePaths = new ArrayList<>();
        SparseArray<MaterialInfo> materialIdArray = new SparseArray<>();
        for (MaterialItem route : datas.getMaterials()) {
            String url = route.getUrl();
            urlList.add(url);
            filePaths.add(buildDownloadPath(datas.getCid(), route.getType()));
            int materialId = route.getType();
            materialIdArray.put(materialId, new MaterialInfo(FileUtils.toLocalPath(url), route.getMd5()));
        }
        // The shared target directory is the base directory plus the landmark cid and a trailing
        // separator.
        startItemDownload(datas, datas.getLabel(), getBaseDirectory() + datas.getCid() + File.separator, urlList,
            filePaths, materialIdArray);
    }

}
