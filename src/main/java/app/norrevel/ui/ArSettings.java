/*
 * Process-wide singleton holding AR configuration, credentials and cached values, most of them
 * backed by PrefsStore. init must run before any method that touches preferences, because it
 * creates prefs, starts the map engine and loads the saved values. Most setters write both the
 * field and the preference. Several getters refill an empty field from preferences on demand. Some
 * values, such as serverUrl, lastSceneId, serverTime, engineConfig and the debug, ready and
 * enabled flags, live only in memory and reset with the process.
 */
package app.norrevel.ui;

import app.device.FileUtils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talvaro.ezmapsdk.EZMapEngine;
import com.talvaro.insight.comlibs.utils.ezgson.EzJson;

import java.io.File;
import java.io.IOException;

import api.model.ArSupportInfo;
import api.model.FeatureFlags;
import prefs.PrefKey;
import storage.PrefsStore;

/**
 * 名称: ArSettings, 管理AR地图加载的配置, 资源等信息
 */
public final class ArSettings {

    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_POI = 2;
    /**
     * Shared limits and prefixes; isAr0Key compares with the same text as PREFIX_AR0 but writes it
     * as a literal.
     */
    public static final int MAX_RETRY_COUNT = 3;
    public static final int POI_LIMIT = 20;
    public static final int MAX_DOWNLOAD_THREADS = 4;
    public static final String PREFIX_AR0 = "AR0-";
    public static final String PREFIX_AR1 = "AR1-";
    public static final String PREFIX_AR2 = "AR2-";
    public static final String PREFIX_AR = "AR-";
    public static final String DEFAULT_LABEL = "示例AR";
    /**
     * volatile so that the double-checked locking in getInstance cannot publish a half-built
     * instance to another thread.
     */
    public static volatile ArSettings instance;
    public String appKey;
    public String appSecret;
    public String secondaryKey;
    /**
     * Default host kept only in memory; setServerUrl changes it without saving it. The system
     * property arworld.sdk.url points it elsewhere (runs and tests: the server stand-in).
     */
    public String serverUrl = System.getProperty("arworld.sdk.url", "https://gateway.example/ar-world/aw-sdk");
    public String imageSaveDir;
    public boolean downloadPauseOnDestroy;
    public boolean showDownloadProgress;
    public String resourceSaveGroup;
    public boolean logoShow;
    /**
     * Whether the content's guide shows (from the renderer's tracking state), and the sar pid of
     * the content an AR code led to; both kept in memory only.
     */
    public boolean showGuide;
    public int sarPid;
    public int soState;
    public boolean authPassed;
    public boolean reservedFlag;
    public String soDownloadVersion;
    /**
     * Starts at 1 and has no setter, so getEngineType always returns 1.
     */
    public int engineType = 1;
    public String sdkToken;
    public int groupId;
    public long cloudRequestTime;
    public String sdkSecret;
    public String versionNo;
    public String deviceId;
    public String lastSceneId;
    public ArSupportInfo engineSupport;
    public long certUpdateTime;
    public long lastCalibTime;
    public long serverTime;
    public FeatureFlags engineConfig;
    public boolean debugEnabled;
    public boolean ready;
    public boolean enabled;
    public PrefsStore prefs;

    /**
     * The first check avoids locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from creating two instances.
     */
    public static ArSettings getInstance() {
        if (instance == null) {
            synchronized (ArSettings.class) {
                if (instance == null) {
                    instance = new ArSettings();
                }
            }
        }
        return instance;
    }

