/*
 * Forwards scan batches from the offline utilities like the other dispatchers, but runs
 * positioning only when the primary listener is registered; the scan listener sees every batch
 * regardless.
 */
package app.locate;

import com.galnotia.locationlib.OfflineLocationUtils;
import com.galnotia.locationlib.bean.ScanData;

import java.util.List;

public final class OfflineScanDispatcher2 implements ScanListener {
    public OfflineLocationUtils offlineUtils;

    public OfflineScanDispatcher2(OfflineLocationUtils offlineLocationUtils) {
        this.offlineUtils = offlineLocationUtils;
    }

    @Override
    public void onScan(List<ScanData> dataList) {
        if (offlineUtils.scanListener != null) {
            offlineUtils.scanListener.getScanBuffer(dataList);
        }
        if (offlineUtils.listener != null) {
            // Locked so that helper runs don't overlap.
            synchronized (offlineUtils.lock) {
                offlineUtils.helper.getPosition(dataList);
            }
            return;
        }
    }
}
