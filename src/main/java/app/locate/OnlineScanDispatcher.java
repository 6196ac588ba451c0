/*
 * Forwards each scan batch from the online location utilities: the raw list goes to any scan
 * listener, and a position is computed only when the primary listener is set.
 */
package app.locate;

import com.galnotia.locationlib.LocationUtils;
import com.galnotia.locationlib.bean.ScanData;

import java.util.List;

public final class OnlineScanDispatcher implements ScanListener {
    public LocationUtils locationUtils;

    public OnlineScanDispatcher(LocationUtils u) {
        this.locationUtils = u;
    }

    @Override
    public final void onScan(List<ScanData> dataList) {
        if (locationUtils.scanListener != null) {
            locationUtils.scanListener.getScanBuffer(dataList);
        }
        if (locationUtils.listener != null) {
            // Holding the shared lock keeps this positioning call from overlapping others on the
            // same lock.
            synchronized (locationUtils.lock) {
                locationUtils.helper.getPosition(dataList);
            }
            return;
        }
    }
}
