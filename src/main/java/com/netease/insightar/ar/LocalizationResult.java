/*
 * A cloud relocalization result: the service's payload as text (or the error message) and as
 * bytes.
 */
package com.netease.insightar.ar;

public class LocalizationResult {
    public String locationDataString;
    public byte[] locationData;

    public void setLocationData(byte[] locationData) {
        this.locationData = locationData;
    }
}