    public void init(Context mAppContext) {
        // 1. 初始化地图
        EZMapEngine.getInstance(mAppContext, "YOUR_EZMAP_APP_ID", "YOUR_EZMAP_APP_SECRET" );

        // 2. 初始化配置
        this.prefs = new PrefsStore(mAppContext);
        // 设置资源分组

        this.resourceSaveGroup = this.prefs.getString("key_resource_save_group", null);
        // 设置当前SO 状态
        this.soState = this.prefs.getInt("key_so_state", 2);
        // 设置当前SO 下载版本号
        this.soDownloadVersion = this.prefs.readString("key_so_download_version");
        // 设置销毁时是否暂停下载
        this.downloadPauseOnDestroy = this.prefs.getBoolean("key_downloadpause_ondestroy", false);
        // 是否显示下载进度
        this.showDownloadProgress = this.prefs.getBoolean("key_show_download_progress", false);
        // 是否显示 Logo
        this.logoShow = this.prefs.getBoolean("key_logo_show", true);
        // If no default directory can be resolved, an "InsightAR" folder under external storage is
        // used instead.
        String dir;
        try {
            dir = FileUtils.getDefaultSaveDir(mAppContext);
        } catch (IOException ex) {
            ex.printStackTrace();
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "InsightAR";
        }

        // The resolved directory is only a default: a saved key_image_save_dir value takes
        // precedence.
        this.imageSaveDir = this.prefs.getString("key_image_save_dir", dir);
        // 0 when no certificate update time has been saved.
        this.certUpdateTime = this.prefs.getLong("key_cert_update_time", 0L);
    }

    /**
     * When a different key was stored before, the token and group id belonged to that key and are
     * cleared. With "A" stored, setting "B" nulls the token and sets group 0; setting "A" again or
     * storing a first key keeps them.
     */
    public void setAppCredentials(String apiKey, String secret) {
        String oldKey = this.prefs.readString("key_app_key");
        if (!TextUtils.isEmpty(oldKey) && !oldKey.equals(apiKey)) {
            this.setSdkToken(null);
            this.setSdkGroupId(0);
        }

        this.appKey = apiKey;
        this.appSecret = secret;
        this.prefs.putString("key_app_key", apiKey);
        this.prefs.putString("key_app_secret", secret);
    }

    public void setSdkGroupId(int groupId) {
        this.groupId = groupId;
        this.prefs.putInt("ar_sdk_group_id", groupId);
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
        this.prefs.putString("ar_sdk_token", sdkToken);
    }

    public String getSdkToken() {
        // An empty field is reloaded from prefs on every call until a value is found.
        if (TextUtils.isEmpty(this.sdkToken)) {
            this.sdkToken = this.prefs.readString("ar_sdk_token");
        }

        return this.sdkToken;
    }

    public String getSdkSecret() {
        // Read-only here: the secret is only ever loaded from the ar_sdk_secret preference.
        if (TextUtils.isEmpty(this.sdkSecret)) {
            this.sdkSecret = this.prefs.readString("ar_sdk_secret");
        }

        return this.sdkSecret;
    }

    public String getAppKey() {
        // Loaded lazily so callers get the stored key even if setAppCredentials has not run in
        // this process.
        if (TextUtils.isEmpty(this.appKey)) {
            this.appKey = this.prefs.readString("key_app_key");
        }

        return this.appKey;
    }

    public String getAppSecret() {
        if (TextUtils.isEmpty(this.appSecret)) {
            this.appSecret = this.prefs.readString("key_app_secret");
        }

        return this.appSecret;
    }

