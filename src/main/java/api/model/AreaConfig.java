/*
 * A two-level tree read from serialized keys. Each AreaItem has an id, a name, a nearby flag and a
 * list of SceneItem entries. Each scene carries ids, a resource type, two fence strings, an avatar
 * URL, an outline string and an embedded ContentWrapper. The nested classes have getters only, so
 * after loading, setAreas can replace only the whole area list.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaConfig {
    @SerializedName("areas")
    public List<AreaItem> areas;

    public List<AreaItem> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaItem> areas) {
        this.areas = areas;
    }

    public static class AreaItem {
        @SerializedName("areaId")
        public int areaId;
        @SerializedName("areaName")
        public String areaName;
        @SerializedName("nearby")
        public boolean nearby;
        @SerializedName("scenes")
        public List<SceneItem> scenes;

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public List<SceneItem> getScenes() {
            return scenes;
        }

        public boolean isNearby() {
            return nearby;
        }
    }

    public static class SceneItem {
        @SerializedName("sceneId")
        public int sceneId;
        @SerializedName("sceneName")
        public String sceneName;
        /**
         * A scene's nearby flag is separate from its AreaItem's flag, and nothing here combines
         * the two.
         */
        @SerializedName("nearby")
        public boolean nearby;
        @SerializedName("resType")
        public int resType;
        @SerializedName("pid")
        public int pid;
        /**
         * Both fence values stay raw strings; nothing here parses them.
         */
        @SerializedName("outFence")
        public String outFence;
        @SerializedName("inFence")
        public String inFence;
        /**
         * This reuses ContentWrapper, so a scene's content is reached through
         * getArProduct().getContent() and keeps ContentInfo's cid-based equality.
         */
        @SerializedName("arProduct")
        public ContentWrapper arProduct;
        @SerializedName("avatarUrl")
        public String avatarUrl;
        @SerializedName("outline")
        public String outline;

        public ContentWrapper getArProduct() {
            return arProduct;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getInFence() {
            return inFence;
        }

        public String getSceneName() {
            return sceneName;
        }

        public String getOutFence() {
            return outFence;
        }

        public String getOutline() {
            return outline;
        }

        public int getPid() {
            return pid;
        }

        public int getResType() {
            return resType;
        }

        public int getSceneId() {
            return sceneId;
        }

        public boolean isNearby() {
            return nearby;
        }
    }
}
