/*
 * Applies the network settings that the SDK config names: the certificate bundle of the
 * renderer's TLS connections (ctUrl, a zip of its key and trust stores) and the time it was
 * updated (ctTime). A bundle newer than the one kept (ArSettings' cert update time) is downloaded
 * into the renderer's cache and unpacked there; only then is its time kept, so a failed download is
 * tried again at the next config.
 */
package app.netconfig;

import android.content.Context;
import android.text.TextUtils;

import com.netease.ai.aifiledownloaderutils.AiDownloadManager;
import com.netease.ai.aifiledownloaderutils.AiFileDownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import app.device.FileUtils;
import app.device.Logger;
import app.net.RendererCache;
import app.norrevel.ui.ArSettings;

public class NetConfigManager {
    private static final String TAG = "NetConfigManager";
    private static final NetConfigManager INSTANCE = new NetConfigManager();

    public static NetConfigManager getInstance() {
        return INSTANCE;
    }

    public void apply(final long ctTime, String ctUrl, Context context) {
        final ArSettings settings = ArSettings.getInstance();
        if (TextUtils.isEmpty(ctUrl) || ctTime <= settings.getCertUpdateTime()) {
            return;
        }
        final File dir = RendererCache.getInstance().getCacheDir(context);
        final File bundle = new File(dir, FileUtils.getFileName(ctUrl));
        final String id = String.valueOf(ctUrl.hashCode());
        AiDownloadManager.getImpl().addDownloadListener(id, new AiFileDownloadListener() {
            @Override
            public void progress(String id, int percentage) {
            }

            @Override
            public void completed(String id) {
                AiDownloadManager.getImpl().removeDownloadListener(id, this);
                try {
                    FileUtils.unzip(bundle.getPath(), dir.getPath());
                    settings.setCertUpdateTime(ctTime);
                } catch (IOException e) {
                    Logger.error(TAG, "certificate bundle unreadable: " + e);
                }
                bundle.delete();
            }

            @Override
            public void paused(String id) {
                AiDownloadManager.getImpl().removeDownloadListener(id, this);
            }

            @Override
            public void error(String id, int code, String message) {
                AiDownloadManager.getImpl().removeDownloadListener(id, this);
                Logger.error(TAG, "certificate bundle not downloaded: " + code + " " + message);
            }

            @Override
            public void cancel(String id) {
                AiDownloadManager.getImpl().removeDownloadListener(id, this);
            }
        });
        AiDownloadManager.getImpl().startDownload(id, Collections.singletonList(ctUrl),
                Collections.singletonList(dir.getPath()));
    }
}
