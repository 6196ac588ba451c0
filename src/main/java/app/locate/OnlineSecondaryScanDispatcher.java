/*
 * Same relay as the online dispatcher but gated on the secondary listener: the scan list reaches
 * any scan listener, and positioning runs only when that secondary listener exists.
 */
package app.locate;

import com.galnotia.locationlib.LocationUtils;
import com.galnotia.locationlib.bean.ScanData;

import java.util.List;

public final class OnlineSecondaryScanDispatcher implements ScanListener {
    public LocationUtils locationUtils;

    public OnlineSecondaryScanDispatcher(LocationUtils u) {
        this.locationUtils = u;
    }

    @Override
    public final void onScan(List<ScanData> dataList) {
        if (locationUtils.scanListener != null) {
            locationUtils.scanListener.getScanBuffer(dataList);
        }
        if (locationUtils.listener2 != null) {
            // Position work runs under the shared lock.
            synchronized (locationUtils.lock) {
                locationUtils.helper.getPosition(dataList);
            }
            return;
        }
    }
}
