/*
 * Drives the download, unzip and local-save lifecycle of content entities and relays each step to
 * caller-supplied callbacks on the main thread. Subclasses supply entity lookup, persistence and
 * cancellation; this base builds per-material URL and directory lists, starts downloads through
 * AiDownloadManager and reacts via DownloadListener. Download and worker threads never call
 * callbacks directly: they post typed info objects through MessageHandler, and dispatchMessage
 * routes them to the network, download or unzip callback fields. A finished download reloads the
 * entity, marks it done, then queues an UnzipTask that extracts each material into its
 * type-numbered subdirectory.
 */
package app.datafetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.StringRes;

import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.talvaro.insight.comlibs.utils.thread.SerialTaskTag;
import com.netease.ai.aifiledownloaderutils.AiDownloadManager;
import com.netease.ai.aifiledownloaderutils.AiFileDownloadListener;
import com.netease.insightar.callback.OnArInsightDataDownloadCallback;
import com.netease.insightar.callback.OnArInsightNetworkDataObtainCallback;
import com.netease.insightar.callback.OnArInsightResourceDecompressCallback;
import com.unity3d.player.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.Analytics;
import app.event.callback.EventCallback;
import api.model.ContentBase;
import api.model.ContentWrapper;
import api.model.GroupToken;
import cloud.ellazo.task.LibraryRequestInfo;
import cloud.ellazo.task.UserLoginTask;
import cloud.ellazo.request.UserLoginRequest;
import app.norrevel.ui.ArSettings;
import app.store.DataStore;
import app.store.EntityStore;
import app.device.FileUtils;
import app.device.Logger;
import app.device.NetworkUtils;

/**
 * 获取管理类基类，所有管理都从本类继承
 */
public abstract class BaseDataFetch<T extends Entity2> extends DataFetch {
    public static final String TAG = "c";
    public static final int MSG_NETWORK_ERROR = 0x01;
    public static final int MSG_NETWORK_SUCCESS = 0x02;
    public static final int MSG_DOWNLOAD_START = 0x03;
    public static final int MSG_DOWNLOAD_PROGRESS = 0x04;
    public static final int MSG_DOWNLOAD_PAUSE = 0x09;
    public static final int MSG_DOWNLOAD_ERROR = 0x05;
    public static final int MSG_DOWNLOAD_SUCCESS = 0x06;
    public static final int MSG_UNZIP_END = 0x07;
    public static final int MSG_UNZIP_START = 0x08;


    public final Context context;
    /**
     * Map supplied by the caller at construction; the base class only stores it, so subclasses
     * decide how it is read or filled.
     */
    public HashMap<Long, ContentBase> dataMap;
    public ArSettings appConfig;
    public OnArInsightNetworkDataObtainCallback networkCallback;
    public OnArInsightDataDownloadCallback downloadCallback;
    public OnArInsightResourceDecompressCallback unzipCallback;
    /**
     * Active DownloadListener per download id, filled by startItemDownload and used by clearCallbacks
     * to detach them; a second start with the same id replaces the map entry, so only the newer
     * listener is detached later.
     */
    public HashMap<String, DownloadListener> listeners;

    public BaseDataFetch(Context context, HashMap<Long, ContentBase> dataMap) {
        new HashMap<>();
        this.context = context;
        this.dataMap = dataMap;
        // Shared settings singleton holding the app key, secret, token state and the
        // resource-group key that names the cache directory.
        appConfig = ArSettings.getInstance();
        downloadManager = AiDownloadManager.getImpl();
        // Created in the constructor so every message helper works as soon as a subclass
        // constructor runs; every message sent through it is handled on the main thread.
        handler = new MessageHandler();
        listeners = new HashMap<>(10);
    }

    public AiDownloadManager downloadManager;
    public DataStore tableProvider = DataStore.getInstance();

