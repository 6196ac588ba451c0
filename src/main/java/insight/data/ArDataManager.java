/*
 * Bridges the AR SDK's public callback interfaces to the app's fetchers, network tasks and local
 * cache. Most public methods build a fetcher through createTask, which always hands it the shared
 * content map from cache. They then wrap the caller's callback in an adapter that stores each
 * network result in cache and converts the raw route or content model into an SDK entity before
 * forwarding it. Authentication state, the server time offset and device support results live in
 * the ArSettings singleton, so login and syncTime must have run before signed requests carry a
 * valid token and timestamp. Disk clearing runs on a serial background queue, and results are
 * posted back to the main thread through mainHandler.
 */
package insight.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.talvaro.insight.comlibs.utils.thread.SerialTaskTag;
import com.netease.ai.aifiledownloaderutils.AiDownloadManager;
import com.netease.insightar.ar.LocalizationRequest;
import com.netease.insightar.ar.LocalizationResult;
import com.netease.insightar.callback.AbsArInsightDownloadAndDecompress;
import com.netease.insightar.callback.OnArInsightCacheClearedCallback;
import com.netease.insightar.callback.OnArInsightCheckLocalDataStatusCallback;
import com.netease.insightar.callback.OnArInsightDataCallback;
import com.netease.insightar.callback.OnArInsightDeviceSupportCallback;
import com.netease.insightar.callback.OnArInsightNetworkDataObtainCallback;
import com.netease.insightar.entity.EzArLandmark;
import com.netease.insightar.entity.EzArSubContentResult;
import com.netease.insightar.entity.EzArSupportStatus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.norrevel.ui.ArSettings;
import app.peldevio.LandmarkLoader;
import app.ar.resource.ArResourceLoader;
import app.datafetch.BaseDataFetch;
import app.datafetch.DataFetchFactory;
import app.datafetch.Entity2;
import app.device.DimenUtils;
import app.device.FileUtils;
import app.device.Logger;
import app.event.callback.EventCallback;
import app.store.DataStore;

import cloud.ellazo.request.ArCodeQueryRequest;
import cloud.ellazo.request.ClientInfoRequest;
import cloud.ellazo.request.ProxyRequest;
import cloud.ellazo.request.SdkConfigRequest;
import cloud.ellazo.request.UserLoginRequest;

import api.model.ArCodeBundle;
import api.model.ArSupportInfo;
import api.model.ContentBase;
import api.model.ContentWrapper;
import api.model.ContentsResponse;
import api.model.EncodedPayload;
import api.model.GroupToken;
import api.model.LogoResponse;
import api.model.RouteResult;
import api.model.StatusResult;
import api.model.TimestampResult;

import app.analytics.Analytics;
import app.netconfig.NetConfigManager;
import app.localization.ArPositionListener;
import cloud.ellazo.task.ArCodeRequest;
import cloud.ellazo.task.ClientInfoTask;
import cloud.ellazo.task.LibraryRequestInfo;
import cloud.ellazo.task.ProxyTask;
import cloud.ellazo.task.SdkConfigTask;
import cloud.ellazo.task.TimeSyncTask;
import cloud.ellazo.task.UserLoginTask;

public class ArDataManager {
    public static final String TAG = "InsightArDataManager";
    public final Context context;
    /**
     * Receives every cloud localization result from localizeCloud, both successes and errors, so
     * it must not be null when that method is used.
     */
    public final ArPositionListener localizationCallback;
    /**
     * Shared store for route and content models returned by every wrapper in this class; its map
     * is also handed to every fetcher created by createTask, so fetchers and wrappers see the same
     * entries.
     */
    public CitySearchBinding cache;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, regardless of
     * which thread a task callback arrived on.
     */
    public ManagerHandler mainHandler;

    public ArDataManager( Context context, ArPositionListener localizationCallback) {
        this.context = context;
        this.localizationCallback = localizationCallback;
        this.cache = new CitySearchBinding();
        this.mainHandler = new ManagerHandler(this);
    }

