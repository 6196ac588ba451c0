/*
 * A base content record used by ContentInfo: name, description, size, cover URL, update time,
 * navigation path, ids and orientation, each bound to its serialized key, plus a localPath with no
 * key. Its nested MaterialItem describes one file and takes its download bookkeeping from Entity2,
 * and copy carries that bookkeeping over. Items are identified by getKey: MaterialItem uses
 * localId and type, while ContentInfo uses cid.
 */
package api.model;

import androidx.annotation.NonNull;

import app.datafetch.Entity2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class ContentBase extends Entity2 {
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("totalSize")
    public long totalSize;
    @SerializedName("coverImageUrl")
    public String coverImageUrl;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("navPath")
    public String navPath;
    @SerializedName("sarPid")
    public int sarPid;
    /**
     * cid is the only identity ContentInfo uses for equals, hashCode and getKey. Changing it
     * through setCid while an instance sits in a hashed collection leaves it under its old hash.
     */
    @SerializedName("cid")
    public long cid;
    @SerializedName("sid")
    public long sid;
    @SerializedName("orientation")
    public int orientation;
    public String localPath;
    /**
     * The colour style folder of the shown package, which the renderer gets with the content.
     */
    @SerializedName("colorStylePath")
    public String colorStylePath;

    public void setColorStylePath(String colorStylePath) {
        this.colorStylePath = colorStylePath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSarPid(int sarPid) {
        this.sarPid = sarPid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavPath(String navPath) {
        this.navPath = navPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getCid() {
        return cid;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getNavPath() {
        return navPath;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getSarPid() {
        return sarPid;
    }

    public long getSid() {
        return sid;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * One material file: id, size, type, md5 and URL come from serialized keys, while localId and
     * cacheName have none.
     */
    public static class MaterialItem extends Entity2 implements Serializable {
        @SerializedName("mid")
        public long mid;
        @SerializedName("size")
        public long size;
        @SerializedName("type")
        public int type;
        @SerializedName("md5")
        public String md5;
        @SerializedName("url")
        public String url;
        public long localId;
        public String cacheName;

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setCacheName(String cacheName) {
            this.cacheName = cacheName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Builds a field-by-field copy that includes the state, progress, save path, byte counts
         * and error code read through Entity2 getters. cacheName is set from getKey, not from the
         * current cacheName, so localId 12 with type 3 gives the copy a cacheName of 12_3.
         */
        public MaterialItem copy() {
            MaterialItem item = new MaterialItem();
            item.setLocalId(getLocalId());
            item.setMid(getMid());
            item.setUrl(getUrl());
            item.setType(getType());
            item.setSize(getSize());
            item.setMd5(getMd5());
            item.setState(getState());
            item.setProgress(getProgress());
            item.setSavePath(getSavePath());
            item.setCacheName(getKey());
            item.setTotalBytes(getTotalBytes());
            item.setCurrentBytes(getCurrentBytes());
            item.setErrorCode(getErrorCode());
            return item;
        }

        public long getLocalId() {
            return localId;
        }

        public String getCacheName() {
            return cacheName;
        }

        public String getMd5() {
            return md5;
        }

        public long getMid() {
            return mid;
        }

        public long getSize() {
            return size;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        @NonNull
        @Override
        public String getKey() {
            // Joins localId and type with an underscore, so items that differ only in mid, url or
            // md5 share a key, and one localId can hold one item of each type.
            return localId + "_" + type;
        }

        public void setLocalId(long localId) {
            this.localId = localId;
        }

        public void setMid(long mid) {
            this.mid = mid;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
