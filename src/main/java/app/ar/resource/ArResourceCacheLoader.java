/*
 * ArResourceLoader for one snapshot of a sub-content: cancelTasks(cid, sid) asks the server for the
 * sub-content's snapshot sid (content.querySubContentSnapshot) and then merges, stores and
 * downloads it as ArResourceLoader does a sub-content.
 */
package app.ar.resource;

import android.content.Context;

import java.util.HashMap;

import api.model.ContentBase;
import cloud.ellazo.request.SubContentSnapshotRequest;
import cloud.ellazo.task.SubContentSnapshotTask;

public class ArResourceCacheLoader extends ArResourceLoader {

    public ArResourceCacheLoader(Context context, HashMap<Long, ContentBase> taskList) {
        super(context, taskList);
    }

    @Override
    public void fetchFromNetwork(String... args) {
        SubContentSnapshotRequest request = SubContentSnapshotRequest.create(context, appConfig.getAppKey(),
                appConfig.getAppSecret(), appConfig.getSdkToken(), args[0], args[1],
                System.currentTimeMillis() + appConfig.getServerTime());
        new SubContentSnapshotTask(request).execute(requestCallback);
    }
}
