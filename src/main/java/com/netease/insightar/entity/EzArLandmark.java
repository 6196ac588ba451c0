/*
 * Holds the metadata of one landmark entry and moves it between Android components as a Parcel,
 * with the nested tag type parcelled inside it as a typed list. Writing and reading happen field
 * by field in one fixed sequence that differs from the field declaration order. Because of this,
 * the private Parcel constructor and writeToParcel must be edited together, or every later field
 * is read from the wrong offset. Everything else is plain get/set access with no validation, so
 * any field may be null or zero.
 */
package com.netease.insightar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EzArLandmark implements Parcelable {

  private String coverImageUrl;
  private String description;
  private int displayOrientation;
  private String landmarkId;
  private String landmarkName;
  private List<LandmarkTag> landmarkTagList;
  private long packageSize;
  private long snapshotId;
  private boolean isUpToDate;
  private long updateTime;

  public EzArLandmark() {
  }

  /**
   * Reachable only through CREATOR. It reads in exactly the order writeToParcel writes: id, name,
   * size, cover URL, up-to-date flag, orientation, tags, description, snapshot id, then update
   * time.
   */
  private EzArLandmark(Parcel in) {
    landmarkId = in.readString();
    landmarkName = in.readString();
    packageSize = in.readLong();
    coverImageUrl = in.readString();
    // The flag travels as a single byte, and any nonzero byte reads back as true, matching the 1
    // or 0 written by writeToParcel.
    isUpToDate = in.readByte() != 0;
    displayOrientation = in.readInt();
    // Rebuilds each tag with the tag type's own CREATOR, so a null list written by writeTypedList
    // comes back as null rather than as an empty list.
    landmarkTagList = in.createTypedArrayList(LandmarkTag.CREATOR);
    description = in.readString();
    snapshotId = in.readLong();
    updateTime = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(landmarkId);
    dest.writeString(landmarkName);
    dest.writeLong(packageSize);
    dest.writeString(coverImageUrl);
    dest.writeByte((byte) (isUpToDate ? 1 : 0));
    dest.writeInt(displayOrientation);
    // Each tag is flattened through LandmarkTag.writeToParcel, whose two fields must stay in step
    // with the tag's Parcel constructor.
    dest.writeTypedList(landmarkTagList);
    dest.writeString(description);
    dest.writeLong(snapshotId);
    dest.writeLong(updateTime);
  }

  /**
   * Parcel and Intent code use this field to rebuild instances, and the Parcelable contract
   * requires the static field to be named CREATOR.
   */
  public static final Creator<EzArLandmark> CREATOR = new Creator<EzArLandmark>() {
    @Override
    public EzArLandmark createFromParcel(Parcel in) {
      return new EzArLandmark(in);
    }

    @Override
    public EzArLandmark[] newArray(int size) {
      return new EzArLandmark[size];
    }
  };

  public String getLandmarkId() {
    return landmarkId;
  }

  public void setLandmarkId(String landmarkId) {
    this.landmarkId = landmarkId;
  }

  public String getLandmarkName() {
    return landmarkName;
  }

  public void setLandmarkName(String landmarkName) {
    this.landmarkName = landmarkName;
  }

  public long getPackageSize() {
    return packageSize;
  }

  public void setPackageSize(long packageSize) {
    this.packageSize = packageSize;
  }

  public long getSnapshotId() {
    return snapshotId;
  }

  public void setSnapshotId(long snapshotId) {
    this.snapshotId = snapshotId;
  }

  public String getCoverImageUrl() {
    return coverImageUrl;
  }

  public void setCoverImageUrl(String coverImageUrl) {
    this.coverImageUrl = coverImageUrl;
  }

  public boolean isUpToDate() {
    return isUpToDate;
  }

  public void setUpToDate(boolean upToDate) {
    isUpToDate = upToDate;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public int getDisplayOrientation() {
    return displayOrientation;
  }

  public void setDisplayOrientation(int displayOrientation) {
    this.displayOrientation = displayOrientation;
  }

  public List<LandmarkTag> getLandmarkTagList() {
    return landmarkTagList;
  }

  public void setLandmarkTagList(List<LandmarkTag> landmarkTagList) {
    this.landmarkTagList = landmarkTagList;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public static class LandmarkTag implements Parcelable {

    private int tagId;
    private String name;

    public LandmarkTag() {
    }

    /**
     * Public, unlike the outer class's Parcel constructor. It reads tagId then name, mirroring the
     * write order in writeToParcel.
     */
    public LandmarkTag(Parcel in) {
      tagId = in.readInt();
      name = in.readString();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(tagId);
      dest.writeString(name);
    }

    public static final Creator<LandmarkTag> CREATOR = new Creator<LandmarkTag>() {
      @Override
      public LandmarkTag createFromParcel(Parcel in) {
        return new LandmarkTag(in);
      }

      @Override
      public LandmarkTag[] newArray(int size) {
        return new LandmarkTag[size];
      }
    };

    public int getTagId() {
      return tagId;
    }

    public void setTagId(int tagId) {
      this.tagId = tagId;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }
  }
}
