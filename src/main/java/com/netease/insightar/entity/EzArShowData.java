/*
 * Collects the file paths of one AR resource package found in a single directory and exposes them
 * read-only. The static generate methods scan the directory's direct children and classify each
 * one by the type code FileUtils returns. They then pass the chosen paths to a private Builder,
 * whose build call copies them into a new instance through private setters. Only the cid, extra
 * and color style path stay publicly settable afterwards, and equality looks only at the config
 * and scene paths.
 */
package com.netease.insightar.entity;

import app.device.FileUtils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.insightar.exception.ArResourceNotFoundException;

import java.io.File;

public class EzArShowData {

  private String mGeoPath;

  private String mNavPath;

  private String mScenePath;

  private String mMapPath;

  private String mMapStylePath;

  private String mConfigPath;

  private String mResourcePath;

  private String mCid;

  private String mColorStylePath;

  private Object mExtra;

  /**
   * Copies every builder field, so a builder field that was never set stays null here. The
   * builder's pid becomes the cid, and its parent path becomes the resource path.
   */
  private EzArShowData(Builder builder) {
    setAlgPath(builder.mConfigPath);
    setScenePath(builder.mScenePath);
    setGeoPath(builder.mGeoPath);
    setNavPath(builder.mNavPath);
    setMapPath(builder.mMapPath);
    setMapStylePath(builder.mMapStylePath);
    setExtra(builder.mExtra);
    setCid(builder.mPid);
    setResourcePath(builder.mResourceParentPath);
    setmColorStylePath(builder.mColorStylePath);
  }

  /**
   * Same as the three-argument form with check on, so a package missing its config or scene file
   * is rejected with an exception.
   */
  public static EzArShowData generate(@Nullable String pid, String parentPath)
      throws ArResourceNotFoundException {
    return generate(pid, parentPath, true);
  }

  public static EzArShowData generate(@Nullable String pid, String parentPath, boolean check)
      throws ArResourceNotFoundException {
    // An empty parent path, a missing path, or a path that lists no entries all throw the same
    // exception without a message. listFiles also returns null when the path is not a directory.
    if (TextUtils.isEmpty(parentPath)) {
      throw new ArResourceNotFoundException();
    }
    File root = new File(parentPath);
    if (!root.exists()) {
      throw new ArResourceNotFoundException();
    }
    File[] files = root.listFiles();
    if (files == null || files.length <= 0) {
      throw new ArResourceNotFoundException();
    }

    // Paths default to empty strings, so a slot with no matching file comes back as "" rather than
    // null.
    String algPath = "";
    String scenePath = "";
    String mapPath = "";
    String geoPath = "";
    String navPath = "";
    String mapStylePath = "";
    String colorStylePath = "";
    // Only direct children are examined, and files with unrecognized codes are ignored. When two
    // files share a type code the later one in listing order wins, and listFiles gives no
    // guaranteed order.
    for (File file : files) {
      String type = FileUtils.getFileType(file.getPath());
      // Type codes are compared as decimal strings, so getFileType must return the bare number;
      // for example, "10001" selects the scene path.
      if (type.equals(String.valueOf(10001))) {
        scenePath = file.getPath();
      } else if (type.equals(String.valueOf(10002))) {
        algPath = file.getPath();
      } else if (type.equals(String.valueOf(10003))) {
        mapPath = file.getPath();
      } else if (type.equals(String.valueOf(10008))) {
        geoPath = file.getPath();
      } else if (type.equals(String.valueOf(10009))) {
        navPath = file.getPath();
      } else if (type.equals(String.valueOf(10014))) {
        mapStylePath = file.getPath();
      } else if (type.equals(String.valueOf(10015))) {
        colorStylePath = file.getPath();
      }
    }
    // Gathers the reasons for a missing config or scene file. With both missing, the message reads
    // "normal mode but no alg config path,normal mode but no scene path".
    StringBuilder stringBuilder = new StringBuilder();
    if (TextUtils.isEmpty(algPath)) {
      stringBuilder.append("normal mode but no alg config path,");
    }
    if (TextUtils.isEmpty(scenePath)) {
      stringBuilder.append("normal mode but no scene path");
    }
    // With check false, the instance is still built and carries empty config or scene paths.
    if (check && stringBuilder.length() > 0) {
      throw new ArResourceNotFoundException(stringBuilder.toString());
    }
    // Extra is never set here, so generated instances start with a null extra until setExtra is
    // called.
    return newBuilder().withConfigPath(algPath).withScenePath(scenePath)
        .withMapPath(mapPath).withGeoPath(geoPath).withNavPath(navPath)
        .withMapStylePath(mapStylePath).withPid(pid).withParentPath(parentPath)
        .withColorStylePath(colorStylePath).build();

  }

