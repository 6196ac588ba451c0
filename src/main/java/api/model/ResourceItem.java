/*
 * Describes one downloadable resource by its id, type, URL, md5, size and abi code, each bound to
 * its serialized key.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class ResourceItem {
    /**
     * The TYPE_ constants are values for type and the ABI_ constants are values for abi. size and
     * abi have no accessors here, so they are reached only through their public fields.
     */
    public static final int TYPE_MODEL = 1;
    public static final int TYPE_PACKAGE = 2;
    public static final int ABI_DEFAULT = 1;
    public static final int ABI_EXTENDED = 2;
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public int type;
    @SerializedName("url")
    public String url;
    @SerializedName("md5")
    public String md5;
    @SerializedName("size")
    public long size;
    @SerializedName("abi")
    public int abi;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