    public boolean isReady() {
        // ready and enabled are plain in-memory flags that are never saved.
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public String getVersionNo() {
        // Same lazy reload as the token: an empty value triggers a preference read.
        if (TextUtils.isEmpty(this.versionNo)) {
            this.versionNo = this.prefs.readString("sp_version_no");
        }

        return this.versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
        this.prefs.putString("sp_version_no", versionNo);
    }

    public int getSoState() {
        return this.soState;
    }

    public void setSoState(int soState) {
        this.soState = soState;
        this.prefs.putInt("key_so_state", soState);
    }

    public String getSoDownloadVersion() {
        return this.soDownloadVersion;
    }

    public void setSoDownloadVersion(String soDownloadVersion) {
        this.soDownloadVersion = soDownloadVersion;
        this.prefs.putString("key_so_download_version", soDownloadVersion);
    }

    public int getEngineType() {
        return this.engineType;
    }

    public void setAuthResult(boolean authPassed) {
        // The field is written, but isAuthPassed reads the preference, so the saved value is what
        // callers see.
        this.authPassed = authPassed;
        this.prefs.putBoolean("ar_auth_result", authPassed);
    }

    public boolean isAuthPassed() {
        // Returns false when no auth result has been saved.
        return this.prefs.getBoolean("ar_auth_result", false);
    }

    public String getImageSaveDir() {
        return this.imageSaveDir;
    }

    public void setImageSaveDir(String imageSaveDir) {
        this.imageSaveDir = imageSaveDir;
        this.prefs.putString("key_image_save_dir", imageSaveDir);
    }

    public String getResourceGroupOrAppKey() {
        // Uses the appKey field directly rather than getAppKey, so a key not yet loaded from prefs
        // gives null.
        return TextUtils.isEmpty(this.resourceSaveGroup) ? this.appKey : this.resourceSaveGroup;
    }

    public String getDeviceId() {
        // The preference value is not cached into the field, so each call reads prefs until
        // setDeviceId runs; the result is empty when nothing is saved.
        return TextUtils.isEmpty(this.deviceId) ? this.prefs.getString("key_ar_device_id", "") : this.deviceId;
    }

    // 设置设备唯一标识deviceId
    public void setDeviceId(String deviceId) {
        // Saved before the field is set; getDeviceId prefers the field once it is non-empty.
        this.prefs.putString("key_ar_device_id", deviceId);
        this.deviceId = deviceId;
    }

    public String getSecondaryKey() {
        return this.secondaryKey;
    }

    // 设置服务器主机地址
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public ArSupportInfo getEngineSupport() {
        // Parsed once and cached; when no JSON is saved the field stays null and prefs are read
        // again on the next call.
        if (this.engineSupport == null) {
            String json = this.prefs.readString("key_ar_engine_support");
            if (!TextUtils.isEmpty(json)) {
                this.engineSupport = EzJson.deserialization(json, ArSupportInfo.class);
            }
        }

        return this.engineSupport;
    }

    public void setEngineSupport(ArSupportInfo arSupportInfo) {
        this.engineSupport = arSupportInfo;
        // Stored as serialized JSON so getEngineSupport can rebuild it after a restart.
        this.prefs.putString("key_ar_engine_support", EzJson.serialize(arSupportInfo));
    }

    public void setLastSceneId(String lastSceneId) {
        this.lastSceneId = lastSceneId;
    }

    public String getLastSceneId() {
        return this.lastSceneId;
    }

    public void setCertUpdateTime(long certUpdateTime) {
        this.certUpdateTime = certUpdateTime;
        this.prefs.putLong("key_cert_update_time", certUpdateTime);
    }

    public long getCertUpdateTime() {
        return this.certUpdateTime;
    }

    public void setEngineConfig(FeatureFlags engineConfig) {
        this.engineConfig = engineConfig;
    }

    public FeatureFlags getEngineConfig() {
        return this.engineConfig;
    }

    public void setBooleanPref(PrefKey prefKey, boolean value) {
        // Keys come from PrefKey; an unset flag reads as false.
        this.prefs.putBoolean(prefKey.getKey(), value);
    }

    public boolean getBooleanPref(PrefKey prefKey) {
        return this.prefs.getBoolean(prefKey.getKey(), false);
    }

    public long getCalibTime(String id) {
        // One preference per id, for example id "42" uses "key_ar_calib_42"; 0 means no
        // calibration time was saved.
        return this.prefs.getLong("key_ar_calib_" + id, 0L);
    }

    public void setCalibTime(String id, long time) {
        this.prefs.putLong("key_ar_calib_" + id, time);
    }

    public long getLastCalibTime() {
        // lastCalibTime is memory-only, unlike the per-id calibration times kept in prefs.
        return this.lastCalibTime;
    }

    public void setLastCalibTime(long lastCalibTime) {
        this.lastCalibTime = lastCalibTime;
    }

    public long getServerTime() {
        return this.serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setCloudRequestTime(long cloudRequestTime) {
        this.cloudRequestTime = cloudRequestTime;
        // Saved under key_cloud_request_time, but this class never reads that value back.
        this.prefs.putLong("key_cloud_request_time", cloudRequestTime);
    }

    public void resetCloudRequestTime() {
        // Resetting writes 0 to both the field and the preference.
        this.setCloudRequestTime(0L);
    }

    public void setLogoShow(boolean logoShow) {
        this.logoShow = logoShow;
        this.prefs.putBoolean("key_logo_show", logoShow);
    }

    public boolean isLogoShow() {
        return this.logoShow;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public boolean isShowGuide() {
        return this.showGuide;
    }

    public void setSarPid(int sarPid) {
        this.sarPid = sarPid;
    }

    public boolean isDownloadPauseOnDestroy() {
        return this.downloadPauseOnDestroy;
    }

    public void setDownloadPauseOnDestroy(boolean downloadPauseOnDestroy) {
        this.prefs.putBoolean("key_downloadpause_ondestroy", downloadPauseOnDestroy);
        this.downloadPauseOnDestroy = downloadPauseOnDestroy;
    }

    public void setResourceSaveGroup(String resourceSaveGroup) {
        this.prefs.putString("key_resource_save_group", resourceSaveGroup);
        this.resourceSaveGroup = resourceSaveGroup;
    }

    public boolean isAr0Key() {
        // Compares the first four characters of the stored key with the AR0 prefix; an empty or
        // missing key gives false.
        String appKey = this.getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            return false;
        } else {
            String prefix = appKey.substring(0, 4);
            return prefix.equals("AR0-");
        }
    }

    public void setShowDownloadProgress(boolean showDownloadProgress) {
        this.prefs.putBoolean("key_show_download_progress", showDownloadProgress);
        this.showDownloadProgress = showDownloadProgress;
    }

    public boolean isShowDownloadProgress() {
        return this.showDownloadProgress;
    }

    public String getSoLoadTime() {
        // Kept as text; returns an empty string when nothing has been saved.
        return this.prefs.getString("key_so_load_time", "");
    }

    public void setSoLoadTime(String soLoadTime) {
        this.prefs.putString("key_so_load_time", soLoadTime);
    }

    public int getOnlineResourceState() {
        // Read-only here; 0 when the state has never been saved.
        return this.prefs.getInt("key_get_online_resource_state", 0);
    }

    /**
     * Names of the preference keys; the methods above use string literals with the same values, so
     * a renamed key must change in both places.
     */
    public static final class PrefKeys {
        public static final String KEY_RESOURCE_SAVE_GROUP = "key_resource_save_group";
        public static final String KEY_IMAGE_SAVE_DIR = "key_image_save_dir";
        public static final String KEY_LOGO_SHOW = "key_logo_show";
        public static final String KEY_AUTHOR_INFO_SHOW = "key_author_info_show";
        public static final String KEY_DOWNLOAD_PAUSE_ON_DESTROY = "key_downloadpause_ondestroy";
        public static final String KEY_SHOW_DOWNLOAD_PROGRESS = "key_show_download_progress";
        public static final String KEY_CLOUD_REQUEST_TIME = "key_cloud_request_time";
        public static final String KEY_SDK_SECRET = "ar_sdk_secret";
        public static final String KEY_SDK_TOKEN = "ar_sdk_token";
        public static final String KEY_APP_SECRET = "key_app_secret";
        public static final String KEY_SDK_GROUP_ID = "ar_sdk_group_id";
        public static final String KEY_APP_KEY = "key_app_key";
        public static final String KEY_SO_STATE = "key_so_state";
        public static final String KEY_SO_DOWNLOAD_VERSION = "key_so_download_version";
        public static final String KEY_LINK_SHOW = "key_link_show";
        public static final String KEY_VERSION_NO = "sp_version_no";
        public static final String KEY_AR_DEVICE_ID = "key_ar_device_id";
        public static final String KEY_AR_ENGINE_SUPPORT = "key_ar_engine_support";
        public static final String KEY_CERT_UPDATE_TIME = "key_cert_update_time";
        public static final String KEY_AR_CALIB_PREFIX = "key_ar_calib_";
        public static final String KEY_DOWNLOAD_EVENT_ON_ALL = "key_download_event_on_all";
        public static final String KEY_SO_LOAD_TIME = "key_so_load_time";
        public static final String KEY_GET_ONLINE_RESOURCE_STATE = "key_get_online_resource_state";
        public static final String KEY_DOWNLOAD_PARENT_ROOT_PATH = "key_download_parent_root_path";
        public static final String KEY_AUTH_RESULT = "ar_auth_result";
    }
}
