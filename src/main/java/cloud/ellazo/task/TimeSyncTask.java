/*
 * The server's time (sys.getTime), which signed requests add to the local clock.
 */
package cloud.ellazo.task;

import api.model.TimestampResult;

public class TimeSyncTask extends RequestTask {
    public TimeSyncTask() {
        super(null, sdkUrl("sys.getTime"), TimestampResult.class, true);
    }
}
