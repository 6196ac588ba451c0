/*
 * Holds a single long read from the "timestamp" JSON key; it is 0 until set.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class TimestampResult {

    @SerializedName("timestamp")
    public long timestamp;

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
