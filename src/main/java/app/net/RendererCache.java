/*
 * The renderer's file cache: a folder RendererDownloadCache under the SDK's cache folder, which
 * holds the certificate stores of the renderer's TLS connections (fetched by NetConfigManager).
 */
package app.net;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.device.FileUtils;

public class RendererCache {
    private static final RendererCache INSTANCE = new RendererCache();

    public static RendererCache getInstance() {
        return INSTANCE;
    }

    public File getCacheDir(Context context) {
        return new File(FileUtils.getCacheDir(context), NetworkClient.CACHE_DIR_NAME);
    }

    /**
     * The cached file of that name, or null when there is none.
     */
    public InputStream getCachedFile(String name, Context context) {
        try {
            return new FileInputStream(new File(getCacheDir(context), name));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
