/*
 * Queries a list of landmarks in one of three ways, chosen by the first string parameter, and
 * flags each returned route as selected or not according to the local material table. cancelTasks
 * checks the network and logs in, then queryLandmarkListAsync builds the request with
 * buildListRequest and executes it. A non-empty response is handed to LandmarkListTask on the
 * serial db executor, which applies the flags and sends the whole response as a success message.
 * Errors from the network check, login or the request are sent with message code 1.
 */
package app.peldevio;

import android.content.Context;
import android.util.SparseArray;

import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.talvaro.insight.comlibs.utils.thread.SerialTaskTag;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import vallevan.LandmarkDataTable;
import app.datafetch.BaseDataFetch;
import app.datafetch.Entity2;
import app.device.FileUtils;
import app.device.Logger;
import app.device.NetworkUtils;
import app.event.callback.EventCallback;
import api.model.ContentBase;
import api.model.ContentBase.MaterialItem;
import api.model.ContentsResponse;
import api.model.RouteResult.Route;
import app.store.DataStore;
import cloud.ellazo.request.LandmarkersQueryRequest;
import cloud.ellazo.request.LandmarksByTagsRequest;
import cloud.ellazo.request.LandmarksNearbyRequest;

import cloud.ellazo.task.LandmarkersRequestTask;
import cloud.ellazo.task.LandmarksByTagsRequestTask;
import cloud.ellazo.task.LandmarksNearbyRequestTask;
import cloud.ellazo.task.LibraryRequestInfo;
import cloud.ellazo.task.RequestTask;

public class LandmarkListLoader extends BaseDataFetch {
    public static final String TAG4 = "c";
    public LandmarkDataTable landmarkCache;

    public LandmarkListLoader(Context context, HashMap<Long, ContentBase> cache) {
        super(context, cache);
        landmarkCache = DataStore.getInstance().getLandmarkTable();
    }

    @Override
    public List<MaterialItem> fetchMaterials(String tag) {
        return null;
    }

    @Override
    public void onUnzipResult(Entity2 entity, boolean success) {
    }

    @Override
    public void updateItemStatus(Entity2 entity, boolean success) {
    }

    @Override
    public void loadItem(String tag, ItemCallback callback) {
    }

    @Override
    public void cancelTasks(final String... params) {
        // When offline, the error -101 is sent before any login is attempted.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            createMessageWithObject(1, new NetworkErrorInfo(-101, "当前无网络连接", null)).sendToTarget();
            return;
        }
        login(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                queryLandmarkListAsync(params);
            }

            @Override
            public void onLoginError(int errorCode, String msg) {
                createMessageWithObject(1, new NetworkErrorInfo(errorCode, msg, null)).sendToTarget();
            }
        });
    }

    /**
     * 查询地标列表
     */
    public final void queryLandmarkListAsync(String... params) {
        RequestTask task = buildListRequest(params);
        // An unknown query type only logs a message, so listeners receive no message at all.
        if (task == null) {
            Logger.log(TAG4, "Wrong params of query landmark list data");
            return;
        }
        task.execute(new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo requestInfo, Object result) {
                ContentsResponse response = (ContentsResponse) result;
                // A null response or an empty contents list is sent as success with a null
                // payload.
                if (null == response || response.getContents() == null || response.getContents().size() <= 0) {
                    createMessageWithObject(2, new NetworkSuccessInfo(null, null)).sendToTarget();
                    return;
                }
                // The flags are computed off the callback thread on the serial db executor,
                // because they need table reads.
                AsyncExecutor.executeSerial(new LandmarkListTask(response, LandmarkListLoader.this), SerialTaskTag.db);
            }

            @Override
            public void onError(LibraryRequestInfo requestInfo, int errorCode, String msg) {
                createMessageWithObject(1, new NetworkErrorInfo(errorCode, msg, null)).sendToTarget();
            }
        });
    }

    /**
     * 根据参数中的查询类型构造地标列表请求，类型不匹配时返回 null
     */
    public final RequestTask buildListRequest(String... params) {
        // The layout of params depends on params[0]. "1" reads params[1] to params[5], parsing [3]
        // as int and [4] as long. "2" reads only params[1], for example {"2", "tagA"}. "3" reads
        // params[1] to params[3], parsing [3] as int. Too few elements throws
        // ArrayIndexOutOfBoundsException, non-numeric text throws NumberFormatException, and a
        // null params[0] throws NullPointerException in the switch.
        RequestTask taskObject = null;
        long time = System.currentTimeMillis() + appConfig.getServerTime();
        switch (params[0]) {
            case "1": {
                LandmarkersQueryRequest landmarkers = LandmarkersQueryRequest.create(context, appConfig.getAppKey(),
                    appConfig.getAppSecret(), appConfig.getSdkToken(), params[1], params[2], Integer.parseInt(params[3]),
                    Long.parseLong(params[4]), params[5], time);
                taskObject = new LandmarkersRequestTask(landmarkers, true);
                break;
            }
            case "2":
                LandmarksByTagsRequest landmarksByTags = LandmarksByTagsRequest.create(context, appConfig.getAppKey(),
                    appConfig.getAppSecret(), appConfig.getSdkToken(), params[1], time);
                taskObject = new LandmarksByTagsRequestTask(landmarksByTags, true);
                break;
            case "3":
                LandmarksNearbyRequest nearby = LandmarksNearbyRequest.create(context, appConfig.getAppKey(),
                    appConfig.getAppSecret(), appConfig.getSdkToken(), params[1], params[2], Integer.parseInt(params[3]),
                    time);
                taskObject = new LandmarksNearbyRequestTask(nearby, true);
                break;
            default:
                taskObject = null;
                break;
        }
        return taskObject;
    }

    /**
     * The loader is held weakly; if it has been collected before run, neither the flags nor the
     * message are produced.
     */
    public static class LandmarkListTask implements Runnable {
        public ContentsResponse dataHolder;
        public WeakReference<LandmarkListLoader> loaderRef;

        public LandmarkListTask(ContentsResponse dataHolder, LandmarkListLoader loader) {
            this.dataHolder = dataHolder;
            this.loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void run() {
            LandmarkListLoader loader = loaderRef.get();
            if (loader == null) {
                return;
            }
            loader.applyDownloadedFlags(dataHolder.getContents());
            loader.createMessageWithObject(2, new NetworkSuccessInfo(dataHolder, null)).sendToTarget();
        }
    }

    /**
     * For each route, the cached materials are looked up by label. With none cached the route
     * becomes unselected. With cached materials that match, it becomes selected. With cached
     * materials that do not match, the flag is left as the server sent it. For example, a label
     * with two cached components that match two server components gives true.
     */
    public final void applyDownloadedFlags(List<Route> datas) {
        if (DataStore.getInstance().getLandmarkTable() == null) {
            return;
        }
        for (Route route : datas) {
            List<MaterialItem> cache = DataStore.getInstance().getMaterialTable().listByCid(route.getLabel());
            boolean stat;
            if (cache != null && cache.size() > 0) {
                // 组件不一致时保持原有状态
                if (!compareLandmarkMaterials(route, cache)) {
                    continue;
                }
                stat = true;
            } else {
                stat = false;
            }
            route.setRouteSelected(stat);
        }
    }

    /**
     * Builds a map keyed by material type that holds the local path of the URL and the md5; null
     * entries are skipped, and a duplicate type keeps the later entry. The base allUnzipped then
     * checks the cached list against it.
     */
    public final boolean compareLandmarkMaterials(Route landmark, List<MaterialItem> cache) {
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
        return allUnzipped(cache, newCaches);
    }
}
