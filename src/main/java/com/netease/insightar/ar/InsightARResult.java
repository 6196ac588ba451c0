/*
 * One tracking result of the AR engine: its state and reason codes, the scene type and the
 * camera pose.
 */
package com.netease.insightar.ar;

public class InsightARResult {
    public int state;
    public int reason;
    public int sceneType;
    public InsightARCameraPose camera = new InsightARCameraPose();
}
