/*
 * Carries an int algorithm code and an encoded string, read from the algCode and
 * protobufEncodingData keys and exposed through getters only.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public class EncodedPayload {
    @SerializedName("algCode")
    public int algorithmCode;
    @SerializedName("protobufEncodingData")
    public String encodedData;

    public int getAlgorithmCode() {
        return algorithmCode;
    }

    public String getEncodedData() {
        return encodedData;
    }
}
