/*
 * Carries the result for one downloaded sub content, including its local resource path, and moves
 * it between Android components as a Parcel. The Parcel constructor and writeToParcel share one
 * fixed field sequence, and toString gives a one-line summary.
 */
package com.netease.insightar.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EzArSubContentResult implements Parcelable {

  private String contentId;
  private long contentSize;
  private String contentName;
  private String coverImageUrl;
  private String localResourcePath;
  private boolean isUpToDate;
  private int contentOrientation;

  public EzArSubContentResult() {
  }

  /**
   * Reads id, size, name, cover URL, local path, orientation, then the up-to-date byte. This order
   * must match writeToParcel exactly, because parcel fields carry no names.
   */
  public EzArSubContentResult(Parcel in) {
    contentId = in.readString();
    contentSize = in.readLong();
    contentName = in.readString();
    coverImageUrl = in.readString();
    localResourcePath = in.readString();
    contentOrientation = in.readInt();
    isUpToDate = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(contentId);
    dest.writeLong(contentSize);
    dest.writeString(contentName);
    dest.writeString(coverImageUrl);
    dest.writeString(localResourcePath);
    dest.writeInt(contentOrientation);
    // Written last, after orientation, unlike the field declarations, and any nonzero byte reads
    // back as true.
    dest.writeByte((byte) (isUpToDate ? 1 : 0));
  }

  /**
   * Required by Parcelable so that parcel readers can recreate single instances and arrays.
   */
  public static final Creator<EzArSubContentResult> CREATOR = new Creator<EzArSubContentResult>() {
    @Override
    public EzArSubContentResult createFromParcel(Parcel in) {
      return new EzArSubContentResult(in);
    }

    @Override
    public EzArSubContentResult[] newArray(int size) {
      return new EzArSubContentResult[size];
    }
  };

  public String getContentId() {
    return contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public long getContentSize() {
    return contentSize;
  }

  public void setContentSize(long contentSize) {
    this.contentSize = contentSize;
  }

  public String getContentName() {
    return contentName;
  }

  public void setContentName(String contentName) {
    this.contentName = contentName;
  }

  public String getCoverImageUrl() {
    return coverImageUrl;
  }

  public void setCoverImageUrl(String coverImageUrl) {
    this.coverImageUrl = coverImageUrl;
  }

  public String getLocalResourcePath() {
    return localResourcePath;
  }

  public void setLocalResourcePath(String localResourcePath) {
    this.localResourcePath = localResourcePath;
  }

  public boolean isUpToDate() {
    return isUpToDate;
  }

  public void setUpToDate(boolean upToDate) {
    isUpToDate = upToDate;
  }

  public int getContentOrientation() {
    return contentOrientation;
  }

  public void setContentOrientation(int contentOrientation) {
    this.contentOrientation = contentOrientation;
  }

  /**
   * Lists every field except the cover image URL, for example "contentId: a, contentSize: 0,
   * contentName: null, isUpToDate: false, contentOrientation: 0, localResourcePath: null".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("contentId: ").append(contentId);
    builder.append(", contentSize: ").append(contentSize);
    builder.append(", contentName: ").append(contentName);
    builder.append(", isUpToDate: ").append(isUpToDate);
    builder.append(", contentOrientation: ").append(contentOrientation);
    builder.append(", localResourcePath: ").append(localResourcePath);
    return builder.toString();
  }
}
