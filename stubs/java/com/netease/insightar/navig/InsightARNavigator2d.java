/*
 * Stand-in for the AR engine's 2D navigator (com.netease.insightar.navig, native in the engine,
 * not served): it takes the navigation and geo assets but plans nothing, so it lists no POIs and
 * finds no path.
 */
package com.netease.insightar.navig;

public class InsightARNavigator2d {
    public void initNavigator() {
    }

    public void loadNavigatorAssets(String navFilePath, String geoFilePath) {
    }

    public String queryPOIList() {
        return null;
    }

    public String queryNaviPath(String startJson, String destinationJson) {
        return null;
    }

    public void release() {
    }
}
