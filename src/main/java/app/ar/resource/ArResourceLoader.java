/*
 * Brings one AR content record up to date and drives its download. A request either checks the
 * stored record first or goes straight to the network. refreshResource merges a network result
 * with the stored record and its materials, sets the download state, and then hands the content to
 * a download, a state broadcast or an unzip. Table reads run as serial tasks on the db queue and
 * hold the loader only weakly. Results go out as messages: what 2 carries a NetworkSuccessInfo and
 * what 1 a NetworkErrorInfo.
 */
package app.ar.resource;

import android.content.Context;
import android.util.SparseArray;

import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.talvaro.insight.comlibs.utils.thread.SerialTaskTag;
import com.netease.insightar.callback.OnArInsightCheckLocalDataStatusCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import api.model.ContentBase;
import api.model.ContentBase.MaterialItem;
import api.model.ContentWrapper;
import api.model.ContentWrapper.ContentInfo;
import app.analytics.Analytics;
import app.datafetch.BaseDataFetch;
import app.datafetch.Entity2;
import app.device.FileUtils;
import app.device.NetworkUtils;
import app.event.callback.EventCallback;
import cloud.ellazo.task.LibraryRequestInfo;
import cloud.ellazo.task.RequestRunner;
import vallevan.MaterialDataTable;
import vallevan.SubContentDataTable;
import cloud.ellazo.request.SubContentRequest;

/**
 * Loads AR content records from the local tables or from the network and keeps the
 * download state of the content and its materials in sync.
 */
public class ArResourceLoader extends BaseDataFetch<ContentInfo> {

    public static final String TAG = "a";
    /**
     * Holds content records from getContentTable(); localSource holds per-material records from
     * getMaterialTable().
     */
    public SubContentDataTable remoteSource;
    public MaterialDataTable localSource;

    public ArResourceLoader(Context context, HashMap<Long, ContentBase> taskList) {
        super(context, taskList);
        this.remoteSource = tableProvider.getContentTable();
        this.localSource = tableProvider.getMaterialTable();
    }

    /**
     * Loads the stored content with the given id on the database thread and passes it to the callback.
     *
     * @param tag          content id.
     * @param itemCallback receives the stored content, or null.
     */
    @Override
    public void loadItem(String tag, final ItemCallback<ContentInfo> itemCallback) {
        // With no table the callback runs at once on the caller's thread and gets null; otherwise
        // it runs later on the db queue.
        if (remoteSource == null) {
            itemCallback.onItemLoaded(null);
            return;
        }
        AsyncExecutor.executeSerial(new FetchTask(this, tag, itemCallback), SerialTaskTag.db);
    }

    /**
     * Looks the content up locally first when the online resource state is 1,
     * otherwise requests it from the network.
     *
     * @param args content id followed by a second lookup argument.
     */
    public void requestResource(String... args) {
        if (appConfig.getOnlineResourceState() == 1) {
            // The second argument, when given, goes with the lookup; the network path reads only the
            // first.
            AsyncExecutor.executeSerial(new LookupTask(args[0], args.length > 1 ? args[1] : null, this), SerialTaskTag.db);
        } else {
            fetchFromNetwork(args);
        }
    }

    /**
     * Stores the state of the given item in the content table.
     *
     * @param tag    the item to store.
     * @param status passed on to the store.
     */
    @Override
    public void updateItemStatus(Entity2 tag, boolean status) {
        completeLoad(remoteSource, tag, status);
    }

    /**
     * Stores the state of the given item in the material table.
     *
     * @param item  the item to store.
     * @param state passed on to the store.
     */
    @Override
    public void onUnzipResult(Entity2 item, boolean state) {
        completeLoad(localSource, item, state);
    }

    /**
     * Returns the locally stored materials of a content.
     *
     * @param tag content id.
     * @return List of local materials.
     */
    @Override
    public List<MaterialItem> fetchMaterials(String tag) {
        return findLocalResources(tag);
    }

    /**
     * Returns the stored content with the given id, or null.
     *
     * @param totalMd5    content id
     * @param resourceArg not used by the lookup
     */
    public ContentInfo findResource(String totalMd5, String resourceArg) {
        return remoteSource == null ? null : remoteSource.getByIdAndGroup(totalMd5,
                appConfig.getResourceGroupOrAppKey());
    }

    /**
     * Deletes the stored content record with the given id.
     *
     * @param tag Resource ID
     */
    public void storeKey(String tag) {
        remoteSource.deleteByIdAndGroup(tag, appConfig.getResourceGroupOrAppKey());
    }


