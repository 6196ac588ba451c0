/*
 * Runs one form POST on a worker thread and hands the outcome to a ResultPoster, which delivers it
 * on the main looper. A 200 response has its body read as UTF-8 and posted as message 0; any other
 * code, a malformed URL or an IO failure is posted as an error.
 */
package app.locate;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpPostTask implements Runnable {
    public String url;
    public StringBuffer body;
    public Context context;
    public HttpResultListener listener;

    public HttpPostTask(String url, StringBuffer body, Context context, HttpResultListener listener) {
        this.url = url;
        this.body = body;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void run() {
        HttpURLConnection conn = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Content-Length", String.valueOf(body.length()));
            conn.setRequestMethod("POST");
            // Connecting gives up after 5 s and each read after 8 s; an expiry surfaces as an
            // IOException handled below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(8000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The body must be written and the stream closed before getResponseCode, which sends
            // the request and waits for the reply.
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.write(body.toString()); // 正文，正文内容其实跟get的URL中 '? '后的参数字符串一致
            out.flush();
            out.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream inputStream = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // Lines are joined without their newline characters.
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
                br.close();
                inputStream.close();
                // A new poster per result binds its handler to the context's main looper, so
                // listener callbacks run on the main thread.
                ResultPoster<Object> poster = new ResultPoster<Object>(this.context, listener);
                Message message = Message.obtain();
                message.obj = buffer.toString();
                // 0 表示请求成功
                message.what = 0;
                poster.handler.sendMessage(message);
            } else {
                // A non-200 code becomes an error that carries the status code.
                new ResultPoster<Object>(this.context, listener)
                    .sendError(new NetworkErrorException("response err code:" + conn.getResponseCode()));
            }
        } catch (MalformedURLException e) {
            // Without a listener, the failure is dropped.
            if (listener != null) {
                new ResultPoster<Object>(context, listener).sendError(e);
            }
        } catch (IOException e) {
            if (listener != null) {
                new ResultPoster<Object>(context, listener).sendError(e);
            }
        } finally {
            // The connection is always released, on success or failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
