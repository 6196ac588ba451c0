/*
 * Told whether the device runs AR, or why that could not be found out.
 */
package com.netease.insightar.callback;

import com.netease.insightar.entity.EzArSupportStatus;

public interface OnArInsightDeviceSupportCallback {
    void onIsDeviceArSupport(EzArSupportStatus status);

    void onNetworkDataError(int code, String message);
}
