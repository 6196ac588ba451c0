/*
 * Lists ResourceItem entries together with an int sdkBuildType, both bound to serialized keys.
 * resources can only be read, while sdkBuildType can be read and set.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceManifest {
    @SerializedName("sdkBuildType")
    public int sdkBuildType;
    @SerializedName("resources")
    public List<ResourceItem> resources;

    public List<ResourceItem> getResources() {
        return resources;
    }

    public void setSdkBuildType(int sdkBuildType) {
        this.sdkBuildType = sdkBuildType;
    }

    public int getSdkBuildType() {
        return sdkBuildType;
    }
}
