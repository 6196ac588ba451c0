/*
 * Receives the events of one download id, on the main thread: the percentage of the whole
 * download, then exactly one of completed, paused, error (code and message) or cancel.
 */
package com.netease.ai.aifiledownloaderutils;

public interface AiFileDownloadListener {
    void progress(String id, int percent);

    void completed(String id);

    void paused(String id);

    void error(String id, int code, String message);

    void cancel(String id);
}
