/*
 * Part of the server stand-in (see StandInServer): what the app API and the SDK API share. Each
 * call is a POST of a JSON body under the handler's prefix; answer gives the result, or throws a
 * Failure with its code and message, and the reply is the envelope {code, msg, result}: 00000000
 * with the result, the Failure's code, or 00999999 for a fault here. An unknown call is a 404.
 */
package standin;

import static standin.Data.map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

abstract class JsonApi implements HttpHandler {
    static final String OK = "00000000", BAD = "00000001", NOT_FOUND = "00000002",
            INVALID_TOKEN = "00000003", LOGIN_FAILED = "00000004", UNKNOWN = "00999999";
    static final Object NO_SUCH_CALL = new Object();

    private final String prefix;
    final Gson gson = new Gson();

    JsonApi(String prefix) {
        this.prefix = prefix;
    }

    static final class Failure extends Exception {
        final String code;

        Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The result of the call (the path after the prefix) for the request body in, or NO_SUCH_CALL. */
    abstract Object answer(String call, JsonObject in) throws Failure;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject in = new JsonObject();
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            if (body.isJsonObject()) {
                in = body.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // An unreadable body is answered as an empty one.
        }
        Map<String, Object> reply;
        try {
            Object result = answer(exchange.getRequestURI().getPath().substring(prefix.length()), in);
            if (result == NO_SUCH_CALL) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            reply = map("code", OK, "msg", "", "result", result);
        } catch (Failure f) {
            reply = map("code", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            reply = map("code", UNKNOWN, "msg", String.valueOf(e));
        }
        StandInServer.send(exchange, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }
}
