/*
 * Holds two device flags for AR support and calibration. Gson maps arSupport by its explicit key,
 * while arCalibrated uses its field name.
 */
package com.netease.insightar.entity;

import com.google.gson.annotations.SerializedName;

public class EzArSupportStatus {

  @SerializedName("arSupport")
  public boolean arSupport;
  private boolean arCalibrated;

  public boolean isArCalibrated() {
    return arCalibrated;
  }

  public void setArCalibrated(boolean arCalibrated) {
    this.arCalibrated = arCalibrated;
  }

  public boolean isArSupport() {
    return arSupport;
  }

  public void setArSupport(boolean arSupport) {
    this.arSupport = arSupport;
  }
}
