/*
 * Serves three network paths from one client object: HTTP requests whose outcome goes to
 * HttpCallback, TLS socket connections that exchange length-prefixed frames reported through
 * TcpCallback, and download notices for DownloadListener. connectTcp stores each socket in the
 * sockets map under an id made from its hash code, and later send, receive and close calls all
 * take that id. Writes queue on a single-thread executor, while each connection gets its own
 * receiving loop on a cached pool. Callbacks and listeners are plain fields that must be set
 * before the events they serve.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;
import com.netease.ai.aifiledownloaderutils.AiDownloadManager;

import app.device.Logger;
import app.device.NetworkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public abstract class NetworkClient {

    public static final String TAG = "a";
    public static final String IMAGE_FORMAT = "bmp";
    public static final String CACHE_DIR_NAME = "RendererDownloadCache";
    public static final String KEY_STORE_PASSWORD = "KEY_STORE_PASSWORD_PLACEHOLDER";
    public static final String TRUST_STORE_PASSWORD = "TRUST_STORE_PASSWORD_PLACEHOLDER";
    public static final String TRUST_STORE_FILE = "sarg-client-trust.bks";
    public static final String KEY_STORE_FILE = "sarg-client-key.bks";

    /**
     * No network.
     */
    public static final int NETWORK_NONE = 0;
    /**
     * Mobile data network.
     */
    public static final int NETWORK_MOBILE = 1;
    /**
     * Wifi network.
     */
    public static final int NETWORK_WIFI = 2;


    /**
     * Status: 1
     */
    public static final int STATUS_PENDING = 1;
    /**
     * Status: 0
     */
    public static final int STATUS_OK = 0;
    /**
     * Status: -1
     */
    public static final int STATUS_ERROR = -1;

    public Context context;
    public ResponseListener responseListener;
    public HttpCallback httpCallback;
    public TcpCallback tcpCallback;
    public DownloadListener downloadListener;
    /**
     * Volatile, so a url set on one thread is seen by notifyDownloadUrl running on another.
     */
    public volatile String downloadUrl;
    /**
     * Open sockets keyed by the id that connectTcp returns. It is read and changed from the
     * caller, the send thread and every receive loop, so it needs a concurrent map.
     */
    public ConcurrentHashMap<Long, Socket> sockets = new ConcurrentHashMap<>();
    /**
     * One worker thread, so queued frames are written one at a time in submit order, and two
     * frames never interleave on a socket.
     */
    public ExecutorService sendExecutor;
    public ExecutorService receiveExecutor;
    public TcpReceiver receiver;

    /**
     * Builds trust managers from the trust store in the renderer cache. When loadTrustStore yields
     * null, init falls back to the platform's default trust anchors. Failures are only printed:
     * the result is null if getInstance fails, or the factory as it stood if init fails.
     */
    public final TrustManagerFactory createTrustManagerFactory() {
        TrustManagerFactory trustManagerFactory = null;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(loadTrustStore());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return trustManagerFactory;
    }

    /**
     * Builds client key managers from the cached client key store, unlocked with
     * KEY_STORE_PASSWORD. Failures are printed, and the result is null only when getInstance
     * itself fails.
     */
    public final KeyManagerFactory createKeyManagerFactory() {
        KeyManagerFactory keyManagerFactory = null;
        try {
            keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(loadClientKeyStore(), KEY_STORE_PASSWORD.toCharArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyManagerFactory;
    }

    /**
     * Loads a key store of the platform default type from a stream that RendererCache supplies for
     * the file name. It returns null when there is no stream or loading throws, and closes the
     * stream in every case once one was obtained.
     */
    public final KeyStore loadKeyStore(String fileName, String password) {
        InputStream inputStream = RendererCache.getInstance().getCachedFile(fileName, context);
        if (inputStream == null) return null;
        try {
            String defaultType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(defaultType);
            keyStore.load(inputStream, password.toCharArray());
            return keyStore;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final KeyStore loadTrustStore() {
        return loadKeyStore(TRUST_STORE_FILE, TRUST_STORE_PASSWORD);
    }

    public final KeyStore loadClientKeyStore() {
        return loadKeyStore(KEY_STORE_FILE, KEY_STORE_PASSWORD);
    }

    public NetworkClient(Context context) {
        // Holding the application context keeps the client from holding the caller's activity or
        // service alive.
        this.context = context.getApplicationContext();
        this.sendExecutor = Executors.newSingleThreadExecutor();
        // One receiving loop per socket, each on its own thread.
        this.receiveExecutor = Executors.newCachedThreadPool();
        // startReceiving builds a fresh receiver for each connection and does not use this
        // instance.
        this.receiver = new TcpReceiver(this);
    }

    /**
     * Implemented by subclasses.
     */
    public abstract void prepare();

    /**
     * Passes the current download url to the download listener.
     */
    public void notifyDownloadUrl() {
        // The download listener must be set before any of these notify methods, since they call it
        // without a null check.
        downloadListener.onUrlChanged(downloadUrl);
    }

    /**
     * Reports a download request without details to the download listener.
     */
    public void notifyDownloadRequest() {
        downloadListener.onDownloadRequested(null, null, null, null, 0, 0, 0);
    }

    /**
     * Reports a download failure without details to the download listener.
     */
    public void notifyDownloadError() {
        downloadListener.onDownloadFailed(null, null);
    }

    /**
     * Sets the download listener.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }


    /**
     * Sets the request listener.
     */
    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Sets the callback for HTTP responses.
     *
     * @param httpCallback
     */
    public void setHttpCallback(HttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }


    public void setTcpCallback(TcpCallback tcpCallback) {
        this.tcpCallback = tcpCallback;
    }

    /**
     * Sets the current download url.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @return the current network type: NETWORK_NONE, NETWORK_MOBILE or NETWORK_WIFI.
     */
    public int getNetworkType() {
        int netType = NETWORK_NONE;
        if (!NetworkUtils.isNetworkConnected(context)) {
            return netType;
        }
        // Any connected network that is not Wi-Fi is reported as mobile.
        if (!NetworkUtils.isWifiConnected(context)) {
            netType = NETWORK_MOBILE;
        } else {
            netType = NETWORK_WIFI;
        }
        return netType;
    }


    /**
     * Cancels the download identified by the hash code of the given url.
     *
     * @param requestId the download url
     */
    public void cancelDownload(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            Logger.error("InsightUtil", "Download Url is invalid");
            return;
        }
        // The id is the decimal form of the url's String hash code, so the same url always maps to
        // the same id.
        String downloadId = String.valueOf(requestId.hashCode());
        AiDownloadManager.getImpl().cancelDownload(downloadId);
    }


    /**
     * Runs the request off the calling thread. Its outcome reaches the caller only through
     * httpCallback, tagged with requestId and callbackId.
     */
    public void requestAsync(String url, String method, String headers, String body, String requestId, long callbackId) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doHttpRequest(url, method, headers, body, requestId, callbackId);
            }
        });
    }


    /**
     * Sends a request and reports exactly one outcome to httpCallback, when one is set. On status
     * 200 it passes the body text and a null message. For any other status it passes the status
     * message and a null body. On an IOException it passes code -100 with the exception message.
     */
    public final void doHttpRequest(String url, String method, String headers, String body, String requestId, long callbackId) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            // Connecting and each read both give up after 5 seconds with an IOException, which the
            // caller sees as code -100.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod(method);
            // Only POST applies the headers JSON as request headers. For GET the same JSON is read
            // solely for its Decode charset.
            if (method.equals("POST")) {
                if (!TextUtils.isEmpty(headers)) {
                    try {
                        JSONObject json = new JSONObject(headers);
                        Iterator<String> keys = json.keys();
                        // An empty object such as {} gets the default JSON content type. Text that
                        // fails to parse leaves the request with no added headers at all.
                        if (keys.hasNext()) {
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = json.getString(key);
                                connection.setRequestProperty(key, value);
                            }
                        } else {
                            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        }
                    } catch (Exception e) {
                        // Invalid header JSON is ignored
                    }
                } else {
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                }
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                // The body is always encoded as UTF-8, whatever Content-Type the headers JSON
                // declared.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
                writer.write(body);
                writer.close();
            }
            // getResponseCode sends the request, or finishes sending it, and waits for the status
            // line.
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success. A 201 or 204, for example, is reported through the error
            // branch with its message and no body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (httpCallback != null) {
                    String responseMessage = connection.getResponseMessage();
                    httpCallback.onHttpResponse(responseCode, responseMessage, null, requestId, callbackId);
                }
            } else {
                InputStream is = connection.getInputStream();
                StringBuilder responseStringBuilder = new StringBuilder();
                String line;
                InputStreamReader reader = null;
                // For GET, the "Decode" entry of the headers JSON names the response charset
                if ("GET".equals(method) && !TextUtils.isEmpty(headers)) {
                    try {
                        JSONObject json = new JSONObject(headers);
                        String charset = json.getString("Decode");
                        if (!TextUtils.isEmpty(charset)) {
                            reader = new InputStreamReader(is, charset);
                        }
                    } catch (Exception e) {
                        // Falls back to the default charset
                    }
                }
                if (reader == null) {
                    reader = new InputStreamReader(is);
                }
                BufferedReader br = new BufferedReader(reader);
                // Lines are joined with \n and the result is trimmed. So a body of "a\r\nb\r\n"
                // arrives as "a\nb", with line endings normalized and outer whitespace removed.
                while ((line = br.readLine()) != null) {
                    responseStringBuilder.append(line).append("\n");
                }
                br.close();
                String response = responseStringBuilder.toString().trim();
                if (httpCallback != null) {
                    httpCallback.onHttpResponse(responseCode, null, response, requestId, callbackId);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (httpCallback != null) {
                httpCallback.onHttpResponse(-100, e.getMessage(), null, requestId, callbackId);
            }
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on the success path and on the
                // error path alike.
                connection.disconnect();
            }
        }
    }

    public interface DownloadListener {

        /**
         * Called with the current download url.
         *
         * @param url The url.
         */
        void onUrlChanged(String url);

        /**
         * Called when a download is requested.
         */
        void onDownloadRequested(String fileName, String requestUrl, String charset, String mineType, int expectedLength, int imgHeight, int imgWidth);

        /**
         * Called when a download failed.
         */
        void onDownloadFailed(String failingUrl, String description);
    }

    public interface ResponseListener {
        void onRequestStart(String requestUrl, String method, String headers, String body);

        void onRequestHeaders(String requestUrl, String mineType, String contentLength);

        void onProgress(String requestUrl, float progress, String status);
    }

    /**
     * errorMessage and responseBody are never both set: one of them is always null.
     */
    public interface HttpCallback {
        void onHttpResponse(int responseCode, String errorMessage, String responseBody, String requestId, long callbackId);
    }

    /**
     * onSocketError carries status as well as errors. Code 1 follows a completed connect, code 0
     * means the connection ended or a send found it closed, and STATUS_ERROR marks an I/O failure.
     */
    public interface TcpCallback {
        public void onDataReceived(byte[] data, long callbackId);

        public void onSocketError(int code, String message, long callbackId);
    }


    /**
     * Opens a TLS socket, checks the host name, registers the socket and starts its receive loop.
     * It returns the socket's id, or 0 when any step fails.
     */
    public long connectTcp(final String host, final int port, final long callbackId) {
        long addr = 0L;
        try {
            Logger.debug(TAG, "startTcpConnect");
            SSLContext ssl = SSLContext.getInstance("TLS");
            // A null key or trust manager array makes SSLContext use the provider's default
            // managers instead.
            ssl.init(createKeyManagerFactory() == null ? null : createKeyManagerFactory().getKeyManagers(),
                    createTrustManagerFactory() == null ? null : createTrustManagerFactory().getTrustManagers(), null);
            Socket socket = ssl.getSocketFactory().createSocket(host, port);
            // getSession runs the TLS handshake if it has not happened yet. A host-name mismatch
            // closes the socket and throws SSLPeerUnverifiedException, which, being an
            // IOException, is reported below as STATUS_ERROR.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ((SSLSocket) socket).getSession())) {
                socket.close();
                throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
            }
            socket.setKeepAlive(true);
            // No read timeout: an idle connection keeps receiving, and keep-alive finds a dead peer.
            socket.setSoTimeout(0);
            // The socket's hash code serves as its id
            int hash = socket.hashCode();
            if (tcpCallback != null) {
                tcpCallback.onSocketError(1, null, callbackId);
            }
            // If the id is already in the map, the stored socket is kept and the new one is not
            // added.
            if (sockets != null && !sockets.containsKey((long) hash)) {
                sockets.put((long) hash, socket);
            }
            addr = (long) hash;
            // This has to follow the put above, because startReceiving looks the socket up in the
            // map and does nothing when it is absent.
            startReceiving(addr, callbackId);
            new Thread(new TcpConnectionTask(this)).start();
        } catch (IOException e) {
            Logger.error(TAG, "startTcpConnect failed");
            if (tcpCallback != null) {
                tcpCallback.onSocketError(STATUS_ERROR, e.getMessage(), callbackId);
            }
            e.printStackTrace();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return addr;
    }

    /**
     * Closing a socket makes a receive loop blocked in readInt fail with a SocketException. That
     * ends the loop, which then reports the disconnect. The map entry is removed even when the
     * socket was already closed.
     */
    public void closeTcpConnection(long addr) {
        Logger.debug(TAG, "shut down socket connection");
        if (sockets != null && sockets.containsKey(addr)) {
            Socket socket = sockets.get(addr);
            if (socket != null && isConnected(addr)) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            sockets.remove(addr);
        } else {
            Logger.warn(TAG, "TCP receiveData is null");
        }

    }

    /**
     * True only while the id is mapped and its socket both completed a connect and has not been
     * closed locally. A peer that went away shows up only when a read or write fails.
     */
    public final boolean isConnected(long addr) {
        if (sockets != null && sockets.containsKey(addr)) {
            Socket socket = sockets.get(addr);
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                return true;
            }
        } else {
            Logger.warn(TAG, "The Socket connection is not exist");
        }
        return false;
    }

    /**
     * An id not in the map is only logged, with no callback. A known but closed socket is reported
     * with code 0.
     */
    public void sendTcpDataAsync(long addr, byte[] data, long callbackId) {
        Logger.debug(TAG, "send Tcp Data -> " + data.length);
        if (sockets != null && sockets.containsKey(addr)) {
            Socket socket = sockets.get(addr);
            if (socket != null && isConnected(addr)) {
                sendExecutor.submit(new TcpSender(this, addr, data, callbackId));
            } else if (tcpCallback != null) {
                tcpCallback.onSocketError(0, "TCP connection has disconnected", callbackId);
            }
        } else {
            Logger.warn(TAG, "Send ");
        }
    }

    /**
     * Writes one frame: a 4-byte big-endian length, then the payload. A 5-byte payload, for
     * example, goes out as 00 00 00 05 followed by the 5 bytes, 9 bytes in all. A write failure is
     * reported with STATUS_ERROR.
     */
    public final void writeTcpData(long addr, byte[] data, long callbackId) {
        try {
            Logger.debug(TAG, "send Tcp Data in thread");
            Logger.debug(TAG, "send Tcp Data -> " + data.length);
            if (sockets != null && sockets.containsKey(addr)) {
                Socket socket = sockets.get(addr);
                if (socket != null) {
                    // Length-prefixed frame
                    OutputStream outputStream = socket.getOutputStream();
                    DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                    dataOutputStream.writeInt(data.length);
                    dataOutputStream.write(data);
                    dataOutputStream.flush();
                }
            } else {
                Logger.warn(TAG, "The Socket connection is not exist");
            }
        } catch (IOException e) {
            Logger.error(TAG, "send Tcp Data failed");
            if (tcpCallback != null) {
                tcpCallback.onSocketError(STATUS_ERROR, e.getMessage(), callbackId);
            }
            e.printStackTrace();
        }
    }

    /**
     * Each call submits a new receiver, so calling it twice for one id would start two loops
     * reading the same stream.
     */
    public void startReceiving(long addr, long callbackId) {
        Logger.debug(TAG, "start receive Tcp Data");
        if (sockets != null && sockets.containsKey(addr)) {
            Socket socket = sockets.get(addr);
            if (socket != null && isConnected(addr)) {
                if (isConnected(addr)) {
                    TcpReceiver receiver = new TcpReceiver(this);
                    receiver.configure(addr, callbackId);
                    receiveExecutor.submit(receiver);
                }
            }
        } else {
            Logger.warn(TAG, "TCP receiveData is null");
        }
    }

    /**
     * Blocks until one whole frame arrives. It reads the 4-byte length written by writeTcpData,
     * then exactly that many bytes. It returns null for an unknown or closed id, and after a
     * reported read failure, including end of stream.
     */
    public final byte[] readTcpData(long addr, long callbackId) {
        int size;
        if (sockets != null && sockets.containsKey(addr)) {
            Socket socket = sockets.get(addr);
            if (socket != null && isConnected(addr)) {
                try {
                    // Length-prefixed frame
                    InputStream inputStream = socket.getInputStream();
                    DataInputStream dataInputStream = new DataInputStream(inputStream);
                    size = dataInputStream.readInt();
                    byte[] data = new byte[size];
                    dataInputStream.readFully(data, 0, size);
                    Logger.debug(TAG, "receive Data in thread -> " + size);
                    return data;
                } catch (SocketException e) {
                    if (tcpCallback != null) {
                        tcpCallback.onSocketError(STATUS_ERROR, e.getMessage(), callbackId);
                    }
                    return null;
                } catch (IOException e) {
                    if (tcpCallback != null) {
                        tcpCallback.onSocketError(STATUS_ERROR, e.getMessage(), callbackId);
                    }
                    Logger.error(TAG, "receive Data failed");
                    e.printStackTrace();
                }
            }
        } else {
            Logger.warn(TAG, "TCP receiveData is null");
        }
        return null;
    }

    /**
     * Holds its client weakly, so a queued write is dropped without notice if the client has been
     * garbage-collected.
     */
    public static class TcpSender implements Runnable {

        public WeakReference<NetworkClient> owner;
        public byte[] data;
        public long addr;
        public long callbackId;

        public TcpSender(NetworkClient stcpSocket, long addr, byte[] data, long callbackId) {
            this.owner = new WeakReference<>(stcpSocket);
            this.data = data;
            this.addr = addr;
            this.callbackId = callbackId;
        }

        @Override
        public void run() {
            if (owner.get() == null) return;
            owner.get().writeTcpData(addr, data, callbackId);
        }
    }

    /**
     * An inner class: tcpCallback here is the enclosing client's field, read fresh on every use,
     * not a field taken from owner.
     */
    public class TcpReceiver implements Runnable {

        public WeakReference<NetworkClient> owner;
        public long addr;
        public long callbackId;

        public TcpReceiver(NetworkClient stcpSocket) {
            this.owner = new WeakReference<>(stcpSocket);
        }

        public void configure(long addr, long callbackId) {
            this.callbackId = callbackId;
            this.addr = addr;
        }


        @Override
        public void run() {
            if (owner.get() == null) return;
            // With no TCP callback set, the loop never starts and no disconnect is reported.
            if (tcpCallback == null) return;
            while (owner.get().isConnected(addr)) {
                byte[] data = owner.get().readTcpData(addr, callbackId);
                // A failed read has been reported as an error; the loop ends with the connection.
                if (data == null) {
                    break;
                }
                tcpCallback.onDataReceived(data, callbackId);
            }
            // Once the loop has run, code 0 is reported whenever it stops, whether through a
            // close, a failed read or an unknown id.
            tcpCallback.onSocketError(0, "TCP connection has disconnected", callbackId);
        }
    }

}
