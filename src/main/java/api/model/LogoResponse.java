/*
 * Adds to the ApiResponse envelope a ctTime value, a ctUrl string and two flags, one for cloud
 * logging and one for logo visibility, all exposed through getters only.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class LogoResponse extends ApiResponse {
    @SerializedName("ctTime")
    public long ctTime;
    @SerializedName("ctUrl")
    public String ctUrl;
    @SerializedName("cloudLog")
    public boolean cloudLog;
    @SerializedName("logoVisible")
    public boolean logoVisible;

    public long getCtTime() {
        return ctTime;
    }

    public String getCtUrl() {
        return ctUrl;
    }

    public boolean isCloudLog() {
        return cloudLog;
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }
}
