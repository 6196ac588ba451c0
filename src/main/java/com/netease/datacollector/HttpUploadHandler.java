/*
 * Runs on the shared background thread and performs the network post for batches that
 * UploadHandler prepares. A MSG_OK message carries an UploadPayload of body text and URL.
 * handleMessage calls upload and answers the owning UploadHandler with MSG_DELETE_UPLOADED on HTTP
 * 200 or MSG_UPLOAD_FAILED otherwise, which is how the owner learns it may start the next batch.
 * Static helpers gzip a string and AES-encrypt bytes.
 */
package com.netease.datacollector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import core.SdkInfo;

public class HttpUploadHandler extends Handler {
    public static final String TAG = HttpUploadHandler.class.getSimpleName();
    public static final int MSG_OK = 0;

    /**
     * The owner that receives the result messages; set once in the constructor.
     */
    public UploadHandler uploadHandler;

    public HttpUploadHandler(UploadHandler uploadHandler, Looper looper) {
        super(looper);
        this.uploadHandler = uploadHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int msgWhat = msg.what;

        try {
            switch (msgWhat) {
                case HttpUploadHandler.MSG_OK:
                    DataTracker.UploadPayload uploadPayload = (DataTracker.UploadPayload) msg.obj;
                    if (upload((String) uploadPayload.first, (String) uploadPayload.second)) {
                        // Success and failure each send exactly one reply, so the owner's
                        // uploading flag is cleared either way.
                        uploadHandler.sendMessage(uploadHandler.obtainMessage(UploadHandler.MSG_DELETE_UPLOADED));
                    } else {
                        uploadHandler.sendMessage(uploadHandler.obtainMessage(UploadHandler.MSG_UPLOAD_FAILED));
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            t.toString();
            t.getLocalizedMessage();
        }
    }

    /**
     * Returns true only on HTTP 200; a null url, empty content, any other status or any exception
     * inside the try gives false.
     */
    public final boolean upload(String content, String url) throws IOException {
        if (url == null) {
            return false;
        }
        if (content.length() == 0) {
            return false;
        }

        byte[] httpBody;
        // The UTF-8 body matches the charset declared in Content-Type.
        httpBody = content.getBytes("UTF-8");

        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = openConnection(url);
            // assertionsDisabled is always true, so the else branch runs; a null connection then
            // throws a NullPointerException, which the catch turns into false.
            if (!assertionsDisabled && httpURLConnection == null) {
                throw new AssertionError();
            } else {
                httpURLConnection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                httpURLConnection.setRequestProperty("SDK-Ver", SdkInfo.getSdkVersion());
                httpURLConnection.setDoOutput(true);
                OutputStream out = httpURLConnection.getOutputStream();
                out.write(httpBody);
                out.close();
                // getResponseCode sends the request and waits for the reply, within
                // openConnection's 5000 ms timeouts.
                int response = httpURLConnection.getResponseCode();
                // Only exactly 200 counts; other 2xx codes are reported as failures.
                if (response == 200) {
                    return true;
                }

                String status = Integer.toString(response);
            }

        } catch (Exception e) {
            String exMsg = e.getMessage();
            // swallow the exception
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return false;
    }

    /**
     * Returns the gzip bytes of the string's UTF-8 encoding, or null on an encoding or I/O error.
     */
    public static byte[] gzipCompress(String str) {
        GZIPOutputStream gzip = null;
        try {
            byte[] src = str.getBytes("UTF-8");
            int dataLength = src.length;
            ByteArrayOutputStream bos = new ByteArrayOutputStream(dataLength);
            gzip = new GZIPOutputStream(bos);
            gzip.write(src);
            // finish writes the gzip trailer before the buffer is read, so the returned bytes form
            // a complete stream.
            gzip.finish();

            return bos.toByteArray();
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the ciphertext, or null on any failure, such as a key whose byte length is not 16,
     * 24 or 32 or a provider without this transformation. Key bytes use the platform default
     * charset.
     */
    public static byte[] aesEncrypt(byte[] rawByte, String key) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(rawByte);
            return encrypted;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets POST and 5000 ms read and connect timeouts; returns null if the URL is malformed or
     * opening fails, and no network traffic happens until the stream or response is requested.
     */
    public final HttpURLConnection openConnection(String url) {
        HttpURLConnection connection = null;
        try {
            URL mURL = new URL(url);
            connection = (HttpURLConnection) mURL.openConnection();
            connection.setRequestMethod("POST");
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connection;
    }

    private static final boolean assertionsDisabled = true;
}