    /**
     * Binds to the main looper so callbacks always run on the UI thread, even when messages come
     * from download or serial worker threads; messages sent from one thread keep their send order.
     */
    public class MessageHandler extends Handler {

        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            BaseDataFetch.this.dispatchMessage(msg);
        }
    }

    public MessageHandler handler;

    /**
     * Payload carried in msg.obj for MSG_NETWORK_ERROR; dispatch reads only code and msg, and
     * delivery goes to the networkCallback field rather than the callback stored here.
     */
    public static class NetworkErrorInfo {
        public int code;
        public String msg;
        public OnArInsightNetworkDataObtainCallback callback;

        public NetworkErrorInfo(int code, String msg, OnArInsightNetworkDataObtainCallback callback) {
            this.code = code;
            this.msg = msg;
            this.callback = callback;
        }

        @Override
        public String toString() {
            return "code: " + code + " msg: " + msg;
        }
    }

    /**
     * Payload for MSG_NETWORK_SUCCESS; only data is forwarded, to the networkCallback field.
     */
    public static class NetworkSuccessInfo {
        public Object data;
        public OnArInsightNetworkDataObtainCallback callback;

        public NetworkSuccessInfo(Object data, OnArInsightNetworkDataObtainCallback callback) {
            this.data = data;
            this.callback = callback;
        }
    }

    /**
     * Payload shared by all download messages: progress is a percentage (0 to 100 from the
     * listener and broadcastItemState), and errorCode and errorMsg are filled only by markFailed.
     * The callback field is not read by the on* handlers.
     */
    public static class DownloadInfo {
        public String id;
        public int progress;
        public String errorMsg;
        public int errorCode;
        public OnArInsightDataDownloadCallback callback;

        public DownloadInfo(String id, int progress, OnArInsightDataDownloadCallback callback) {
            this.callback = callback;
            this.progress = progress;
            this.id = id;
        }

        public DownloadInfo(String id, OnArInsightDataDownloadCallback callback) {
            this.callback = callback;
            this.id = id;
        }

        /**
         * Leaves progress and errorCode at 0 and errorMsg null; markFailed sets the error fields
         * afterwards.
         */
        public DownloadInfo(String id) {
            this.id = id;
        }

    }

    /**
     * Payload for unzip messages; id carries the download id passed to unzipData, and path is null
     * for start messages and for failed extractions.
     */
    public static class UnzipInfo {
        public String id;
        public String path;
        public OnArInsightResourceDecompressCallback callback;

        public UnzipInfo(String id, String path, OnArInsightResourceDecompressCallback callback) {
            this.callback = callback;
            this.path = path;
            this.id = id;
        }

        public UnzipInfo(String id, OnArInsightResourceDecompressCallback callback) {
            this.callback = callback;
            this.id = id;
        }
    }

    /**
     * Runs on the main thread via MessageHandler; the cast of msg.obj depends on msg.what, so each
     * code must be sent with its matching info class or a ClassCastException follows.
     */
    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_START:
                onDownloadStarted((DownloadInfo) msg.obj);
                break;
            case MSG_NETWORK_ERROR:
                onNetworkError((NetworkErrorInfo) msg.obj);
                break;
            case MSG_NETWORK_SUCCESS:
                onNetworkSuccess((NetworkSuccessInfo) msg.obj);
                break;
            case MSG_DOWNLOAD_ERROR:
                onDownloadError((DownloadInfo) msg.obj);
                break;
            case MSG_DOWNLOAD_PROGRESS:
                onDownloadProgress((DownloadInfo) msg.obj);
                break;
            case MSG_DOWNLOAD_SUCCESS:
                onDownloadSuccess((DownloadInfo) msg.obj);
                break;
            case MSG_DOWNLOAD_PAUSE:
                onDownloadPaused((DownloadInfo) msg.obj);
                break;
            case MSG_UNZIP_END:
                onUnzipEnd((UnzipInfo) msg.obj);
                break;
            case MSG_UNZIP_START:
                onUnzipStart((UnzipInfo) msg.obj);
                break;
            // Unknown codes are dropped silently.
            default:
                break;
        }
    }

    public static String getTag() {
        return TAG;
    }

    // region 应用是否需要登录sdk，如果没有合法的授权结果，就需要重新进行sdk中登录的相关过程
    public final boolean isSdkReady() {
        // 检测sdk版本号、token、授权结果
        String versionNo = appConfig.getVersionNo();
        // All four checks must hold: the stored version string must equal the one login writes on
        // success, and both token and auth flag must be set; any one failing sends login back to
        // the network.
        return !TextUtils.isEmpty(versionNo) && versionNo.equals("1.9.1")
                && !TextUtils.isEmpty(appConfig.getSdkToken()) && appConfig.isAuthPassed();
    }
    // endregion

    public void startItemDownload(final Entity2 item, String id, final String path,
                        List<String> urls, List<String> directory, final SparseArray<MaterialInfo> materials) {
        // The listener keeps the entity, its target directory and the per-type material info,
        // which completed later needs to reload the entity and unzip into the same place.
        final DownloadListener listener = new DownloadListener(item, path, materials);
        // Registered in the map and with the manager before startDownload, so no early progress or
        // completion event is missed.
        listeners.put(id, listener);
        AiDownloadManager.getImpl().addDownloadListener(id, listener);
        // Persists the waiting status asynchronously before the start message, so observers
        // reading storage see the item as pending.
        markPending(item);
        // 上报下载开始
        createMessageWithObject(MSG_DOWNLOAD_START, new DownloadInfo(id, null))
                .sendToTarget();
        // urls and directory are parallel lists: the file at index i is saved into directory i, as
        // built by enqueueDownload.
        AiDownloadManager.getImpl().startDownload(id, 5, urls, directory);
    }

    public final void reportDownloadSuccess(String id) {
        Analytics.report(id, "ar_download_success", "下载");
    }

    public synchronized String getBaseDirectory() {
        // Example: cache dir "/data/cache" and resource key "K" give "/data/cache/K/"; the
        // trailing separator lets getItemPath append the cid directly.
        String rootPath = FileUtils.getCacheDir(context) + File.separator
                + appConfig.getResourceGroupOrAppKey() + File.separator;
        return rootPath;
    }

    /**
     * Replays the full lifecycle for an item already on disk: start, progress 100, download
     * success and unzip end with the item's directory. All four go through the same main-thread
     * queue, so callbacks see them in this order.
     */
    public void broadcastItemState(final Entity2 item) {
        // 发送下载开始消息
        createMessageWithObject(MSG_DOWNLOAD_START, new DownloadInfo(item.getId(), null))
                .sendToTarget();
        // 发送下载进度消息
        createMessageWithObject(MSG_DOWNLOAD_PROGRESS,
                new DownloadInfo(item.getId(), 100, null))
                .sendToTarget();

        // 发送下载成功消息
        createMessageWithObject(MSG_DOWNLOAD_SUCCESS, new DownloadInfo(item.getId(), null))
                .sendToTarget();
        // 发送解压成功消息
        createMessageWithObject(MSG_UNZIP_END, new UnzipInfo(item.getId(), item.getDirectory(), null))
                .sendToTarget();
    }

    public boolean isMainThread() {
        // True only on the main looper's thread, which is where MessageHandler delivers.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // region 检测网络是否可用
    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(context);
    }
    // endregion

    public final Message createMessage(int what) {
        // Messages are obtained from handler so that sendToTarget delivers them to dispatchMessage
        // on the main thread.
        return handler.obtainMessage(what);
    }

    public final Message createMessageWithArgs(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }

    public final Message createMessageWithObject(int what, Object data) {
        return handler.obtainMessage(what, data);
    }

    public final Message obtainHandlerMessage() {
        return handler.obtainMessage();
    }

    public void setCallbacks(OnArInsightNetworkDataObtainCallback networkCb
            , OnArInsightDataDownloadCallback downloadCb, OnArInsightResourceDecompressCallback unzipCb) {
        // Replaces all three at once; passing null for one silences that group, since every on*
        // handler returns early on a null field.
        this.networkCallback = networkCb;
        this.downloadCallback = downloadCb;
        this.unzipCallback = unzipCb;
    }

    public final void postTask(Runnable task) {
        // Runs the task on the main thread after messages already queued.
        handler.post(task);
    }

    // region 网络数据获取相关的操作回调
    // 通知网络数据获取失败
    public final void onNetworkError(NetworkErrorInfo info) {
        // Callbacks may be cleared between sending and handling a message, so each handler checks
        // its field at delivery time.
        if (networkCallback == null) {
            return;
        }
        networkCallback.onNetworkDataError(info.code, info.msg);
    }

    // 通知网络数据获取成功
    public final void onNetworkSuccess(NetworkSuccessInfo info) {
        if (networkCallback == null) {
            return;
        }
        networkCallback.onNetworkDataSucc(info.data);
    }
    // endregion

    // region 下载状态相关回调
    // 通知数据下载成功
    public final void onDownloadSuccess(DownloadInfo info) {
        if (downloadCallback == null) {
            return;
        }
        downloadCallback.onDownloadSucc(info.id);
    }

    public final void onDownloadPaused(DownloadInfo info) {
        if (downloadCallback == null) {
            return;
        }
        downloadCallback.onDownloadPause(info.id);
    }

    // 通知数据下载失败
    public final void onDownloadError(DownloadInfo info) {
        if (downloadCallback == null) {
            return;
        }
        downloadCallback.onDownloadError(info.id, info.errorCode, info.errorMsg);
    }

    public final void onDownloadStarted(DownloadInfo info) {
        if (downloadCallback == null) {
            return;
        }
        downloadCallback.onDownloadStart(info.id);
    }

    public final void onDownloadProgress(DownloadInfo info) {
        if (downloadCallback == null) {
            return;
        }
        downloadCallback.onDownloadProgress(info.id, info.progress);
    }

    // endregion

    // region 解压事件相关回调
    public final void onUnzipEnd(UnzipInfo info) {
        if (unzipCallback == null) {
            return;
        }
        unzipCallback.onUnzipEnd(info.id, info.path);
    }

    public final void onUnzipStart(UnzipInfo info) {
        if (unzipCallback == null) {
            return;
        }
        unzipCallback.onUnzipStart(info.id);
    }
    // endregion

    public void clearCallbacks() {
        this.networkCallback = null;
        this.downloadCallback = null;
        this.unzipCallback = null;
        // Detaches every listener from the download manager so no further events post messages;
        // the map entries themselves are kept.
        if (listeners != null && !listeners.isEmpty()) {
            for (HashMap.Entry<String, DownloadListener> item : listeners.entrySet()) {
                AiDownloadManager.getImpl().removeDownloadListener(item.getKey(), item.getValue());
            }
        }
    }

    // 将条目保存到本地存储，可选择异步执行
    public void completeLoad(EntityStore loader, Entity2 item, boolean async) {
        // A null store means nothing is saved and no error is raised.
        if (loader == null) {
            return;
        }
        if (async) {
            // The task holds the fetcher weakly; if it has been collected before the serial db
            // queue reaches it, the save is skipped.
            AsyncExecutor.executeSerial(new NotifyTask(this, loader, item), SerialTaskTag.db);
        } else {
            // Synchronous path: saves on the calling thread, keyed under the current resource
            // group or app key.
            loader.saveOrUpdateByCid(item, appConfig.getResourceGroupOrAppKey());
        }
    }

    public void login(final LoginCallback callback) {
        // Order of checks matters: a missing key always throws; an AR0 key succeeds before the
        // secret is looked at; otherwise a missing secret throws; and an already valid session
        // succeeds without a request. The callback must be non-null.
        String appKey = appConfig.getAppKey();
        String appSecret = appConfig.getAppSecret();
        String bundleId = context.getPackageName();
        if (TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("app key not found, you must call NeArInsight init");
        }
        // 如果是AR0密钥，直接无须登录
        if (appConfig.isAr0Key()) {
            callback.onLoginSuccess();
            return;
        } else if (TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("app secret not found, you must call NeArInsight init");
        } else if (isSdkReady()) {
            // 应用已经登录过了
            callback.onLoginSuccess();
            return;
        }
        long ct = System.currentTimeMillis();
        // The request timestamp is the stored server time value plus the local clock; e.g. 500 and
        // 1000 ms give 1500.
        long ts = appConfig.getServerTime() + ct;
        UserLoginRequest request = UserLoginRequest.create(context, appKey, appSecret, ts, bundleId);
        // 向云端申请token
        UserLoginTask requestInvoker = new UserLoginTask(request);
        requestInvoker.execute(new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo info, Object result) {
                // 登录申请成功
                GroupToken tokenInfo = (GroupToken) result;
                // Storing these four values is what makes isSdkReady return true on later calls,
                // so a second login skips the request.
                appConfig.setVersionNo("1.9.1");
                appConfig.setSdkToken(tokenInfo.getToken());
                appConfig.setSdkGroupId(tokenInfo.getGroupId());
                appConfig.setAuthResult(true);
                callback.onLoginSuccess();
            }

            @Override
            public void onError(LibraryRequestInfo info, int code, String msg) {
                Logger.error(getTag(), "login request is fail: code is " + code + " error msg is: " + msg);
                callback.onLoginError(code, msg);
            }
        });
    }

    public static class NotifyTask implements Runnable {
        /**
         * Weak reference so a queued save does not keep the fetcher alive.
         */
        public WeakReference<BaseDataFetch> outerRef;
        public EntityStore loader;
        public Entity2 item;

        public NotifyTask(BaseDataFetch outer, EntityStore loader, Entity2 item) {
            outerRef = new WeakReference<>(outer);
            this.loader = loader;
            this.item = item;
        }

        @Override
        public void run() {
            BaseDataFetch outer = outerRef.get();
            if (outer == null) {
                return;
            }
            loader.saveOrUpdateByCid(item, outer.appConfig.getResourceGroupOrAppKey());
        }

    }

    public void enqueueDownload(final ContentWrapper.ContentInfo item) {
        // Example: base "/data/cache/K/" and cid 42 give item path "/data/cache/K/42", and a
        // material of type 3 is saved to "/data/cache/K/42/3".
        String path = getItemPath(item);
        List<String> downloadUrls = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        SparseArray<MaterialInfo> materialInfoMap = new SparseArray<>();
        for (ContentBase.MaterialItem material : item.getMaterials()) {
            if (material == null) {
                // A single null material fails the whole item before any download starts, with
                // code -200 and the download_fail text.
                markFailed(item, R.string.download_fail, -200);
                return;
            }
            String url = material.getUrl();
            String pathTmp = path + File.separator + material.getType();
            downloadUrls.add(url);
            paths.add(pathTmp);
            // Keyed by material type and storing the file name taken from the URL, which
            // unzipMaterials later looks for inside the type directory; two materials of the same
            // type leave only the last entry here.
            materialInfoMap.put(material.getType(), new MaterialInfo(FileUtils.getFileName(material.getUrl()), material.getMd5()));
        }
        // The cid as a string is the download id; it keys listeners and every message about this
        // download.
        startItemDownload(item, String.valueOf(item.getCid()), path, downloadUrls, paths, materialInfoMap);
    }

    public final void markPending(Entity2 item) {
        // 1: 等待下载
        item.setDownloadStatus(1);
        // Saved asynchronously; this status change is not sent as a message.
        updateItemStatus(item, true);
    }

    public final void markFailed(final Entity2 item, @StringRes int stringId, int code) {
        // 4: 下载失败
        item.setDownloadStatus(4);
        updateItemStatus(item, true);
        DownloadInfo info = new DownloadInfo(item.getId());
        info.errorCode = code;
        // The text is resolved from the string resource here, so the callback receives a ready
        // error message along with the code.
        info.errorMsg = context.getString(stringId);
        createMessageWithObject(MSG_DOWNLOAD_ERROR, info)
                .sendToTarget();
    }

    public String getItemPath(ContentWrapper.ContentInfo item) {
        // No separator is added because getBaseDirectory already ends with one.
        return getBaseDirectory() + item.getCid();
    }

    public void pauseTask(String id) {
        AiDownloadManager.getImpl().pauseDownload(id);
    }

    public boolean differs(ContentWrapper.ContentInfo item1, ContentWrapper.ContentInfo item2) {
        // True when the two update times differ, which marks the content as changed.
        return item1.getUpdateTime() != item2.getUpdateTime();
    }

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginError(final int errorCode, final String errorMsg);
    }

    public abstract List<ContentBase.MaterialItem> fetchMaterials(String id);

    public void unzipData(Entity2 item, String zipPath, String dirName
            , SparseArray<MaterialInfo> materials, OnArInsightResourceDecompressCallback unzipCb) {
        Logger.debug(TAG, "unzipData: " + item.getId() + " - " + dirName);
        AsyncExecutor.executeSerial(new UnzipTask(this, item, zipPath, dirName, materials, unzipCb), SerialTaskTag.db);
    }

    public final void unzipMaterials(String path, SparseArray<MaterialInfo> materials, List<ContentBase.MaterialItem> items) throws IOException {
        // Missing or empty inputs, or a missing root directory, return normally rather than
        // throwing, so UnzipTask still marks the item as unzipped.
        if (items == null || items.size() <= 0 || materials == null || materials.size() <= 0) {
            Logger.warn(TAG, "Null materials data found while unzipping processed");
            return;
        }
        File rootDir = new File(path);
        if (!rootDir.exists()) {
            Logger.warn(TAG, "Null parent file directory found while unzipping processed");
            return;
        }
        for (ContentBase.MaterialItem material : items) {
            // Materials already extracted with a matching md5 and an existing directory are
            // skipped, so a rerun only touches changed or missing ones.
            if (isUnzipped(material, materials.get(material.getType()))) {
                continue;
            }
            String oldPath = material.getDirectory();
            String downloadFileName = null;
            if (materials.get(material.getType()) != null) {
                downloadFileName = materials.get(material.getType()).getPath();
            }
            // Clears the material's previous directory but keeps any file named like the new
            // archive, so a download saved under the same path survives.
            cleanOldDirectory(oldPath, downloadFileName);
            // Example: root "/data/cache/K/42", type 3 and file "a.zip" give unzip dir
            // "/data/cache/K/42/3/" and archive "/data/cache/K/42/3/a.zip", the same folder
            // enqueueDownload saved into.
            String unzipPath = rootDir.getAbsolutePath() + File.separator + material.getType() + File.separator;
            String downloadFilePath = unzipPath + downloadFileName;
            // A missing archive skips only this material; the loop goes on with the rest.
            if (downloadFileName == null || !new File(downloadFilePath).exists()) {
                Logger.warn(TAG, "Null file needed unzip found while unzipping processed");
                continue;
            }
            try {
                FileUtils.unzip(downloadFilePath, unzipPath);
                // md5, directory and status 3 are set only after a successful unzip, which is
                // exactly what isUnzipped checks on the next run.
                material.setMd5(materials.get(material.getType()).getMd5());
                material.setDirectory(unzipPath);
                // 3: 解压完成
                material.setUnzipStatus(3);
            } catch (IOException e) {
                // 4: 解压失败
                material.setUnzipStatus(4);
                // Any extraction failure stops the loop; materials later in the list are left
                // untouched and UnzipTask handles the exception.
                throw new IOException();
            }
            // Reported per material, right after its own extraction.
            onUnzipResult(material, true);
        }
    }

    public abstract void cancelTasks(String... ids);

    public boolean allMaterialsMatch(List<ContentBase.MaterialItem> list, SparseArray<MaterialInfo> materials) {
        // Empty or null inputs count as no match; otherwise every material must have info of its
        // type with an equal md5.
        if (list == null || list.size() <= 0 || materials == null || materials.size() <= 0) {
            return false;
        }
        for (ContentBase.MaterialItem material : list) {
            if (!matchesMaterial(material, materials.get(material.getType()))) {
                return false;
            }
        }
        return true;
    }

    public boolean allUnzipped(List<ContentBase.MaterialItem> list, SparseArray<MaterialInfo> materials) {
        if (list == null || list.size() <= 0 || materials == null || materials.size() <= 0) {
            return false;
        }
        for (ContentBase.MaterialItem material : list) {
            if (!isUnzipped(material, materials.get(material.getType()))) {
                return false;
            }
        }
        return true;
    }

    public abstract void updateItemStatus(Entity2 item, boolean async);

    public abstract void loadItem(String id, ItemCallback<T> callback);

    /**
     * Needs download info for the type, status 3, an existing directory and an md5 equal to the
     * downloaded one; null info means the material still has to be extracted.
     */
    public final boolean isUnzipped(ContentBase.MaterialItem material, MaterialInfo materialInfo) {
        if (materialInfo == null) {
            return false;
        }
        // 3: 解压完成
        return material.getStatus() == 3
                && FileUtils.exists(material.getDirectory())
                && material.getMd5().equals(materialInfo.getMd5());
    }

    public final boolean matchesMaterial(ContentBase.MaterialItem material, MaterialInfo materialInfo) {
        if (materialInfo == null || material == null) {
            return false;
        }
        // Compares only md5 values, not status or directory.
        return material.getMd5().equals(materialInfo.getMd5());
    }

    public final void cleanOldDirectory(String oldPath, String exception) {
        // An empty path means there is no earlier extraction to clean.
        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        File dir = new File(oldPath);
        if (!dir.exists() || !dir.isDirectory()) {
            Logger.warn("BaseViewDataFetch", "Null old directory found " + oldPath);
            return;
        }
        File[] items = dir.listFiles();
        if (items == null || items.length <= 0) {
            return;
        }
        for (File file : items) {
            // Files named like the exception are kept; everything else, including subdirectories,
            // is passed to FileUtils.deleteFile.
            if (!file.exists() || file.getName().equals(exception)) {
                continue;
            }
            FileUtils.deleteFile(file);
        }
    }

    public abstract void onUnzipResult(Entity2 item, boolean finished);

    public interface ItemCallback<T> {
        void onItemLoaded(T t);
    }

    public static class MaterialInfo {
        public String path;
        public String md5;

        public MaterialInfo(String path, String md5) {
            this.path = path;
            this.md5 = md5;
        }

        public String getMd5() {
            return md5;
        }

        public String getPath() {
            return path;
        }
    }

    public static class UnzipTask implements Runnable {
        public Entity2 item;
        public String zipPath;
        public String dirName;
        public WeakReference<BaseDataFetch> outerRef;
        public OnArInsightResourceDecompressCallback callback;
        public SparseArray<MaterialInfo> materials;

        public UnzipTask(BaseDataFetch instance, Entity2 item, String zipPath, String dirName, SparseArray<MaterialInfo> materials, OnArInsightResourceDecompressCallback callback) {
            this.outerRef = new WeakReference<>(instance);
            this.item = item;
            this.zipPath = zipPath;
            this.dirName = dirName;
            this.callback = callback;
            this.materials = materials;
        }

        @Override
        public void run() {
            // Returns silently if the fetcher has been collected, so no start or end message is
            // sent.
            BaseDataFetch outer = outerRef.get();
            if (outer == null) {
                return;
            }
            try {
                // Freshly fetched materials are compared with the download info; when all are
                // already unzipped, only an end message is sent and the item status is not
                // changed.
                List<ContentBase.MaterialItem> materials = outer.fetchMaterials(item.getId());
                if (outer.allUnzipped(materials, this.materials)) {
                    outer.createMessageWithObject(MSG_UNZIP_END,
                            new UnzipInfo(zipPath, dirName, callback))
                            .sendToTarget();
                    return;
                }
                // 1: 未开始解压
                item.setUnzipStatus(1);
                // Posted after status 1 and before status 2; zipPath here carries the download id,
                // so callbacks see the same id as in the download messages.
                outer.createMessageWithObject(MSG_UNZIP_START,
                        new UnzipInfo(zipPath, callback))
                        .sendToTarget();
                // 2: 解压中
                item.setUnzipStatus(2);
                // Runs on the serial worker thread; dirName is the item directory, used as the
                // root for the per-type subfolders.
                BaseDataFetch.unzipInBackground(outer, dirName, this.materials, materials);
                item.setDirectory(dirName);
                // 3: 解压完成
                item.setUnzipStatus(3);
                outer.createMessageWithObject(MSG_UNZIP_END,
                        new UnzipInfo(zipPath, dirName, callback))
                        .sendToTarget();
                // Saved synchronously because this already runs off the main thread on the serial
                // queue.
                outer.updateItemStatus(item, false);
            } catch (IOException e) {
                // 4: 解压失败
                item.setUnzipStatus(4);
                // On failure the status is saved before the end message, and that message carries
                // a null path, which is how callbacks tell failure from success.
                outer.updateItemStatus(item, false);
                outer.createMessageWithObject(MSG_UNZIP_END,
                        new UnzipInfo(zipPath, null, callback))
                        .sendToTarget();
            }
        }
    }

    public static void unzipInBackground(BaseDataFetch outer, String unzipPath, SparseArray<MaterialInfo> materials, List<ContentBase.MaterialItem> items) throws IOException {
        outer.unzipMaterials(unzipPath, materials, items);
    }

    /**
     * Inner class so its handlers can use the enclosing fetcher's handler, loadItem and
     * updateItemStatus; one instance per download id.
     */
    public class DownloadListener implements AiFileDownloadListener {
        public final String directory;
        public SparseArray<MaterialInfo> materials;
        public Entity2 item;

        @Override
        public void progress(String id, int percentage) {
            // Progress goes straight to a message without touching storage.
            createMessageWithObject(MSG_DOWNLOAD_PROGRESS, new DownloadInfo(id, percentage, null))
                    .sendToTarget();
        }

        @Override
        public void completed(final String id) {
            // Reports analytics first, then reloads the entity by id so status changes are written
            // to the stored copy rather than the instance given at start.
            reportDownloadSuccess(id);
            loadItem(item.getId(), new ItemCallback<T>() {
                @Override
                public void onItemLoaded(final T item) {
                    if (item == null) {
                        return;
                    }
                    // 5: 下载完成
                    item.setDownloadStatus(5);
                    // The path saved is the download directory given at start, which is also the
                    // unzip root passed below.
                    item.setPath(getDirectory());
                    updateItemStatus(item, false);
                    createMessageWithObject(MSG_DOWNLOAD_SUCCESS, new DownloadInfo(id, null))
                            .sendToTarget();
                    // Unzip is queued only after the success message, so callbacks see download
                    // success before unzip start; the null callback means unzip events reach the
                    // unzipCallback field.
                    getOuter().unzipData(item, id, getDirectory(), getMaterials(), null);
                }
            });
            // Removed from the manager after completion since no further events are expected for
            // this id; the listeners map still holds it.
            AiDownloadManager.getImpl().removeDownloadListener(id, this);
        }

        @Override
        public void paused(final String id) {
            loadItem(item.getId(), new ItemCallback<T>() {
                @Override
                public void onItemLoaded(final T item) {
                    // 3: 下载暂停; a record that is gone is not saved again, but the pause is
                    // still reported.
                    if (item != null) {
                        item.setDownloadStatus(3);
                        updateItemStatus(item, false);
                    }
                    // Persisted synchronously before the pause message is sent.
                    createMessageWithObject(MSG_DOWNLOAD_PAUSE, new DownloadInfo(id, null)).sendToTarget();
                }
            });
        }

        @Override
        public void error(String id, int i, String s1) {
            loadItem(item.getId(), new ItemCallback<T>() {
                @Override
                public void onItemLoaded(T t) {
                    // Goes through markFailed, so both the status 4 save and an error message with
                    // code -200 happen; a record that is gone is replaced by the entity given at
                    // start.
                    markFailed(t != null ? t : item, R.string.download_fail, -200);
                }
            });
            // As on completion, the listener is detached after an error.
            AiDownloadManager.getImpl().removeDownloadListener(id, this);
        }

        @Override
        public void cancel(String id) {
            loadItem(item.getId(), new ItemCallback<T>() {
                @Override
                public void onItemLoaded(T t) {
                    if (t == null) {
                        return;
                    }
                    // 4: 下载失败
                    t.setDownloadStatus(4);
                    // Cancel only persists the failed status; no message is sent, and the listener
                    // stays attached.
                    updateItemStatus(t, false);
                }
            });
        }

        /**
         * path is the item directory from getItemPath, not a single file.
         */
        public DownloadListener(Entity2 item, String path, SparseArray<MaterialInfo> materials) {
            this.item = item;
            this.directory = path;
            this.materials = materials;
        }

        private final String getDirectory() {
            return directory;
        }

        private final SparseArray<MaterialInfo> getMaterials() {
            return materials;
        }

        private final BaseDataFetch<T> getOuter() {
            return BaseDataFetch.this;
        }
    }
}
