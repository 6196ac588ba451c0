/*
 * Extends EzArSupportStatus with a support flag for each engine, a calibration string, a collected
 * flag and an update time, each bound to its serialized key.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import com.netease.insightar.entity.EzArSupportStatus;

public class ArSupportInfo extends EzArSupportStatus {
    @SerializedName("arcoreSupported")
    public boolean arcoreSupported;
    @SerializedName("arEngineSupported")
    public boolean arEngineSupported;
    @SerializedName("calib")
    public String calibration;
    @SerializedName("collected")
    public boolean collected;
    @SerializedName("updateTime")
    public long updateTime;

    public ArSupportInfo() {

    }

    /**
     * Sets arSupport, which is inherited from EzArSupportStatus, together with the two engine
     * flags. calibration, collected and updateTime keep their default values.
     */
    public ArSupportInfo(boolean arSupport, boolean arcoreSupported, boolean arEngineSupported) {
        this.arSupport = arSupport;
        this.arcoreSupported = arcoreSupported;
        this.arEngineSupported = arEngineSupported;
    }

    public String getCalibration() {
        return calibration;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isArEngineSupported() {
        return arEngineSupported;
    }

    public boolean isArcoreSupported() {
        return arcoreSupported;
    }

    public boolean isCollected() {
        return collected;
    }
}
