/*
 * Four boolean switches, each bound to its serialized key and each with a getter and setter. The
 * class is Serializable, so it can be passed through Java object serialization.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeatureFlags implements Serializable {
    /**
     * Every flag is a primitive boolean, so it can never be null and reads false until something
     * sets it.
     */
    @SerializedName("showMapbox")
    public boolean showMapbox;
    @SerializedName("navEnabled")
    public boolean navEnabled;
    @SerializedName("analysisPOI")
    public boolean analysisPOI;
    @SerializedName("visualLocation")
    public boolean visualLocation;

    public void setAnalysisPOI(boolean analysisPOI) {
        this.analysisPOI = analysisPOI;
    }

    public boolean isAnalysisPOI() {
        return analysisPOI;
    }

    public void setNavEnabled(boolean navEnabled) {
        this.navEnabled = navEnabled;
    }

    public boolean isNavEnabled() {
        return navEnabled;
    }

    public void setShowMapbox(boolean showMapbox) {
        this.showMapbox = showMapbox;
    }

    public boolean isShowMapbox() {
        return showMapbox;
    }

    public void setVisualLocation(boolean visualLocation) {
        this.visualLocation = visualLocation;
    }

    public boolean isVisualLocation() {
        return visualLocation;
    }
}
