/*
 * One call of the AR SDK API. execute POSTs the request's JSON to its URL (the SDK server,
 * ArSettings' serverUrl, plus the path of the request's method, "content.queryLandmarker" giving
 * /content/queryLandmarker) and unwraps the ApiResponse envelope {code, msg, result}: code 0
 * ("00000000") hands the result, read as the task's result class, to onSuccess, and any other code
 * goes to onError with the code and message. A failed call, an HTTP error or an unreadable answer
 * goes to onError with -100 (NetConstants.ERROR_GENERIC). An async task calls on a worker thread,
 * and its callback runs there.
 */
package cloud.ellazo.task;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvaro.insight.comlibs.utils.thread.AsyncExecutor;

import java.util.concurrent.TimeUnit;

import api.model.ApiResponse;
import app.event.callback.EventCallback;
import app.norrevel.ui.ArSettings;
import download.support.NetConstants;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class RequestTask {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(NetConstants.CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(NetConstants.READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();
    private static final Gson GSON = new Gson();

    public final Object request;
    public final String url;
    public final Class<?> resultType;
    public final boolean async;
    public final LibraryRequestInfo info = new LibraryRequestInfo();

    public RequestTask(Object request, String url, Class<?> resultType, boolean async) {
        this.request = request;
        this.url = url;
        this.resultType = resultType;
        this.async = async;
    }

    /**
     * The URL of a method of the SDK server.
     */
    public static String sdkUrl(String method) {
        return ArSettings.getInstance().getServerUrl() + "/" + method.replace('.', '/');
    }

    public void execute(EventCallback callback) {
        if (async) {
            AsyncExecutor.execute(() -> call(callback));
        } else {
            call(callback);
        }
    }

    private void call(EventCallback callback) {
        int code;
        String message;
        Object result = null;
        try {
            String body = request == null ? "{}" : GSON.toJson(request);
            Request http = new Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
            try (Response response = CLIENT.newCall(http).execute()) {
                if (response.isSuccessful()) {
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    ApiResponse envelope = GSON.fromJson(json, ApiResponse.class);
                    code = Integer.parseInt(envelope.getCode());
                    message = envelope.getMessage();
                    result = GSON.fromJson(json.get("result"), resultType);
                } else {
                    code = NetConstants.ERROR_GENERIC;
                    message = "HTTP " + response.code();
                }
            }
        } catch (Exception e) {
            code = NetConstants.ERROR_GENERIC;
            message = String.valueOf(e.getMessage());
        }
        if (code == 0) {
            callback.onSuccess(info, result);
        } else {
            callback.onError(info, code, message);
        }
    }
}