    /**
     * A null content or a cid of 0 sends an empty success. Otherwise the stored record is loaded
     * by cid, and the callback sets the new content's prepared flag and download fields from it
     * before sending the success message, so receivers see the merged state.
     */
    public void refreshResource(final ContentInfo contentItem) {
        if (contentItem == null) {
            createMessageWithObject(2, new NetworkSuccessInfo(null, null)).sendToTarget();
            return;
        }
        long cid = contentItem.getCid();
        if (cid == 0) {
            createMessageWithObject(2, new NetworkSuccessInfo(null, null)).sendToTarget();
            return;
        }
        loadItem(String.valueOf(cid), new ItemCallback<ContentInfo>() {
            @Override
            public void onItemLoaded(ContentInfo item) {
                // prepared stays false unless the stored record exists, isResourceChanged returns
                // true, the record is downloaded and its zip file exists.
                if (item == null || !isResourceChanged(contentItem, item)) {
                    contentItem.setPrepared(false);
                } else {
                    contentItem.setPrepared(item != null && item.isDownloaded() && FileUtils.exists(item.getZipPath()));
                }
                updateResourceFields(contentItem, item);
                createMessageWithObject(2, new NetworkSuccessInfo(contentItem, null)).sendToTarget();
                // Persisting and dispatching only happen when both the download and the unzip
                // callbacks are set.
                if (downloadCallback != null && unzipCallback != null) {
                    updateItemStatus(contentItem, true);
                    List<MaterialItem> localList = null;
                    if (contentItem.getMaterials() != null && contentItem.getMaterials().size() > 0) {
                        localList = fetchMaterials(String.valueOf(contentItem.getCid()));
                        for (MaterialItem itemNew : contentItem.getMaterials()) {
                            // Each material is copied and tied to the content by cid. It takes the
                            // progress, zip path, state and md5 of the local material with the
                            // same key, and is then written to the material table under that key.
                            MaterialItem newItem = itemNew.copy();
                            newItem.setLocalId(contentItem.getCid());
                            newItem.setCacheName(newItem.getKey());
                            mergeFromList(newItem, localList);
                            completeLoad(localSource, newItem, true);
                        }

                    }
                    dispatchResource(contentItem);
                }
            }
        });
    }

    /**
     * Builds a map of the new materials keyed by type, skipping null entries and letting later
     * duplicates replace earlier ones. It returns allMaterialsMatch for the stored materials
     * against that map. A null content or material list gives false; destListItem must not be
     * null.
     */
    public final boolean isResourceChanged(ContentInfo srcListItem, ContentInfo destListItem) {
        if (srcListItem != null && srcListItem.getMaterials() != null) {
            SparseArray<MaterialInfo> srcMaterials = new SparseArray<>();
            for (MaterialItem mBean : srcListItem.getMaterials()) {
                if (mBean == null) {
                    continue;
                }
                srcMaterials.put(mBean.getType(), new MaterialInfo(
                        FileUtils.getFileName(mBean.getUrl()), mBean.getMd5()));
            }
            return allMaterialsMatch(destListItem.getMaterials(), srcMaterials);
        } else {
            return false;
        }
    }

    public final void scheduleDownload(ContentInfo sdkResult) {
        startDownload(sdkResult);
    }

    /**
     * When offline the request is not sent and error -101 goes out instead. The request carries
     * args[0] and a timestamp made of the local clock plus getServerTime(); its result arrives in
     * requestCallback.
     */
    public void fetchFromNetwork(String... args) {
        if (!NetworkUtils.isConnected(context)) {
            createMessageWithObject(1, new NetworkErrorInfo(-101,
                    "\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\u540e\u91cd\u8bd5",
                    null)).sendToTarget();
            return;
        }
        SubContentRequest subNetBean = SubContentRequest.create(context,
                appConfig.getAppKey(),
                appConfig.getAppSecret(),
                appConfig.getSdkToken(),
                args[0],
                System.currentTimeMillis() + appConfig.getServerTime());
        new RequestRunner(subNetBean).execute(requestCallback);
    }

    public final void handleResourceLoaded(ContentInfo sdkResult) {
        // A downloaded record is broadcast even when the callbacks are unset; only starting a
        // download needs both of them.
        if (sdkResult.isDownloaded()) {
            broadcastItemState(sdkResult);
            return;
        }
        if (downloadCallback != null && unzipCallback != null) {
            scheduleDownload(sdkResult);
        }
    }

