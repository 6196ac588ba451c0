/*
 * One download started under an id: file i comes from urls[i] into dirs[i]. Each file has a
 * DownloadTaskRecord, the row that DownloadTaskDatabase keeps for it, so that a download started
 * again after a pause skips the files it already has.
 */
package com.netease.ai.aifiledownloaderutils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;

public final class DownloadTask {
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;
    /**
     * Only a request to stop: a cancelled file's record is deleted, not stored.
     */
    public static final int STATE_CANCELED = 6;

    final String id;
    final int retryTimes;
    final List<String> dirs;
    final List<DownloadTaskRecord> records = new ArrayList<DownloadTaskRecord>();
    /**
     * 0 while running, or the state asked for by pause or cancel.
     */
    volatile int stopState;
    volatile Call call;
    int lastPercent = -1;

    DownloadTask(String id, int retryTimes, List<String> urls, List<String> dirs, DownloadTaskDatabase database) {
        this.id = id;
        this.retryTimes = retryTimes;
        this.dirs = dirs;
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            String dir = dirs.get(i);
            int taskId = (url + "|" + dir).hashCode();
            DownloadTaskRecord record = database == null ? null : database.queryTask(taskId, id);
            if (record == null) {
                record = new DownloadTaskRecord();
                record.setTaskId(taskId);
                record.setSourceId(id);
                record.setSourceUrl(url);
                record.setLocalPath(dir);
                record.setFileName(fileNameOf(url));
                record.setState(STATE_WAITING);
            }
            records.add(record);
        }
    }

    /**
     * The last path segment of the URL, or the URL's hash when it has none.
     */
    static String fileNameOf(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            String last = segments.get(segments.size() - 1);
            if (!last.isEmpty()) {
                return last;
            }
        }
        return String.valueOf(url.hashCode());
    }

    public static class DownloadTaskRecord {
        private int taskId;
        private String sourceId;
        private String sourceUrl;
        private String localPath;
        private String fileName;
        private int state;
        private final ProgressInfo progress = new ProgressInfo();

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public ProgressInfo getProgress() {
            return progress;
        }
    }
}