    /**
     * Wraps the caller's landmark callback with a fetcher of type 12, the same type that
     * localizeCloud and checkLocalData cast to LandmarkLoader; the fetcher is returned so the
     * caller can keep driving it.
     */
    public BaseDataFetch downloadLandmark(String landmarkId, OnArInsightDataCallback<EzArLandmark> callback) {
        BaseDataFetch dataFetch = createTask(12);
        OnArInsightDataCallback<RouteResult.Route> callbackWrapper = new OnArInsightDataCallback<RouteResult.Route>() {
            // Holds the route from the last successful network result; every download and unzip
            // event below is dropped while this is still null.
            public RouteResult.Route route;

            // Gives the route's sid as text for analytics, or null before any route arrives.
            private String routeId() {
                return route != null ? String.valueOf(route.getSid()) : null;
            }

            @Override
            public void onNetworkDataSucc(@Nullable RouteResult.Route r) {
                route = r;
                // The raw route goes into the shared cache before the caller sees the converted
                // landmark, so a caller that reads getCacheMap from inside its callback already
                // finds it.
                cache.putContent(route);
                // A null route is forwarded as null rather than converted, since landmarkOf would
                // dereference it.
                callback.onNetworkDataSucc(r == null ? null : landmarkOf(r));
            }

            @Override
            public void onNetworkDataError(int code, String message) {
                callback.onNetworkDataError(code, message);
            }

            @Override
            public void onDownloadProgress(String contentId, int progress) {
                if (route == null) return;
                callback.onDownloadProgress(contentId, progress);
            }

            @Override
            public void onDownloadStart(String contentId) {
                if (route == null) return;
                // Start and success are reported only when isRouteSelected is false; landmarkOf
                // exposes that same flag as upToDate.
                if (!route.isRouteSelected()) {
                    Analytics.report(landmarkId, routeId(), "ar_downloadCloud_start", "下载");
                }
                callback.onDownloadStart(contentId);
            }

            @Override
            public void onDownloadPause(String contentId) {
                if (route == null) return;
                callback.onDownloadPause(contentId);
            }

            @Override
            public void onDownloadResume(String contentId) {
                if (route == null) return;
                callback.onDownloadResume(contentId);
            }

            @Override
            public void onDownloadError(String contentId, int errorCode, String errorMsg) {
                if (route == null) return;
                // Failures are reported whatever the route's selected flag, unlike start and
                // success.
                Analytics.report(landmarkId, routeId(), "ar_downloadCloud_failed", "下载");
                callback.onDownloadError(contentId, errorCode, errorMsg);
            }

            @Override
            public void onDownloadSucc(String contentId) {
                if (route == null) return;
                if (!route.isRouteSelected()) {
                    Analytics.report(landmarkId, routeId(), "ar_downloadCloud_success", "下载");
                }
                callback.onDownloadSucc(contentId);
            }

            @Override
            public void onUnzipStart(String contentId) {
                if (route == null) return;
                callback.onUnzipStart(contentId);
            }

            @Override
            public void onUnzipEnd(String contentId, String localPath) {
                if (route == null) return;
                // A null local path at unzip end is treated as a failed unzip and reported, but
                // the caller still receives the null path.
                if (localPath == null) {
                    Analytics.report(landmarkId, routeId(), "ar_Unzip_failed", "解压");
                }
                callback.onUnzipEnd(contentId, localPath);
            }
        };
        WeakReference<OnArInsightDataCallback<RouteResult.Route>> weakRef = new WeakReference<>(callbackWrapper);
        // The same adapter is registered for all three callback slots, so it receives the network,
        // download and unzip events.
        dataFetch.setCallbacks(weakRef.get(), weakRef.get(), weakRef.get());
        // The landmark id reaches the fetcher only through this call.
        dataFetch.cancelTasks(landmarkId);
        return dataFetch;
    }

    public void release() {
    }

    /**
     * Looks up one sub-content through a type 1 fetcher, the type that isContentReady casts to
     * ArResourceLoader; download events are not wired, because only the first callback slot is
     * set.
     */
    public void fetchSubContent(String contentId, OnArInsightNetworkDataObtainCallback<EzArSubContentResult> callback) {
        BaseDataFetch dataFetch = createTask(1);
        OnArInsightNetworkDataObtainCallback<ContentWrapper.ContentInfo> callbackWrapper = new OnArInsightNetworkDataObtainCallback<ContentWrapper.ContentInfo>() {
            @Override
            public void onNetworkDataSucc(@Nullable ContentWrapper.ContentInfo res) {
                // Stores the content model before converting it, so the cache reflects the result
                // even when the caller's callback throws.
                cache.putContent(res);
                callback.onNetworkDataSucc(res == null ? null : subContentOf(res));
            }

            @Override
            public void onNetworkDataError(int code, String message) {
                callback.onNetworkDataError(code, message);
                // The record is cleared only after the caller has been notified, so the caller can
                // still read getCacheInfo inside onNetworkDataError.
                cache.setCache(null);
            }
        };
        WeakReference<OnArInsightNetworkDataObtainCallback<ContentWrapper.ContentInfo>> weakRef = new WeakReference<>(callbackWrapper);

        dataFetch.setCallbacks(weakRef.get(), null, null);
        dataFetch.cancelTasks(contentId);
    }
    /**
     * Returns whatever record the cache currently holds; fetchSubContent's error path and
     * resetCache both set it to null.
     */
    public ArRecordRequest getCacheInfo() {
        return cache.getRecord();
    }

