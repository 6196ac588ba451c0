/*
 * Describes one model file: its id, name, URL, type, algorithm type, size and update time come
 * from serialized keys, and an enabled flag is added. The class extends Entity2 and is keyed by
 * mid.
 */
package api.model;

import androidx.annotation.NonNull;

import app.datafetch.Entity2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModelResource extends Entity2 implements Serializable {
    /**
     * Here mid is a String, whereas MaterialItem's mid is a long.
     */
    @SerializedName("mid")
    public String mid;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("type")
    public int type;
    @SerializedName("algotype")
    public int algoType;
    @SerializedName("size")
    public long size;
    @SerializedName("updateTime")
    public long updateTime;
    /**
     * enabled has no serialized key; it starts false and is changed through setEnabled.
     */
    public boolean enabled;

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlgoType(int algoType) {
        this.algoType = algoType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAlgoType() {
        return algoType;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns mid as it is, so two resources with the same mid share a key even when their URL,
     * type or other fields differ.
     */
    @NonNull
    @Override
    public String getKey() {
        return mid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
