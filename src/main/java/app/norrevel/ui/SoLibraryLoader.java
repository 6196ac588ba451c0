/*
 * Gets the AR engine and render native libraries loaded: straight from the APK, from a private app
 * directory holding earlier downloads, or by fetching a manifest for the device ABI, downloading
 * the listed files, checking their MD5 and copying them into that directory. The entry points
 * startLoading and loadLibraries lead through fetchLibraryList and handleLibraryResponse to
 * startSoDownload. The download listener there hands off to downloadLibraryFiles on a background
 * thread. Values stored in ArSettings (build type, the last MD5 string and a version literal)
 * decide on the next start whether local files can be reused. Most outcomes reach
 * handleLoadSuccess or dispatchFailure, which notify the LoadListener and the optional callback on
 * the main thread.
 */
package app.norrevel.ui;

import app.norrevel.host.ArHostListener;
import cloud.ellazo.request.AbiRequest;
import app.device.FileUtils;
import app.device.Logger;
import app.device.NetworkUtils;
import app.event.callback.EventCallback;
import app.library.fetch.LibraryFetcher;
import cloud.ellazo.task.LibraryRequestInfo;
import api.model.ResourceItem;
import api.model.ResourceManifest;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.netease.ai.aifiledownloaderutils.AiDownloadManager;
import com.netease.ai.aifiledownloaderutils.AiFileDownloadListener;
import com.netease.insightar.callback.OnArInsightSoDownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoLibraryLoader implements ArHostListener {

    public static final String TAG = "k";

    public static final String LIBRARY_TAG = "so_library_tag";
    public static final String ENGINE_SO_NAME = "libAREngine.so";
    public static final String RENDER_SO_NAME = "libARRender.so";

    public static final String LIBS_DIR_NAME = "libs";

    /**
     * Names a file must match exactly to be loaded by loadLocalLibraries. It is filled once at
     * class load, so a later change to the debug flag does not alter it.
     */
    public static List<String> soFileNames;

    /**
     * Temporary download target from FileUtils.getSoDir. It is not the directory libraries are
     * loaded from, and downloadLibraryFiles deletes it after copying or on an MD5 mismatch.
     */
    public final File libDir;

    public final Context context;

    public final ArSettings config;

    public final LoadListener listener;

    /**
     * Bound to the main looper, so every Runnable posted through it runs on the main thread.
     */
    public final LoadHandler handler;

    public SoLibraryLoader(Context context, ArSettings config, LoadListener listener) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        this.handler = new LoadHandler(this);
        this.libDir = FileUtils.getSoDir(context);
    }

    static {
        // In debug mode only the engine library is expected, so the render library is neither
        // required nor loaded from local files.
        soFileNames = ArSettings.getInstance().isDebugEnabled() ?
                Arrays.asList(ENGINE_SO_NAME) : Arrays.asList(ENGINE_SO_NAME, RENDER_SO_NAME);
    }

    /**
     * The only path that can start a download, because it passes a callback; handleLibraryResponse
     * refuses to download without one. The callback is dereferenced in the offline branch, so it
     * must be non-null. That branch reports -1000 to the callback only, not to the listener.
     */
    public void startLoading(final OnArInsightSoDownloadCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            fetchLibraryList(callback);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLibDownloadError(-1000, "network is unAvailable");
                }
            });
        }
    }

    /**
     * When intervenable is false, the libraries bundled with the APK are loaded by name and no
     * network or local state is consulted. Otherwise local copies are used only if the stored
     * version matches, the stored state is 1 and the required files exist. When the device is
     * offline it still falls back to whatever local files exist.
     */
    public void loadLibraries(boolean intervenable) {
        if (!intervenable) {
            loadNativeLibraries(null);
            return;
        }

        int loadVal = config.getSoState();
        if (isLibraryOutdated() || loadVal != 1 || !hasLocalLibraries(context)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                loadLastLibrary(null);
                return;
            }
            fetchLibraryList(null);
        } else {
            loadLocalLibraries(context, null);
        }
    }

    /**
     * Outdated means the stored version string is empty or differs from the literal that
     * downloadLibraryFiles and handleLibraryResponse write after a successful run.
     */
    public final boolean isLibraryOutdated() {
        String storedVersion = config.getSoDownloadVersion();
        if (TextUtils.isEmpty(storedVersion)) {
            return true;
        }
        return !"1.9.1".equals(storedVersion);
    }

    /**
     * A null manifest is reported as -1001, and a transport error as -1001 with its code and
     * message appended. The callback may be null here; it is then just not notified.
     */
    public final void fetchLibraryList(final OnArInsightSoDownloadCallback callback) {
        requestLibraryList(new EventCallback() {
            @Override
            public void onSuccess(LibraryRequestInfo info, Object data) {
                ResourceManifest manifest = (ResourceManifest) data;
                if (manifest == null) {
                    failWithMessage("load library data fail by no server data back", callback);
                } else {
                    handleLibraryResponse(manifest, callback);
                }
            }

            @Override
            public void onError(LibraryRequestInfo info, int errorCode, String errorMsg) {
                failWithMessage("load library network data fail, code is: " + errorCode
                        + " msg is: " + errorMsg, callback);
            }
        });
    }

    /**
     * The manifest's version is compared with the MD5 string saved by the last successful download
     * (stored via setSoLoadTime). On a match the local files are loaded and the state and version
     * are refreshed. Without a callback a needed download is reported as -1005 instead of being
     * started.
     */
    public final void handleLibraryResponse(ResourceManifest manifest, final OnArInsightSoDownloadCallback callback) {
        if (manifest.getResources() == null || manifest.getResources().isEmpty()) {
            failWithMessage("load library network data succ, but do not have library resource list", callback);
            return;
        }
        String currentVersion = getLibraryVersion(manifest);
        String cachedVersion = config.getSoLoadTime();
        if (currentVersion.equals(cachedVersion) && !isLibraryOutdated()) {
            loadLastLibrary(callback);
            config.setSoState(manifest.getSdkBuildType());
            config.setSoDownloadVersion("1.9.1");
            return;
        }
        if (callback == null) {
            String errorMsg = TextUtils.isEmpty("") ? "must download library file" : "must update library file";
            dispatchFailure(-1005, errorMsg, null);
        } else {
            startSoDownload(manifest, currentVersion, callback);
        }
    }

    /**
     * Ends with the MD5 of the last resource, because each differing MD5 overwrites the previous
     * one. For items with MD5s "a1" then "b2" the result is "b2"; for an empty list it is "".
     */
    public final String getLibraryVersion(ResourceManifest manifest) {
        String version = "";
        for (ResourceItem item : manifest.getResources()) {
            if (!item.getMd5().equals(version)) {
                version = item.getMd5();
            }
        }
        return version;
    }

    /**
     * The desc argument carries the manifest version (an MD5 string) through to
     * downloadLibraryFiles, which stores it for the next comparison.
     */
    public final void startSoDownload(ResourceManifest manifest, String desc, OnArInsightSoDownloadCallback callback) {
        List<ResourceItem> items = manifest.getResources();
        if (items == null || items.isEmpty()) {
            failWithMessage("network data do not have libraryDataList", callback);
            return;
        }
        // Exactly two resources are required even in debug mode, where only the engine library is
        // later loaded.
        if (items.size() != 2) {
            failWithMessage("network data libraryDataList size is wrong", callback);
            return;
        }

        String engineName = null;
        String renderName = null;
        for (ResourceItem item : items) {
            if (item.getType() == 1) {
                engineName = "libAREngine.so";
            }
            if (item.getType() == 2) {
                renderName = "libARRender.so";
            }
        }
        // Because && binds tighter than ||, this fails when the engine entry is missing, or when
        // not in debug mode and the render entry is missing.
        if (TextUtils.isEmpty(engineName) || !config.isDebugEnabled() && TextUtils.isEmpty(renderName)) {
            failWithMessage("network data do not have alg name or render name", callback);
            return;
        }

        List<String> itemUrls = new ArrayList<>();
        for (ResourceItem item : items) {
            itemUrls.add(item.getUrl());
        }
        String soDirPath = libDir.getAbsolutePath();
        // One target directory per URL, in the same order as itemUrls; both files land in libDir.
        String[] soDirArray = {soDirPath, soDirPath};

        AiDownloadManager.getImpl().startDownload(LIBRARY_TAG, itemUrls, Arrays.asList(soDirArray));
        // All downloads share LIBRARY_TAG. The listener detaches itself after the first error or
        // completion event it receives.
        AiDownloadManager.getImpl().addDownloadListener(LIBRARY_TAG, new AiFileDownloadListener() {
            @Override
            public void progress(String url, int progress) {
                dispatchProgress(progress, callback);
            }

            @Override
            public void error(String url, int code, String errorMsg) {
                Logger.debug(TAG, "so download error... " + url);
                failDownload(callback);
                AiDownloadManager.getImpl().removeDownloadListener(LIBRARY_TAG, this);
            }

            @Override
            public void cancel(String url) {

            }

            @Override
            public void completed(String url) {
                Logger.info(TAG, "so download completed... " + url);
                // Verification and copying run on a background thread, so this callback returns at
                // once.
                downloadLibraryFiles(items, manifest.getSdkBuildType(), desc, callback);
                AiDownloadManager.getImpl().removeDownloadListener(LIBRARY_TAG, this);
            }

            @Override
            public void paused(String url) {

            }
        });
    }

    /**
     * Matches by substring, so a name such as "libAREngine.so.bak" also counts as present.
     */
    public final boolean containsFileNamed(File dir, String fileName) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.getName().contains(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 1 maps to the engine file and type 2 to the render file. Any other type yields only the
     * directory path with a trailing separator.
     */
    public final String getSoPath(int type) {
        File ldir = context.getDir(LIBS_DIR_NAME, Context.MODE_PRIVATE);
        StringBuilder libPath = new StringBuilder(ldir.getAbsolutePath()).append(File.separator);
        if (type == 1) {
            libPath.append(ENGINE_SO_NAME);
        } else if (type == 2) {
            libPath.append(RENDER_SO_NAME);
        }
        return libPath.toString();
    }

    /**
     * The engine file is always required; the render file is required only outside debug mode.
     */
    public final boolean hasLocalLibraries(Context context) {
        File dir = context.getDir(LIBS_DIR_NAME, Context.MODE_PRIVATE);
        return containsFileNamed(dir, ENGINE_SO_NAME)
                && (containsFileNamed(dir, RENDER_SO_NAME) && !config.isDebugEnabled() || config.isDebugEnabled());
    }

    /**
     * The request is keyed by Build.CPU_ABI, so the manifest lists binaries for the device's
     * primary ABI.
     */
    public final void requestLibraryList(EventCallback callback) {
        String cpuAbi = Build.CPU_ABI;
        AbiRequest request = AbiRequest.create(context, cpuAbi);
        new LibraryFetcher(request).fetch(callback);
    }

    public final void downloadLibraryFiles(List<ResourceItem> resources, int buildType,
                                      final String md5,
                                      final OnArInsightSoDownloadCallback callback) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The checks below require at least two files in the temporary directory before
                // anything is copied, since startSoDownload always fetches two.
                if (libDir == null || !libDir.exists()) {
                    dispatchFailure(-1004, "download library file fail, download dir create fail", callback);
                    return;
                }

                File[] files = libDir.listFiles();
                if (files == null || files.length == 0) {
                    dispatchFailure(-1004, "download library file fail, list files is empty", callback);
                    return;
                }

                if (files.length < 2) {
                    dispatchFailure(-1004, "download library file fail, list files is not full", callback);
                    return;
                }

                // 1.拷贝零时文件到so目录下
                for (ResourceItem item : resources) {
                    // Downloaded files are matched to resources by the file name taken from each
                    // URL. A resource without a matching file is skipped silently.
                    String fileName = FileUtils.getFileNameFromUrl(item.getUrl());
                    for (File file : files) {
                        if (file.getName().equals(fileName)) {
                            String expectedMd5 = item.getMd5();
                            String actualMd5 = computeFileMd5(file);
                            // The comparison trims the expected value and ignores case. An empty
                            // expected MD5 or an unreadable file counts as a mismatch, and then
                            // the whole temporary directory is deleted.
                            if (TextUtils.isEmpty(expectedMd5) || actualMd5 == null
                                    || !expectedMd5.trim().equalsIgnoreCase(actualMd5)) {
                                dispatchFailure(-1004,
                                        "library file download succ, but md5 check fail: " + file.getAbsolutePath(), callback);
                                FileUtils.removeDirectory(libDir);
                                return;
                            }
                            String destPath = getSoPath(item.getType());
                            // Overwrites any existing library at the destination. A copy failure
                            // keeps the temporary directory, unlike an MD5 failure.
                            boolean copyResult = FileUtils.copyFile(file.getAbsolutePath(), destPath, true);
                            if (!copyResult) {
                                dispatchFailure(-1004,
                                        "library file download succ, but copy file fail: " + file.getAbsolutePath(), callback);
                                return;
                            }
                        }
                    }
                }

                // 2.加载so
                loadLocalLibraries(context, callback);
                // These values are written only after loadLocalLibraries has run, and they are
                // what handleLibraryResponse and isLibraryOutdated compare against on the next
                // start.
                config.setSoState(buildType);
                config.setSoLoadTime(md5);
                config.setSoDownloadVersion("1.9.1");

                // 3.删除零时目录
                FileUtils.removeDirectory(libDir);
            }
        });
    }


    /**
     * Streams the file in 8 KB chunks and returns 32 lowercase hex characters, for example a
     * digest byte of 0x0A becomes "0a". It returns null on any I/O error or if MD5 is unavailable.
     */
    private static String computeFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Loads by library name from the app's native library path. In debug mode only the engine is
     * loaded, and any link error is reported as -1003.
     */
    public final void loadNativeLibraries(OnArInsightSoDownloadCallback callback) {
        try {
            System.loadLibrary("AREngine");
            if (!config.isDebugEnabled()) {
                System.loadLibrary("ARRender");
            }
            handleLoadSuccess(callback);
        } catch (UnsatisfiedLinkError e) {
            dispatchFailure(-1003, "load local library fail" + e.getMessage(), callback);
        }
    }

    /**
     * Loads every file in the private libs directory whose name is exactly in soFileNames, in the
     * order listFiles returns them. It stops at the first link error with -1003, and reports -1002
     * if the directory is empty or unreadable.
     */
    public final void loadLocalLibraries(Context context, final OnArInsightSoDownloadCallback callback) {
        context = context.getApplicationContext();
        File libPath = context.getDir(LIBS_DIR_NAME, Context.MODE_PRIVATE);
        File[] libFiles = libPath.listFiles();
        if (libFiles != null && libFiles.length > 0) {
            for (File file : libFiles) {
                if (soFileNames.contains(file.getName())) {
                    try {
                        System.load(file.getAbsolutePath());
                    } catch (UnsatisfiedLinkError e) {
                        dispatchFailure(-1003, "External library load fail"
                                + file.getAbsolutePath() + e.getMessage(), callback);
                        return;
                    }
                }
            }
            handleLoadSuccess(callback);
        } else {
            dispatchFailure(-1002, "Empty so file found in local", callback);
        }
    }

    /**
     * Guards loadLocalLibraries with the presence check, so missing files give -1002 with a
     * clearer message.
     */
    public final void loadLastLibrary(OnArInsightSoDownloadCallback callback) {

        boolean hasLibrary = hasLocalLibraries(context);
        if (!hasLibrary) {
            dispatchFailure(-1002, "load last library fail and do not have local so file", callback);
            return;
        }
        loadLocalLibraries(context, callback);
    }

    /**
     * The listener is notified before the callback on both paths, so listener side effects are
     * done when the caller sees completion.
     */
    public final void handleLoadSuccess(final OnArInsightSoDownloadCallback callback) {
        Logger.debug(TAG, "handleLoadSoSucc");
        // 如果不在主线程，发送到主消息队列执行
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listener.onLoadSuccess();

            if (callback != null) {
                callback.onLibDownloadComplete();
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadSuccess();
                    if (callback != null) {
                        callback.onLibDownloadComplete();
                    }
                }
            });
        }
    }

    /**
     * Progress is dropped when there is no callback, and the listener never receives progress.
     */
    public final void dispatchProgress(final int progress, OnArInsightSoDownloadCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onLibDownloading(progress);
            }
        } else if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLibDownloading(progress);
                }
            });
        }
    }

    /**
     * Download errors always use code -1005, and the per-URL error details are only logged.
     */
    public final void failDownload(OnArInsightSoDownloadCallback callback) {
        dispatchFailure(-1005, "download library fail", callback);
    }

    /**
     * Used for manifest and validation problems, always code -1001.
     */
    public final void failWithMessage(String message, OnArInsightSoDownloadCallback callback) {
        dispatchFailure(-1001, message, callback);
    }

    /**
     * Codes seen here: -1001 manifest or validation, -1002 no local files, -1003 link error, -1004
     * verify or copy failure, -1005 download failure or a download that is needed but not started.
     */
    public final void dispatchFailure(final int code, final String message,
                                 final OnArInsightSoDownloadCallback callback) {
        Logger.debug(TAG, "handleLoadSoFail: " + message);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listener.onLoadFailure(code, message);

            if (callback != null) {
                callback.onLibDownloadError(code, message);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailure(code, message);
                    if (callback != null) {
                        callback.onLibDownloadError(code, message);
                    }
                }
            });
        }
    }

    /**
     * Holds the loader only weakly and adds no message handling; it is used just to post Runnables
     * to the main thread.
     */
    public static class LoadHandler extends Handler {

        public WeakReference<SoLibraryLoader> loaderRef;

        public LoadHandler(SoLibraryLoader loader) {
            super(Looper.getMainLooper());
            loaderRef = new WeakReference<>(loader);
        }
    }

    /**
     * Receives the final result of each load attempt, always on the main thread.
     */
    public interface LoadListener {

        void onLoadSuccess();

        void onLoadFailure(int code, String message);
    }

    /**
     * The host lifecycle hooks are accepted but do nothing; loading is driven only by startLoading
     * and loadLibraries.
     */
    @Override
    public void onCreateView(Context activity, boolean isArSupported) {

    }

    @Override
    public void onPause(Context activity) {

    }

    @Override
    public void onResume(Context activity, boolean isArSupported) {

    }

    @Override
    public void onDestroyView(Context activity) {

    }

    @Override
    public void onVisibilityChanged(Context activity, boolean hasFocus) {

    }

    @Override
    public void onConfigChanged(Context activity, boolean windowMode) {

    }
}
