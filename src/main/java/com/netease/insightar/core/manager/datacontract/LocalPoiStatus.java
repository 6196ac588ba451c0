/*
 * The download state of a POI's sub-content, sent to the renderer as JSON: its content id,
 * whether it needs an update, the download result ("1" done, "0" not yet, "-1" failed) and a
 * message.
 */
package com.netease.insightar.core.manager.datacontract;

public class LocalPoiStatus {
    private String cid;
    private String needUpdate;
    private String downloadResult;
    private String msg;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setNeedUpdate(String needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setDownloadResult(String downloadResult) {
        this.downloadResult = downloadResult;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
