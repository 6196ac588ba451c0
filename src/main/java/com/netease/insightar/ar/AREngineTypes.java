/*
 * The AR algorithm types the renderer supports: the SDK's own engine (1), ARCore (2) and the
 * Huawei AR Engine (8).
 */
package com.netease.insightar.ar;

public final class AREngineTypes {
    public static final int INSIGHT_AR = 1;
    public static final int ARCORE = 2;
    public static final int HUAWEI_AR = 8;

    private AREngineTypes() {
    }

    public static boolean isValid(int type) {
        return type == INSIGHT_AR || type == ARCORE || type == HUAWEI_AR;
    }
}
