/*
 * Same scan relay for the offline utilities, gated on the secondary listener: any scan listener
 * gets the raw batch, and a position is computed only while that listener exists.
 */
package app.locate;

import com.galnotia.locationlib.OfflineLocationUtils;
import com.galnotia.locationlib.bean.ScanData;

import java.util.List;

public final class OfflineSecondaryScanDispatcher2 implements ScanListener {
    public OfflineLocationUtils offlineUtils;

    public OfflineSecondaryScanDispatcher2(OfflineLocationUtils offlineLocationUtils) {
        this.offlineUtils = offlineLocationUtils;
    }

    @Override
    public void onScan(List<ScanData> dataList) {
        if (offlineUtils.scanListener != null) {
            offlineUtils.scanListener.getScanBuffer(dataList);
        }
        if (offlineUtils.listener2 != null) {
            // Holds the shared lock for the helper call.
            synchronized (offlineUtils.lock) {
                offlineUtils.helper.getPosition(dataList);
            }
            return;
        }
    }
}
