/*
 * The camera pose of a tracking result in Unity's coordinates: its position and its rotation
 * quaternion.
 */
package com.netease.insightar.ar;

public class InsightARCameraPose {
    public float[] center_u3d = new float[3];
    public float[] quaternion_u3d = new float[4];
}
