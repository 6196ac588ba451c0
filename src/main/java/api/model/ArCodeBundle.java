/*
 * Holds a code's type and value, an int dataType and a list of ContentWrapper entries, each bound
 * to its serialized key.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArCodeBundle {
    @SerializedName("arCodeType")
    public String arCodeType;
    @SerializedName("arCodeValue")
    public String arCodeValue;
    /**
     * dataType is a primitive int, so it holds 0 until something sets it. Its values have no
     * meaning defined here.
     */
    @SerializedName("dataType")
    public int dataType;
    @SerializedName("data")
    public List<ContentWrapper> data;

    public String getArCodeType() {
        return arCodeType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setArCodeType(String arCodeType) {
        this.arCodeType = arCodeType;
    }

    public void setData(List<ContentWrapper> data) {
        this.data = data;
    }

    public String getArCodeValue() {
        return arCodeValue;
    }

    public void setArCodeValue(String arCodeValue) {
        this.arCodeValue = arCodeValue;
    }

    public List<ContentWrapper> getData() {
        return data;
    }

    public int getDataType() {
        return dataType;
    }
}
