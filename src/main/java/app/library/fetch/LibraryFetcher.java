/*
 * The list of the AR engine's native libraries for the device's ABI (sys.getResources), with
 * their URLs and MD5s.
 */
package app.library.fetch;

import api.model.ResourceManifest;
import app.event.callback.EventCallback;
import cloud.ellazo.request.AbiRequest;
import cloud.ellazo.task.RequestTask;

public class LibraryFetcher extends RequestTask {
    public LibraryFetcher(AbiRequest request) {
        super(request, sdkUrl("sys.getResources"), ResourceManifest.class, true);
    }

    public void fetch(EventCallback callback) {
        execute(callback);
    }
}