    /**
     * Same flow as fetchSubContent, with download and unzip events also forwarded, but only once a
     * content model has arrived.
     */
    public void downloadSubContent(String contentId, OnArInsightDataCallback<EzArSubContentResult> callback) {
        BaseDataFetch dataFetch = createTask(1);
        OnArInsightDataCallback<ContentWrapper.ContentInfo> callbackWrapper = new OnArInsightDataCallback<ContentWrapper.ContentInfo>() {
            public ContentWrapper.ContentInfo content;

            @Override
            public void onNetworkDataSucc(@Nullable ContentWrapper.ContentInfo res) {
                cache.putContent(res);
                // Set before notifying the caller, so download events triggered from inside that
                // notification already pass the null check.
                content = res;
                callback.onNetworkDataSucc(res == null ? null : subContentOf(res));
            }

            @Override
            public void onNetworkDataError(int code, String message) {
                callback.onNetworkDataError(code, message);
            }

            @Override
            public void onDownloadProgress(String contentId, int progress) {
                if (content == null) return;
                callback.onDownloadProgress(contentId, progress);
            }

            @Override
            public void onDownloadStart(String contentId) {
                if (content == null) return;
                callback.onDownloadStart(contentId);
            }

            @Override
            public void onDownloadPause(String contentId) {
                if (content == null) return;
                callback.onDownloadPause(contentId);
            }

            @Override
            public void onDownloadResume(String contentId) {
                if (content == null) return;
                callback.onDownloadResume(contentId);
            }

            @Override
            public void onDownloadError(String contentId, int errorCode, String errorMsg) {
                if (content == null) return;
                callback.onDownloadError(contentId, errorCode, errorMsg);
            }

            @Override
            public void onDownloadSucc(String contentId) {
                if (content == null) return;
                callback.onDownloadSucc(contentId);
            }

            @Override
            public void onUnzipStart(String contentId) {
                if (content == null) return;
                callback.onUnzipStart(contentId);
            }

            @Override
            public void onUnzipEnd(String contentId, String localPath) {
                if (content == null) return;
                callback.onUnzipEnd(contentId, localPath);
            }
        };
        WeakReference<OnArInsightDataCallback<ContentWrapper.ContentInfo>> weakRef = new WeakReference<>(callbackWrapper);

        dataFetch.setCallbacks(weakRef.get(), weakRef.get(), weakRef.get());
        dataFetch.cancelTasks(contentId);
    }


    /**
     * Returns the cache's live map, which createTask hands to every new fetcher.
     */
    public HashMap<Long, ContentBase> getCacheMap() {
        return cache.getContentMap();
    }

    /**
     * Builds the per-group cache directory with a trailing separator. For example, files dir "F"
     * and group "g1" give "F/g1/", so clearContentCache can append a content id directly and get
     * "F/g1/c1".
     */
    public final String buildCachePath() {
        String resourceGroupId = ArSettings.getInstance().getResourceGroupOrAppKey();
        return FileUtils.getFilesDir(context) + File.separator + resourceGroupId + File.separator;
    }

