/*
 * Describes a set of levels: a list of LevelItem entries, an int array under missing, min and max
 * bounds, a default level and a label. Each LevelItem pairs a ref id and a name with a float
 * height.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LevelConfig {
    /**
     * defaultLevel starts at this value, so comparing it with DEFAULT_LEVEL tells whether it was
     * ever replaced, unless the replacement is also -999.
     */
    public static final int DEFAULT_LEVEL = -999;
    @SerializedName("levels")
    public List<LevelItem> levels;
    /**
     * setMissing stores the given array and getMissing returns that same array, so changes made
     * through either reference are seen by both.
     */
    @SerializedName("missing")
    public int[] missing;
    @SerializedName("min")
    public int min;
    @SerializedName("max")
    public int max;
    @SerializedName("defaultLevel")
    public int defaultLevel = DEFAULT_LEVEL;
    /**
     * label has no serialized key and no accessor; it is reached only as a public field.
     */
    public String label;

    public int getDefaultLevel() {
        return defaultLevel;
    }

    public void setDefaultLevel(int defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    public void setLevels(List<LevelItem> levels) {
        this.levels = levels;
    }

    public void setMissing(int[] missing) {
        this.missing = missing;
    }

    public List<LevelItem> getLevels() {
        return levels;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMin() {
        return min;
    }

    public int[] getMissing() {
        return missing;
    }

    public static class LevelItem {
        @SerializedName("ref")
        public int refId;
        @SerializedName("name")
        public String name;
        @SerializedName("height")
        public float height;

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setRefId(int refId) {
            this.refId = refId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getRefId() {
            return refId;
        }
    }
}
