/*
 * A sub-content by its cid and snapshot id (content.querySubContentSnapshot).
 */
package cloud.ellazo.task;

import api.model.ContentWrapper;
import cloud.ellazo.request.SubContentSnapshotRequest;

public class SubContentSnapshotTask extends RequestTask {
    public SubContentSnapshotTask(SubContentSnapshotRequest request) {
        super(request, sdkUrl(SubContentSnapshotRequest.SNAPSHOT_METHOD), ContentWrapper.class, true);
    }
}
