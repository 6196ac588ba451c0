/*
 * Forwards each scan batch for the offline location utilities, first handing the raw list to any
 * scan listener, then computing a position only when the secondary listener is registered.
 */
package app.locate;

import com.galnotia.locationlib.OfflineLocationUtils;
import com.galnotia.locationlib.bean.ScanData;

import java.util.List;

public final class OfflineScanDispatcher implements ScanListener {
    public OfflineLocationUtils offlineUtils;

    public OfflineScanDispatcher(OfflineLocationUtils offlineLocationUtils) {
        this.offlineUtils = offlineLocationUtils;
    }

    @Override
    public final void onScan(List<ScanData> dataList) {
        if (offlineUtils.scanListener != null) {
            offlineUtils.scanListener.getScanBuffer(dataList);
        }
        if (offlineUtils.listener2 != null) {
            // The shared lock keeps helper calls from running at the same time.
            synchronized (offlineUtils.lock) {
                offlineUtils.helper.getPosition(dataList);
            }
            return;
        }
    }
}
