/*
 * The base of the AR data layer's entities (contents, routes, materials, model files): their
 * identity and the download bookkeeping that the tables persist (resource check, download state,
 * progress and finished path, unzip state and path), each also reached under the other names that
 * the loaders use for it. Download states: 1 waiting, 3 paused, 4 failed, 5 done, and from the
 * loaders' reconciliation 1 ready, 2 to download, 3 to unzip; unzip states: 1 not started,
 * 2 running, 3 done, 4 failed. The save folder and name, byte counts and error code live only in
 * memory. The id is the label, which is the key unless a subclass says otherwise.
 */
package app.datafetch;

import android.text.TextUtils;

import com.talvaro.insight.comlibs.utils.ezgson.EzJson;

import java.io.Serializable;

public abstract class Entity2 implements Serializable, Cloneable {
    public int resourcesState;
    public int downloadState;
    public int downloadProgress;
    public String downloadFinishedPath;
    public int unzipState;
    public String unzipPath;
    public transient String saveDir;
    public transient String saveName;
    public transient String savePath;
    public transient long totalBytes;
    public transient long currentBytes;
    public transient int errorCode;

    public String getKey() {
        return null;
    }

    public String getLabel() {
        return getKey();
    }

    public String getId() {
        return getLabel();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * True when any saved field differs, the download bookkeeping included.
     */
    public boolean differsFrom(Entity2 other) {
        return other == null || !EzJson.serialize(this).equals(EzJson.serialize(other));
    }

    public int getResourcesState() {
        return resourcesState;
    }

    public void setResourcesState(int resourcesState) {
        this.resourcesState = resourcesState;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadStatus(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getState() {
        return downloadState;
    }

    public void setState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getProgress() {
        return downloadProgress;
    }

    public void setProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getDownloadFinishedPath() {
        return downloadFinishedPath;
    }

    public void setDownloadFinishedPath(String downloadFinishedPath) {
        this.downloadFinishedPath = downloadFinishedPath;
    }

    public String getPath() {
        return downloadFinishedPath;
    }

    public void setPath(String downloadFinishedPath) {
        this.downloadFinishedPath = downloadFinishedPath;
    }

    public String getFilePath() {
        return downloadFinishedPath;
    }

    public void setFilePath(String downloadFinishedPath) {
        this.downloadFinishedPath = downloadFinishedPath;
    }

    public int getUnzipState() {
        return unzipState;
    }

    public void setUnzipState(int unzipState) {
        this.unzipState = unzipState;
    }

    public void setUnzipStatus(int unzipState) {
        this.unzipState = unzipState;
    }

    public int getStatus() {
        return unzipState;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getDirectory() {
        return unzipPath;
    }

    public void setDirectory(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getZipPath() {
        return unzipPath;
    }

    public void setZipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public boolean isZipped() {
        return unzipState == 3;
    }

    public boolean isDownloaded() {
        return downloadState == 5;
    }

    /**
     * A saved record is usable when it holds the folder of a finished download.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(downloadFinishedPath);
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
