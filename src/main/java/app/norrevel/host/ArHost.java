/*
 * The holder of the current indoor map for GeoDataLoader (wf.ArHost is the same class): setMapInfo
 * records the map (its navigation data path) and has the navigator load that path with the geo
 * data path, and getMapId gives the recorded map back. Subclasses are the navigators: they list
 * the POIs, load the assets and release them.
 */
package app.norrevel.host;

public abstract class ArHost {
    private String mapId;

    public abstract String queryPoiList();

    public abstract void loadNavigatorAssets(String navFilePath, String geoFilePath);

    public abstract void release();

    public void setMapInfo(String mapId, String geoDataPath) {
        this.mapId = mapId;
        loadNavigatorAssets(mapId, geoDataPath);
    }

    public String getMapId() {
        return mapId;
    }
}