    /**
     * Runs login and, only when it succeeds, syncConfig; a login error is logged and nothing else
     * happens.
     */
    public void authenticate() {
        this.login(new BaseDataFetch.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                syncConfig();
            }

            @Override
            public void onLoginError(int errorCode, String errorMessage) {
                Logger.error(TAG, "Authentication error: " + errorCode + ">>" + errorMessage);
            }
        });
    }

    /**
     * Sends a config request signed with the app key, secret and SDK token. The timestamp is local
     * time plus the offset that syncTime last stored, so this should follow login and syncTime.
     */
    public final void syncConfig() {
        ArSettings settings = ArSettings.getInstance();
        long timestamp = System.currentTimeMillis() + settings.getServerTime();
        SdkConfigRequest request = SdkConfigRequest.create(context,
                settings.getAppKey(), settings.getAppSecret(),
                settings.getSdkToken(), timestamp);
        SdkConfigTask task = new SdkConfigTask(request);
        task.execute(new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo req, Object rsp) {
                LogoResponse response = (LogoResponse) rsp;
                // A null response leaves the logging, logo and network settings unchanged.
                if (response == null) return;
                Analytics.setCloudLog(response.isCloudLog());
                settings.setLogoShow(response.isLogoVisible());
                // Passes the response's ct time and url, with the context, to the network config
                // manager.
                NetConfigManager.getInstance().apply(response.getCtTime(), response.getCtUrl(), context);
            }

            @Override
            public void onError(LibraryRequestInfo req, int errorCode, String errorMsg) {
                Logger.error(TAG, "Sync Config error: " + errorCode + ">>" + errorMsg);
            }
        });
    }

    /**
     * Measures the offset between server and device clocks and stores it, so later signed requests
     * add it to the local time.
     */
    public void syncTime() {
        ArSettings settings = ArSettings.getInstance();
        // Taken before the request starts, so the stored offset also includes the round trip time
        // of the request.
        final long costTime = System.currentTimeMillis();
        TimeSyncTask task = new TimeSyncTask();
        task.execute(new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo req, Object rsp) {
                TimestampResult result = (TimestampResult) rsp;
                // For example, local time 1,000,000 at the start and a server timestamp of
                // 1,000,500 store an offset of 500. A later request at local time 2,000,000 is
                // then signed with 2,000,500.
                settings.setServerTime(result.getTimestamp() - costTime);
                settings.setEnabled(true);
            }

            @Override
            public void onError(LibraryRequestInfo req, int errorCode, String errorMsg) {
                // Any failure disables the settings flag; success turns it back on, so the flag
                // follows the last attempt.
                settings.setEnabled(false);
            }
        });
    }

    /**
     * Maps a route to the SDK landmark one field at a time. The label becomes the landmark id, the
     * sid becomes the snapshot id, and isRouteSelected becomes upToDate.
     */
    public final EzArLandmark landmarkOf(RouteResult.Route route) {
        EzArLandmark landmark = new EzArLandmark();
        landmark.setLandmarkId(route.getLabel());
        landmark.setLandmarkName(route.getName());
        landmark.setPackageSize(route.getTotalSize());
        landmark.setUpToDate(route.isRouteSelected());
        landmark.setCoverImageUrl(route.getCoverImageUrl());
        landmark.setDisplayOrientation(route.getOrientation());
        landmark.setDescription(route.getDescription());
        landmark.setSnapshotId(route.getSid());
        landmark.setUpdateTime(route.getUpdateTime());
        // The tag list is never null: a route with null or empty tags yields an empty list.
        List<EzArLandmark.LandmarkTag> tagList = new ArrayList<>();
        if (route.getTags() != null && route.getTags().size() > 0) {
            for (RouteResult.Route.Tag tag : route.getTags()) {
                EzArLandmark.LandmarkTag landmarkTag = new EzArLandmark.LandmarkTag();
                landmarkTag.setTagId(tag.getId());
                landmarkTag.setName(tag.getName());
                tagList.add(landmarkTag);
            }
        }
        landmark.setLandmarkTagList(tagList);
        return landmark;
    }

    /**
     * Maps a content model to the SDK sub-content result; the label becomes the content id and
     * isPrepared becomes upToDate.
     */
    public final EzArSubContentResult subContentOf(ContentWrapper.ContentInfo content) {
        EzArSubContentResult subContent = new EzArSubContentResult();
        subContent.setContentId(content.getLabel());
        subContent.setContentName(content.getName());
        subContent.setContentSize(content.getTotalSize());
        subContent.setLocalResourcePath(content.getLocalPath());
        subContent.setUpToDate(content.isPrepared());
        subContent.setCoverImageUrl(content.getCoverImageUrl());
        subContent.setContentOrientation(content.getOrientation());
        return subContent;
    }

    /**
     * Returns null, not an empty list, for a null or empty input; otherwise it returns one
     * landmark per route, in input order.
     */
    public final List<EzArLandmark> toLandmarkList(List<RouteResult.Route> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<EzArLandmark> ret = new ArrayList<>();
        for (RouteResult.Route route : list) {
            ret.add(landmarkOf(route));
        }
        return ret;
    }

    /**
     * An empty input gives an empty list, unlike toLandmarkList, while a null input throws
     * NullPointerException in the loop.
     */
    public final List<EzArSubContentResult> toSubContentList(List<ContentWrapper.ContentInfo> list) {
        List<EzArSubContentResult> ret = new ArrayList<>();
        for (ContentWrapper.ContentInfo info : list) {
            ret.add(subContentOf(info));
        }
        return ret;
    }

    /**
     * Every fetcher shares the manager's context and the cache's live map; fetchType selects the
     * implementation inside DataFetchFactory.
     */
    public final BaseDataFetch createTask(int fetchType) {
        return DataFetchFactory.createFetcher(context, fetchType, getCacheMap());
    }
    /**
     * Drops the current record and listener before clearing the stored content, so the old
     * listener is detached when the clear happens.
     */
    public void resetCache() {
        cache.setCache(null);
        cache.setListener(null);
        cache.clear();
    }

    /**
     * Passing null detaches the listener, as resetCache does.
     */
    public void setCacheListener(ArRecordRequest listener) {
        cache.setListener(listener);
    }

    /**
     * Reports whether the device can run AR. When isCheckSupport is true, a supported device only
     * refreshes the cached engine support, and the callback is called only on the unsupported
     * path.
     */
    public void checkDeviceSupport(
            Context context, OnArInsightDeviceSupportCallback callback, boolean isCheckSupport
    ) {
        // The local device check comes first. An unsupported device gets an all-false answer at
        // once, with no network request, and on the calling thread rather than the main thread.
        if (callback != null && !DimenUtils.isSupportedDevice(context)) {
            if (isCheckSupport) {
                callback.onIsDeviceArSupport(new ArSupportInfo( false, false, false));
            } else {
                callback.onIsDeviceArSupport(new EzArSupportStatus());
            }
            return;
        }
        // Built from the manager's own context, not from the context parameter, which is used only
        // for the local device check.
        ClientInfoRequest clientInfoRequest = ClientInfoRequest.create(this.context);
        Logger.debug(TAG, clientInfoRequest.toString());
        ClientInfoTask task = new ClientInfoTask(clientInfoRequest);
        task.execute(new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo req, Object rsp) {
                ArSupportInfo info = ArSettings.getInstance().getEngineSupport();
                ArSupportInfo infoRsp = (ArSupportInfo) rsp;
                // The cached support info is replaced only when there is none yet or when its
                // update time differs from the response's, so an identical response leaves
                // settings untouched.
                if (info == null ||
                        info.getUpdateTime() != infoRsp.getUpdateTime()) {
                    ArSettings.getInstance().setEngineSupport(infoRsp);
                }
                mainHandler.post(() -> {
                    if (!isCheckSupport && callback != null) {
                        EzArSupportStatus status = new EzArSupportStatus();
                        status.setArSupport(infoRsp.isArSupport());
                        // A device counts as calibrated when ARCore or AR Engine support is
                        // reported or when a calibration string is present. For example, neither
                        // support flag but a non-empty calibration still gives true.
                        status.setArCalibrated(infoRsp.isArcoreSupported() || infoRsp.isArEngineSupported() || !TextUtils.isEmpty(infoRsp.getCalibration()));
                        callback.onIsDeviceArSupport(status);
                    }
                });
            }

            @Override
            public void onError(LibraryRequestInfo req, int errorCode, String errorMsg) {
                mainHandler.post(() -> {
                    if (!isCheckSupport && callback != null) {
                        ArSupportInfo info = ArSettings.getInstance().getEngineSupport();
                        // With no cached support info to fall back on, the network error itself is
                        // passed to the caller.
                        if (info == null) {
                            callback.onNetworkDataError(errorCode, errorMsg);
                            return;
                        }
                        EzArSupportStatus status = new EzArSupportStatus();
                        status.setArSupport(info.isArSupport());
                        // The cached fallback decides calibration from the calibration string
                        // alone, unlike the success path, which also accepts the ARCore and AR
                        // Engine flags.
                        status.setArCalibrated(!TextUtils.isEmpty(info.getCalibration()));
                        callback.onIsDeviceArSupport(status);
                    }
                });
            }
        });
    }

    /**
     * Sends one localization request through a type 12 fetcher cast to LandmarkLoader and reports
     * every outcome to localizationCallback, never to a per-call callback.
     */
    public void localizeCloud(LocalizationRequest request) {
        LandmarkLoader fetcher = (LandmarkLoader) createTask(12);
        fetcher.localize(request, new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo info, Object obj) {
                EncodedPayload rsp = (EncodedPayload) obj;
                LocalizationResult result = new LocalizationResult();
                result.locationDataString = rsp.getEncodedData();
                // The payload is kept both as the encoded string and as its Base64-decoded bytes;
                // a malformed string makes Base64.decode throw IllegalArgumentException inside
                // this callback.
                result.setLocationData(Base64.decode(rsp.getEncodedData(), Base64.DEFAULT));
                // On success the first argument is the payload's algorithm code, which keeps it
                // apart from the offset error codes sent below.
                localizationCallback.onLocalizationResult(rsp.getAlgorithmCode(), result);
            }
            @Override
            public void onError(LibraryRequestInfo req, int errorCode, String errorMsg) {
                Logger.error(TAG, "getCloudLocalizationResult error: " + errorCode + ", message: " + errorMsg);
                LocalizationResult result = new LocalizationResult();
                // The error message travels in the string field, with null replaced by an empty
                // string.
                result.locationDataString = (errorMsg == null ? "" : errorMsg);
                // errors are reported as codes above 10000
                localizationCallback.onLocalizationResult(errorCode + 10000, result);
            }
        });
    }

    /**
     * Resets the cloud request time at once, on the calling thread, then clears stored data and
     * the whole cache directory on the serial db queue, so it runs in order with
     * clearContentCache.
     */
    public void clearAllCache(OnArInsightCacheClearedCallback callback) {
        ArSettings.getInstance().resetCloudRequestTime();
        // Held weakly: if the caller keeps no reference, the callback can be collected before the
        // background work ends, and no notification is sent.
        final WeakReference<OnArInsightCacheClearedCallback> weakRef = new WeakReference<>(callback);
        AsyncExecutor.executeSerial(new Runnable() {
            @Override
            public void run() {
                DataStore.getInstance().clear();
                // The cleared store is flushed only when debug mode is off.
                if (!ArSettings.getInstance().isDebugEnabled()) {
                    DataStore.getInstance().flush();
                }
                // Deletes the directory from buildCachePath, that is only the current resource
                // group's folder.
                FileUtils.deleteDir(buildCachePath());
                OnArInsightCacheClearedCallback cb = weakRef.get();
                if (cb != null) mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Always reports true; no step above reports a failure.
                        cb.onCacheCleared(true);
                    }
                });
            }
        }, SerialTaskTag.db);
    }

    /**
     * Requests several landmarks at once through a type 13 fetcher; the ids are passed on as the
     * varargs array.
     */
    public void fetchLandmarks(OnArInsightNetworkDataObtainCallback<List<EzArLandmark>> callback, String... landmarkIds) {
        BaseDataFetch dataFetch = createTask(13);
        OnArInsightNetworkDataObtainCallback<ContentsResponse> callbackWrapper = new OnArInsightNetworkDataObtainCallback<ContentsResponse>() {
            @Override
            public void onNetworkDataSucc(@Nullable ContentsResponse res) {
                // A null response, null contents or an empty list all reach the caller as a null
                // success, never as an error.
                if (res != null && res.getContents() != null
                        && res.getContents().size() > 0) {
                    List<EzArLandmark> landmarks = toLandmarkList(res.getContents());
                    callback.onNetworkDataSucc(landmarks);
                } else {
                    callback.onNetworkDataSucc(null);
                }
            }

            @Override
            public void onNetworkDataError(int code, String message) {
                callback.onNetworkDataError(code, message);
            }
        };
        WeakReference<OnArInsightNetworkDataObtainCallback<ContentsResponse>> weakRef = new WeakReference<>(callbackWrapper);

        dataFetch.setCallbacks(weakRef.get(), null, null);
        dataFetch.cancelTasks(landmarkIds);
    }

    public void pauseDownload2(String contentId) {
        // Pauses the download manager's task for this content id directly, without any fetcher or
        // wrapper.
        AiDownloadManager.getImpl().pauseDownload(contentId);
    }

    /**
     * Uses a type 1 fetcher like downloadSubContent. Here the network result only goes into the
     * cache, and the caller sees download and unzip events with no null gate.
     */
    public void downloadContent(String contentId, AbsArInsightDownloadAndDecompress callback) {
        BaseDataFetch dataFetch = createTask(1);
        OnArInsightDataCallback<ContentWrapper.ContentInfo> callbackWrapper = new OnArInsightDataCallback<ContentWrapper.ContentInfo>() {
            @Override
            public void onNetworkDataSucc(@Nullable ContentWrapper.ContentInfo res) {
                cache.putContent(res);
            }

            @Override
            public void onNetworkDataError(int code, String message) {
            }

            @Override
            public void onDownloadProgress(String contentId, int progress) {
                callback.onDownloadProgress(contentId, progress);
            }

            @Override
            public void onDownloadStart(String contentId) {

                callback.onDownloadStart(contentId);
            }

            @Override
            public void onDownloadPause(String contentId) {
                callback.onDownloadPause(contentId);
            }

            @Override
            public void onDownloadResume(String contentId) {
                callback.onDownloadResume(contentId);
            }

            @Override
            public void onDownloadError(String contentId, int errorCode, String errorMsg) {
                callback.onDownloadError(contentId, errorCode, errorMsg);
            }

            @Override
            public void onDownloadSucc(String contentId) {
                callback.onDownloadSucc(contentId);
            }

            @Override
            public void onUnzipStart(String contentId) {
                callback.onUnzipStart(contentId);
            }

            @Override
            public void onUnzipEnd(String contentId, String localPath) {
                callback.onUnzipEnd(contentId, localPath);
            }
        };
        WeakReference<OnArInsightDataCallback<ContentWrapper.ContentInfo>> weakRef = new WeakReference<>(callbackWrapper);

        dataFetch.setCallbacks(weakRef.get(), weakRef.get(), weakRef.get());
        dataFetch.cancelTasks(contentId);
    }

    /**
     * Clears one content's landmark cache and its folder under buildCachePath on the serial db
     * queue, in order with clearAllCache.
     */
    public void clearContentCache(String contentId, OnArInsightCacheClearedCallback callback) {
        final WeakReference<OnArInsightCacheClearedCallback> weakRef = new WeakReference<>(callback);
        AsyncExecutor.executeSerial(new Runnable() {
            @Override
            public void run() {
                // A fresh loader over the shared map is built on the background thread for this
                // one clear.
                LandmarkLoader loader = new LandmarkLoader(context, getCacheMap());
                loader.clearLandmarkCache(contentId);
                // Relies on the trailing separator that buildCachePath adds before the content id.
                FileUtils.deleteDir(buildCachePath() + contentId);
                OnArInsightCacheClearedCallback cb = weakRef.get();
                if (cb != null) mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onCacheCleared(true);
                    }
                });
            }
        }, SerialTaskTag.db);
    }

    /**
     * Asks a type 12 fetcher, cast to LandmarkLoader, to check the local files for this landmark;
     * results go straight to the caller's callback.
     */
    public void checkLocalData(String landmarkId, OnArInsightCheckLocalDataStatusCallback callback) {
        LandmarkLoader fetcher = (LandmarkLoader) createTask(12);
        WeakReference<OnArInsightCheckLocalDataStatusCallback> weakRef = new WeakReference<>(callback);
        fetcher.checkLocalData(landmarkId, weakRef.get());
    }

    /**
     * A pure pass-through over a type 4 fetcher: nothing is cached or converted, and no event is
     * filtered.
     */
    public void downloadData(String contentId, OnArInsightDataCallback<Object> callback) {
        BaseDataFetch dataFetch = createTask(4);
        OnArInsightDataCallback<Object> callbackWrapper = new OnArInsightDataCallback<Object>() {
            @Override
            public void onNetworkDataSucc(@Nullable Object res) {
                callback.onNetworkDataSucc(res);
            }

            @Override
            public void onNetworkDataError(int code, String message) {
                callback.onNetworkDataError(code, message);
            }

            @Override
            public void onDownloadProgress(String contentId, int progress) {
                callback.onDownloadProgress(contentId, progress);
            }

            @Override
            public void onDownloadStart(String contentId) {
                callback.onDownloadStart(contentId);
            }

            @Override
            public void onDownloadPause(String contentId) {
                callback.onDownloadPause(contentId);
            }

            @Override
            public void onDownloadResume(String contentId) {
                callback.onDownloadResume(contentId);
            }

            @Override
            public void onDownloadError(String contentId, int errorCode, String errorMsg) {
                callback.onDownloadError(contentId, errorCode, errorMsg);
            }

            @Override
            public void onDownloadSucc(String contentId) {
                callback.onDownloadSucc(contentId);
            }

            @Override
            public void onUnzipStart(String contentId) {
                callback.onUnzipStart(contentId);
            }

            @Override
            public void onUnzipEnd(String contentId, String localPath) {
                callback.onUnzipEnd(contentId, localPath);
            }
        };
        WeakReference<OnArInsightDataCallback<Object>> weakRef = new WeakReference<>(callbackWrapper);

        dataFetch.setCallbacks(weakRef.get(), weakRef.get(), weakRef.get());
        dataFetch.cancelTasks(contentId);
    }

    /**
     * Like downloadLandmark, but only the network slot is registered, so the caller gets the
     * converted landmark and no download events.
     */
    public void fetchLandmark(String landmarkId, OnArInsightNetworkDataObtainCallback<EzArLandmark> callback) {
        BaseDataFetch dataFetch = createTask(12);
        OnArInsightNetworkDataObtainCallback<RouteResult.Route> callbackWrapper = new OnArInsightNetworkDataObtainCallback<RouteResult.Route>() {
            @Override
            public void onNetworkDataSucc(@Nullable RouteResult.Route res) {
                cache.putContent(res);
                callback.onNetworkDataSucc(res == null ? null : landmarkOf(res));
            }

            @Override
            public void onNetworkDataError(int code, String message) {
                callback.onNetworkDataError(code, message);
            }
        };
        WeakReference<OnArInsightNetworkDataObtainCallback<RouteResult.Route>> weakRef = new WeakReference<>(callbackWrapper);

        dataFetch.setCallbacks(weakRef.get(), null, null);
        dataFetch.cancelTasks(landmarkId);
    }

    /**
     * Uses a type 2 fetcher and passes both the landmark id and the content id to it; download
     * events are forwarded only after a content model has arrived.
     */
    public void downloadSubContentByIds(String landmarkId, String contentId, OnArInsightDataCallback<EzArSubContentResult> callback) {
        BaseDataFetch dataFetch = createTask(2);
        OnArInsightDataCallback<ContentWrapper.ContentInfo> callbackWrapper = new OnArInsightDataCallback<ContentWrapper.ContentInfo>() {
            public ContentWrapper.ContentInfo content;

            @Override
            public void onNetworkDataSucc(@Nullable ContentWrapper.ContentInfo res) {
                cache.putContent(res);
                callback.onNetworkDataSucc(res == null ? null : subContentOf(res));
                content = res;
            }

            @Override
            public void onNetworkDataError(int code, String message) {
                callback.onNetworkDataError(code, message);
            }

            @Override
            public void onDownloadProgress(String contentId, int progress) {
                if (content == null) return;
                callback.onDownloadProgress(contentId, progress);
            }

            @Override
            public void onDownloadStart(String contentId) {
                if (content == null) return;
                callback.onDownloadStart(contentId);
            }

            @Override
            public void onDownloadPause(String contentId) {
                if (content == null) return;
                callback.onDownloadPause(contentId);
            }

            @Override
            public void onDownloadResume(String contentId) {
                if (content == null) return;
                callback.onDownloadResume(contentId);
            }

            @Override
            public void onDownloadError(String contentId, int errorCode, String errorMsg) {
                if (content == null) return;
                callback.onDownloadError(contentId, errorCode, errorMsg);
            }

            @Override
            public void onDownloadSucc(String contentId) {
                if (content == null) return;
                callback.onDownloadSucc(contentId);
            }

            @Override
            public void onUnzipStart(String contentId) {
                if (content == null) return;
                callback.onUnzipStart(contentId);
            }

            @Override
            public void onUnzipEnd(String contentId, String localPath) {
                if (content == null) return;
                callback.onUnzipEnd(contentId, localPath);
            }
        };
        WeakReference<OnArInsightDataCallback<ContentWrapper.ContentInfo>> weakRef = new WeakReference<>(callbackWrapper);

        dataFetch.setCallbacks(weakRef.get(), weakRef.get(), weakRef.get());
        dataFetch.cancelTasks(landmarkId, contentId);
    }

    /**
     * Sends a proxied request signed with the app key, secret, SDK token and server-adjusted time;
     * with a null callback it returns before building anything.
     */
    public void requestSubContent(String appId, String method, String url, String path, String body,
                                  OnArInsightNetworkDataObtainCallback<StatusResult> callback) {
        if (callback == null) return;
        long timestamp = System.currentTimeMillis() + ArSettings.getInstance().getServerTime();
        ProxyRequest req = ProxyRequest.create(appId, method, url, path, body,
                ArSettings.getInstance().getAppKey(), ArSettings.getInstance().getAppSecret(),
                ArSettings.getInstance().getSdkToken(), timestamp
        );
        ProxyTask task = new ProxyTask(req);
        task.execute(new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo req, Object rsp) {
                // The response is cast to StatusResult, so the task must yield that type or a
                // ClassCastException is thrown here.
                callback.onNetworkDataSucc((StatusResult) rsp);
            }

            @Override
            public void onError(LibraryRequestInfo req, int errorCode, String errorMsg) {
                callback.onNetworkDataError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Logs in as the loaders do, then asks the SDK server for the type, value and contents of an
     * AR code; the callback runs on a worker thread.
     */
    public void queryStatus(String landmarkId, boolean forceLoad, OnArInsightNetworkDataObtainCallback<ArCodeBundle> callback) {
        login(new BaseDataFetch.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                long timestamp = System.currentTimeMillis() + ArSettings.getInstance().getServerTime();
                ArCodeQueryRequest req = ArCodeQueryRequest.create(context, ArSettings.getInstance().getAppKey(),
                        ArSettings.getInstance().getAppSecret(), ArSettings.getInstance().getSdkToken(), landmarkId, timestamp);
                new ArCodeRequest(req).execute(new EventCallback() {
                    @Override
                    public void onSuccess(LibraryRequestInfo req, Object rsp) {
                        callback.onNetworkDataSucc((ArCodeBundle) rsp);
                    }

                    @Override
                    public void onError(LibraryRequestInfo req, int errorCode, String errorMsg) {
                        callback.onNetworkDataError(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onLoginError(int errorCode, String errorMessage) {
                callback.onNetworkDataError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Runs posted work on the main looper and holds its manager weakly, so a pending message does
     * not keep the manager alive.
     */
    public static class ManagerHandler extends Handler {
        public WeakReference<ArDataManager> manager;
        public ManagerHandler(ArDataManager mgr) {
            super(Looper.getMainLooper());
            manager = new WeakReference<>(mgr);
        }
    }

    /**
     * Calls back onLoginSuccess without any network request when the key is flagged isAr0Key or
     * when the stored authentication is still valid; otherwise it logs in and stores the returned
     * token.
     */
    public final void login(BaseDataFetch.LoginCallback callback) {
        ArSettings settings = ArSettings.getInstance();
        String appKey = settings.getAppKey();
        String appSecret = settings.getAppSecret();
        String packageName = context.getPackageName();
        // A missing app key throws before any check, so even isAr0Key keys need it.
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("app key not found, you must call NeArInsight init");
        }
        // Comes before the secret check, so a key with this flag works without an app secret.
        if (settings.isAr0Key()) {
            callback.onLoginSuccess();
            return;
        }
        if (TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("app secret not found, you must call NeArInsight init");
        }
        // Skips the network login when isAuthenticated accepts the stored version, token and auth
        // flag.
        if (isAuthenticated(settings)) {
            callback.onLoginSuccess();
            return;
        }
        long timestamp = System.currentTimeMillis() + settings.getServerTime();
        UserLoginRequest req = UserLoginRequest.create(context, appKey, appSecret, timestamp, packageName);
        UserLoginTask task = new UserLoginTask(req);
        task.execute(new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo req, Object rsp) {
                GroupToken groupToken = (GroupToken) rsp;
                // The version string saved here is the same one isAuthenticated compares against,
                // so a stored token from any other version forces a fresh login.
                settings.setVersionNo("1.9.1");
                settings.setSdkToken(groupToken.getToken());
                settings.setSdkGroupId(groupToken.getGroupId());
                // Marked only after the token and group id are stored, so the settings are
                // complete before the caller's onLoginSuccess runs.
                settings.setAuthResult(true);
                callback.onLoginSuccess();
            }

            @Override
            public void onError(LibraryRequestInfo req, int errorCode, String errorMsg) {
                Logger.error(TAG, "login request is fail: code is " + errorCode + " error msg is: " + errorMsg);
                callback.onLoginError(errorCode, errorMsg);
            }
        });
    }
    /**
     * Returns true only when the type 1 loader finds an entity for this content and route and the
     * file at its path is complete; a missing entity gives false.
     */
    public boolean isContentReady(String contentId, String routeId) {
        ArResourceLoader loader = (ArResourceLoader) createTask(1);
        Entity2 entity = loader.findResource(contentId, routeId);
        return (entity != null) && FileUtils.isFileComplete(entity.getPath());
    }

    /**
     * All three checks must hold: the stored version equals the one login writes, the SDK token is
     * non-empty, and the auth flag is passed. An empty version fails at once.
     */
    public final boolean isAuthenticated(ArSettings settings) {
        String requestSdkVersion = settings.getVersionNo();
        return !TextUtils.isEmpty(requestSdkVersion) && requestSdkVersion.equals("1.9.1")
                && !TextUtils.isEmpty(settings.getSdkToken()) && settings.isAuthPassed();
    }
}
