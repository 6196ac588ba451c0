/*
 * Adapts a Position-based callback to the offline utilities' listener, unpacking x, y, floor id
 * and distance and passing the float value and the code through unchanged.
 */
package app.locate;

import com.galnotia.locationlib.OfflineLocationUtils;
import com.galnotia.locationlib.bean.Position;
import com.galnotia.locationlib.ble.PositionListener2;

public final class PositionForwarder implements PositionListener2 {
    public OfflineLocationUtils offlineUtils;

    public PositionForwarder(OfflineLocationUtils offlineLocationUtils) {
        this.offlineUtils = offlineLocationUtils;
    }

    @Override
    public final void onPositionChange(Position position, float value, int code) {
        offlineUtils.listener.onPositionChange(position.x, position.y, position.floorId, value, code, position.distance);
    }
}
