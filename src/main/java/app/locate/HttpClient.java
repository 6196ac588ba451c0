/*
 * Posts form parameters asynchronously: it joins the map into key=value pairs separated by & and
 * hands the body to a shared cached thread pool, which runs the request and reports back through
 * the listener.
 */
package app.locate;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpClient {
    public static ExecutorService executor = Executors.newCachedThreadPool();

    public static void post(Context context, String url, HttpResultListener listener, Map<String, Object> param) {
        StringBuffer buffer = new StringBuffer();
        Iterator<String> iterator = param.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (buffer.length() != 0) {
                buffer.append("&");
            }
            // E.g. {key=a, mapId=b} gives key=a&mapId=b, in the map's iteration order.
            buffer.append(encode(String.valueOf(key))).append("=").append(encode(String.valueOf(param.get(key))));
        }
        executor.execute(new HttpPostTask(url, buffer, context, listener));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
