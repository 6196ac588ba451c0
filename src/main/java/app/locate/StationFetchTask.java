/*
 * Deferred retry that reissues a StationFetcher's beacon request with its stored context, scene
 * name, map id and callback.
 */
package app.locate;

public final class StationFetchTask implements Runnable {
    public StationFetcher owner;

    public StationFetchTask(StationFetcher stationFetcher) {
        this.owner = stationFetcher;
    }

    @Override
    public final void run() {
        StationFetcher stationFetcher = this.owner;
        BeaconFetcher.fetchBeacons(stationFetcher.context,stationFetcher.sceneName,stationFetcher.mapId, stationFetcher.callback);
    }
}
