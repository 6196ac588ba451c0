/*
 * Carries a status code and response text, both strings read from JSON keys, and formats them as
 * one line of text.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class StatusResult {

    @SerializedName("responseText")
    public String responseText;

    @SerializedName("statusCode")
    public String statusCode;

    public String getResponseText() {
        return this.responseText;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Goes through the getters, so an unset field prints as "null", e.g. "StatusCode: 200,
     * ResponseText: null".
     */
    @Override
    public String toString() {
        return "StatusCode: " + getStatusCode() + ", ResponseText: " + getResponseText();
    }
}