  private static Builder newBuilder() {
    return new Builder();
  }

  private void setAlgPath(String path) {
    mConfigPath = path;
  }

  private void setGeoPath(String geoPath) {
    mGeoPath = geoPath;
  }

  private void setMapPath(String mapPath) {
    mMapPath = mapPath;
  }

  private void setMapStylePath(String mapStylePath) {
    mMapStylePath = mapStylePath;
  }

  private void setNavPath(String navPath) {
    this.mNavPath = navPath;
  }

  private void setResourcePath(String path) {
    mResourcePath = path;
  }

  private void setScenePath(String path) {
    mScenePath = path;
  }

  /**
   * Compares the config path first, then the scene path; the other paths, cid and extra are
   * ignored. A null scene path equals only another null scene path.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof EzArShowData)) {
      return false;
    }

    EzArShowData other = (EzArShowData) obj;
    if (!mConfigPath.equals(other.mConfigPath)) {
      return false;
    }

    if (mScenePath == null && other.mScenePath == null) {
      return true;
    }

    if (mScenePath == null && other.mScenePath != null) {
      return false;
    }

    return mScenePath != null && other.mScenePath != null && mScenePath.equals(other.mScenePath);

  }

  public String getAlgPath() {
    return mConfigPath;
  }

  public String getCid() {
    return mCid;
  }

  public Object getExtra() {
    return mExtra;
  }

  public String getGeoPath() {
    return mGeoPath;
  }

  public String getMapPath() {
    return mMapPath;
  }

  public String getMapStylePath() {
    return mMapStylePath;
  }

  public String getNavPath() {
    return mNavPath;
  }

  public String getResourcePath() {
    return mResourcePath;
  }

  public String getScenePath() {
    return mScenePath;
  }

  public String getmColorStylePath() {
    return mColorStylePath;
  }

  @Override
  public int hashCode() {
    int result = mConfigPath == null ? 0 : mConfigPath.hashCode();
    return 31 * result + (mScenePath == null ? 0 : mScenePath.hashCode());
  }

  public void setCid(String cid) {
    mCid = cid;
  }

  public void setExtra(Object extra) {
    mExtra = extra;
  }

  public void setmColorStylePath(String mColorStylePath) {
    this.mColorStylePath = mColorStylePath;
  }

  @Override
  public String toString() {
    return "alg path is: " + mConfigPath + "\n" + " id is: " + mCid + "\n" + " scene path is: "
        + mScenePath + "\n" + " extra is: " + mExtra;
  }

  /**
   * Collects values through chained with-calls and can only be created by newBuilder inside this
   * class, so outside code cannot obtain a builder.
   */
  public static final class Builder {

    private String mConfigPath;

    private String mScenePath;

    private String mGeoPath;

    private String mNavPath;

    private String mMapPath;

    private String mMapStylePath;

    private String mColorStylePath;

    private String mResourceParentPath;

    private String mPid;

    private Object mExtra;

    private Builder() {
    }

    public EzArShowData build() {
      return new EzArShowData(this);
    }

    public Builder withColorStylePath(String colorStylePath) {
      this.mColorStylePath = colorStylePath;
      return this;
    }

    public Builder withConfigPath(String configPath) {
      this.mConfigPath = configPath;
      return this;
    }

    public Builder withExtra(Object extra) {
      this.mExtra = extra;
      return this;
    }

    public Builder withGeoPath(String geoPath) {
      this.mGeoPath = geoPath;
      return this;
    }

    public Builder withMapPath(String mapPath) {
      this.mMapPath = mapPath;
      return this;
    }

    public Builder withMapStylePath(String mapStylePath) {
      this.mMapStylePath = mapStylePath;
      return this;
    }

    public Builder withNavPath(String navPath) {
      this.mNavPath = navPath;
      return this;
    }

    public Builder withParentPath(String resourceParentPath) {
      this.mResourceParentPath = resourceParentPath;
      return this;
    }

    public Builder withPid(String pid) {
      this.mPid = pid;
      return this;
    }

    public Builder withScenePath(String scenePath) {
      this.mScenePath = scenePath;
      return this;
    }
  }
}
