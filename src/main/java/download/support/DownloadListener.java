/*
 * A callback pair that receives a download task's progress updates and its state changes, with the
 * state given as an int code.
 */
package download.support;

import com.netease.ai.aifiledownloaderutils.DownloadTask;
import com.netease.ai.aifiledownloaderutils.ProgressInfo;

public interface DownloadListener {
    void onProgressChanged(DownloadTask task, ProgressInfo progress);

    void onStateChanged(DownloadTask task, int state);
}