    public final void dispatchResource(ContentInfo sdkResult) {
        // Content without materials is ignored.
        if (sdkResult == null || sdkResult.getMaterials() == null || sdkResult.getMaterials().size() <= 0) {
            return;
        }
        // updateResourceFields sets these states. 2 starts a download and 1 broadcasts the state.
        // Any other value, such as 3, which is set for a record that is not zipped and whose file
        // exists, goes to unzipData with a map of the materials keyed by type.
        if (sdkResult.getDownloadState() == 2) {
            if (downloadCallback != null && unzipCallback != null) {
                scheduleDownload(sdkResult);
            }
        } else if (sdkResult.getDownloadState() == 1) {
            if (downloadCallback != null && unzipCallback != null) {
                broadcastItemState(sdkResult);
            }
        } else {
            SparseArray<MaterialInfo> srcMaterials = new SparseArray<>();
            for (MaterialItem mBean : sdkResult.getMaterials()) {
                srcMaterials.put(mBean.getType(), new MaterialInfo(
                        FileUtils.getFileName(mBean.getUrl()), mBean.getMd5()));
            }
            unzipData(sdkResult, String.valueOf(sdkResult.getCid()), sdkResult.getFilePath(), srcMaterials, null);
        }
    }

    public final List<MaterialItem> findLocalResources(String tag) {
        // A missing table gives null, which mergeFromList treats like an empty list.
        return localSource == null ? null : localSource.listByCid(tag);
    }

    /**
     * 比对目录下文件是否变更，变更则会同步变更下载状态
     */
    public final void updateResourceFields(ContentInfo dest, ContentInfo src) {
        // A missing, differing or invalid stored record sets state 2 on the content and copies
        // nothing into it.
        if (src == null) {
            dest.setDownloadState(2);
            return;
        }
        if (differs(src, dest)) {
            dest.setDownloadState(2);
            return;
        }
        if (!src.isValid()) {
            dest.setDownloadState(2);
            return;
        }
        dest.setSaveDir(src.getSaveDir());
        dest.setSaveName(src.getSaveName());
        dest.setFilePath(src.getFilePath());
        // A zipped record whose zip is present gives state 1 with the stored zip path and
        // progress. A zipped record without its zip, or one not zipped whose file is missing,
        // gives 2. One not zipped whose file is present gives 3.
        if (src.isZipped() && !FileUtils.exists(src.getZipPath())) {
            dest.setDownloadState(2);
        } else if (src.isZipped() || !FileUtils.exists(src.getFilePath())) {
            if (!src.isZipped() && !FileUtils.exists(src.getFilePath())) {
                dest.setDownloadState(2);
            } else {
                dest.setZipPath(src.getZipPath());
                dest.setProgress(src.getProgress());
                dest.setDownloadState(1);
            }
        } else {
            dest.setDownloadState(3);
        }
    }

    /**
     * Looks the content up in the local table and falls back to the network request.
     */
    public static class LookupTask implements Runnable {
        public String key;
        public String version;
        /**
         * The weak reference lets a queued task skip its work once the loader has been collected,
         * instead of keeping the loader alive.
         */
        public WeakReference<ArResourceLoader> owner;

        public LookupTask(String name, String groupId, ArResourceLoader autoCache) {
            key = name;
            version = groupId;
            owner = new WeakReference<>(autoCache);
        }

        @Override
        public void run() {
            ArResourceLoader loader = owner.get();
            if (loader == null) {
                return;
            }
            // A stored hit is reported and handled locally; a miss falls back to the network
            // request from the db queue.
            ContentInfo localInfo = loader.findResource(key, version);
            if (localInfo != null) {
                loader.createMessageWithObject(2, new NetworkSuccessInfo(localInfo, null)).sendToTarget();
                loader.handleResourceLoaded(localInfo);
            } else {
                loader.fetchFromNetwork(key);
            }
        }
    }

    public static class FetchTask implements Runnable {
        public WeakReference<ArResourceLoader> owner;
        public String key;
        public ItemCallback<ContentInfo> callback;

        public FetchTask(ArResourceLoader owner, String name, ItemCallback<ContentInfo> callback) {
            this.owner = new WeakReference<>(owner);
            this.key = name;
            this.callback = callback;
        }

