/*
 * The record request that the AR session keeps for the current content and hands to the renderer;
 * ArDataManager only stores it. It says whether the guide is needed, the device, the content's sar
 * pid, the app key, whether the session renders remotely and when the request was made, and one
 * part: an AR code's type and value with its state, or a recorded file (its record id, name,
 * state and path). The renderer gets the whole request as JSON with the part's record id and
 * path.
 */
package insight.data;

public class ArRecordRequest {
    private boolean needGuide;
    private String deviceId;
    private int sarPid;
    private String appKey;
    private boolean remote;
    private long timestamp;
    private ArRecordPart part;

    public void setNeedGuide(boolean needGuide) {
        this.needGuide = needGuide;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSarPid(int sarPid) {
        this.sarPid = sarPid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPart(ArRecordPart part) {
        this.part = part;
    }

    public ArRecordRequest getPayload() {
        return this;
    }

    public String getSessionId() {
        return part == null ? null : part.recordId;
    }

    public String getFilePath() {
        return part == null ? null : part.detail;
    }

    public String getOutputPath() {
        return part == null ? null : part.extra;
    }

    public static class ArRecordPart {
        private String state;
        private String extra;
        private String arCodeType;
        private String arCodeValue;
        private String index;
        private String detail;
        private String recordId;
        private String name;

        public void setState(String state) {
            this.state = state;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setArCodeType(String arCodeType) {
            this.arCodeType = arCodeType;
        }

        public void setArCodeValue(String arCodeValue) {
            this.arCodeValue = arCodeValue;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
