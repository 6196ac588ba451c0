/*
 * The renderer's network client: beside NetworkClient's HTTP and TCP, startDownload fetches a file
 * that the renderer asks for to its path (through AiDownloadManager, by the URL's hash code, the
 * id that cancelDownload stops), checks its MD5 when one is given and reports the start and
 * progress to the response listener and the end, the file or the failure, to the download
 * listener. prepare detaches it from the downloads that it started, as the renderer is released.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ai.aifiledownloaderutils.AiDownloadManager;
import com.netease.ai.aifiledownloaderutils.AiFileDownloadListener;

import org.apache.commons.compress.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.device.FileUtils;
import app.device.HashUtils;

public class RendererDownloader extends NetworkClient {
    private final Map<String, AiFileDownloadListener> downloads = new HashMap<>();

    public RendererDownloader(Context context) {
        super(context);
    }

    @Override
    public void prepare() {
        for (Map.Entry<String, AiFileDownloadListener> download : downloads.entrySet()) {
            AiDownloadManager.getImpl().removeDownloadListener(download.getKey(), download.getValue());
        }
        downloads.clear();
    }

    public void startDownload(final String url, final String path, final String md5) {
        final String id = String.valueOf(url.hashCode());
        final File target = new File(path);
        final File downloaded = new File(target.getParentFile(), FileUtils.getFileName(url));
        AiFileDownloadListener listener = new AiFileDownloadListener() {
            @Override
            public void progress(String id, int percentage) {
                if (responseListener != null) {
                    responseListener.onProgress(url, percentage, null);
                }
            }

            @Override
            public void completed(String id) {
                end(id, this);
                if (!downloaded.equals(target)) {
                    target.delete();
                    downloaded.renameTo(target);
                }
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(target))) {
                    target.delete();
                    failed();
                } else if (downloadListener != null) {
                    downloadListener.onDownloadRequested(url, md5, null, path, (int) target.length(), 0, 0);
                }
            }

            @Override
            public void paused(String id) {
                end(id, this);
                failed();
            }

            @Override
            public void error(String id, int code, String message) {
                end(id, this);
                failed();
            }

            @Override
            public void cancel(String id) {
                end(id, this);
                failed();
            }

            private void failed() {
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(url, path);
                }
            }
        };
        downloads.put(id, listener);
        AiDownloadManager.getImpl().addDownloadListener(id, listener);
        if (responseListener != null) {
            responseListener.onRequestStart(url, md5, null, path);
        }
        AiDownloadManager.getImpl().startDownload(id, 3, Collections.singletonList(url),
                Collections.singletonList(target.getParent()));
    }

    private void end(String id, AiFileDownloadListener listener) {
        downloads.remove(id);
        AiDownloadManager.getImpl().removeDownloadListener(id, listener);
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return HashUtils.md5Bytes(IOUtils.toByteArray(in));
        } catch (IOException e) {
            return null;
        }
    }
}