        @Override
        public void run() {
            ArResourceLoader delegate = owner.get();
            ItemCallback<ContentInfo> target = callback;
            // The callback is held strongly, since callers pass fresh ones; if the loader has been
            // collected, no lookup is made and the callback is never called. remoteSource is read
            // without a null check, and loadItem checks it before it queues this task.
            if (delegate != null && target != null) {
                target.onItemLoaded(delegate.remoteSource.getByIdAndGroup(key,
                        delegate.appConfig.getResourceGroupOrAppKey()));
            }
        }
    }

    public static class CheckLocalDataTask implements Runnable {
        public WeakReference<ArResourceLoader> owner;
        public String id;
        public String version;

        public CheckLocalDataTask(ArResourceLoader owner, String id, String version,
                                  OnArInsightCheckLocalDataStatusCallback callback) {
            this.owner = new WeakReference<>(owner);
            this.id = id;
            this.version = version;
            this.callback = callback;
        }

        public OnArInsightCheckLocalDataStatusCallback callback;

        @Override
        public void run() {
            ArResourceLoader loader = owner.get();
            if (loader == null) {
                return;
            }
            Entity2 result = loader.findResource(id, version);
            // The answer is true only when a stored record exists and its zip path is on disk. It
            // is handed to postTask rather than called on the db queue.
            loader.postTask((result != null && FileUtils.exists(result.getZipPath())) ? new Runnable() {
                @Override
                public void run() {
                    callback.onDataChecked(true);
                }
            } : new Runnable() {
                @Override
                public void run() {
                    callback.onDataChecked(false);
                }
            });
        }

    }

    public void checkLocalData(String resourceID, String videoPath, OnArInsightCheckLocalDataStatusCallback cb) {
        // Without a callback nothing is queued. videoPath becomes the version, which findResource
        // does not use.
        if (cb == null) {
            return;
        }
        AsyncExecutor.executeSerial(new
                CheckLocalDataTask(this,
                resourceID, videoPath, cb), SerialTaskTag.db);
    }

    @Override
    public void cancelTasks(String... args) {
        // Login runs only when connected. On success the same arguments go to requestResource, and
        // a login error is forwarded as a what 1 message.
        if (!NetworkUtils.isConnected(context)) {
            createMessageWithObject(1, new NetworkErrorInfo(-101,
                    "\u65e0\u6cd5\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\u540e\u91cd\u8bd5",
                    null)).sendToTarget();
            return;
        }
        login(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                requestResource(args);
            }

            @Override
            public void onLoginError(int resultCode, String message) {
                createMessageWithObject(1, new NetworkErrorInfo(resultCode, message, null)).sendToTarget();
            }
        });
    }

    public final EventCallback requestCallback = new EventCallback() {
        @Override
        public void onSuccess(LibraryRequestInfo rpcRequest, Object rpcResponse) {
            // A null response yields an empty success. Otherwise the response must be a
            // ContentWrapper, and its content is merged through refreshResource.
            if (rpcResponse == null) {
                createMessageWithObject(2, new NetworkSuccessInfo(null, null)).sendToTarget();
            } else {
                ContentInfo sdkResult = ((ContentWrapper) rpcResponse).getContent();
                refreshResource(sdkResult);
            }
        }

        @Override
        public void onError(LibraryRequestInfo rpcRequest, int resultCode, String msg) {
            createMessageWithObject(1, new NetworkErrorInfo(resultCode, msg, null)).sendToTarget();
        }
    };


    public final void startDownload(ContentInfo model) {
        // The analytics event is keyed by the content's cid and is recorded before the download is
        // queued.
        Analytics.trackEvent(String.valueOf(model.getCid()), "ar_download_start", "下载");
        enqueueDownload(model);
    }

    public final void mergeFromList(MaterialItem child, List<MaterialItem> childList) {
        // Without local records the material starts over as not downloaded
        if (childList == null || childList.size() <= 0) {
            child.setProgress(0);
            child.setZipPath(null);
            child.setDownloadState(2);
            child.setMd5("");
            return;
        }
        // Materials are matched by their row key (content and type). When several local records
        // share it the last one wins, and when none matches the copy keeps its own values.
        for (MaterialItem resItem : childList) {
            if (!child.getCacheName().equals(resItem.getCacheName())) {
                continue;
            }
            child.setProgress(resItem.getProgress());
            child.setZipPath(resItem.getZipPath());
            child.setDownloadState(resItem.getDownloadState());
            child.setMd5(resItem.getMd5());
        }
    }


}
