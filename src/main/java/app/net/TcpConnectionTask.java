/*
 * Runs beside the renderer's TCP connections once one is open: while any is connected it watches
 * the download URL that the renderer's data names (setDownloadUrl) and reports each new one to the
 * download listener, which loads that scene.
 */
package app.net;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class TcpConnectionTask implements Runnable {
    private static final long POLL_MS = 100;
    private final WeakReference<NetworkClient> owner;

    public TcpConnectionTask(NetworkClient client) {
        owner = new WeakReference<>(client);
    }

    @Override
    public void run() {
        String reported = null;
        NetworkClient client;
        while ((client = owner.get()) != null && anyConnected(client)) {
            String url = client.downloadUrl;
            if (!TextUtils.isEmpty(url) && !url.equals(reported) && client.downloadListener != null) {
                reported = url;
                client.notifyDownloadUrl();
            }
            client = null;
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean anyConnected(NetworkClient client) {
        for (Long addr : client.sockets.keySet()) {
            if (client.isConnected(addr)) {
                return true;
            }
        }
        return false;
    }
}
