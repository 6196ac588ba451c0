/*
 * Part of the server stand-in (see StandInServer): the AR SDK API under /ar-world/aw-sdk/, the
 * method name of each request class with its dots as slashes (user.login is user/login). Each call
 * is a POST of the request's JSON and answers the envelope {code, msg, result} with the shape of
 * the SDK's result class, with the codes of AppApi (00000000 ok, 00000001 bad request, 00000002
 * not found, 00000003 invalid token, 00000004 login failed, 00999999 unknown). user/login checks
 * the app's key and the request's sign, made with the app's secret, and issues the token that the
 * content calls need. The SDK sees the contents that passed review (audit 4 or 5): the landmarks
 * are the products, the sub-contents the sub-products; distances are in metres to the edge of a
 * landmark's place, and positions are taken in the data's coordinates whatever coordType says.
 * An AR code answers its type, value and content. Cloud relocalization answers the landmark's
 * place for an image and protobuf that decode; the proxy calls a path of this server and passes on
 * its status and text. Tokens live in memory.
 */
package standin;

import static standin.Data.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class SdkApi extends JsonApi {
    static final String PREFIX = "/ar-world/aw-sdk/";

    private final Data data;
    private final String base;
    private final Map<String, Data.App> tokens = new ConcurrentHashMap<>();

    SdkApi(Data data, String base) {
        super(PREFIX);
        this.data = data;
        this.base = base;
    }

    @Override
    Object answer(String call, JsonObject in) throws Failure {
        switch (call) {
            case "user/login":
                return login(in);
            case "sys/getTime":
                return map("timestamp", System.currentTimeMillis());
            case "sys/getSdkConfig": {
                Data.App app = app(in);
                return map("ctTime", app.certTime, "cloudLog", app.cloudLog, "logoVisible", app.logoVisible);
            }
            case "sys/getDeviceSupport":
                return support(in.getAsJsonObject("client"));
            case "sys/getResources":
                return resources(str(in, "abi"));
            case "content/querySubContent":
                app(in);
                return map("content", subContent(product(str(in, "cid"), true)));
            case "content/querySubContentSnapshot": {
                app(in);
                Data.Product p = product(str(in, "cid"), true);
                if (!String.valueOf(p.sid()).equals(str(in, "sid"))) {
                    throw new Failure(NOT_FOUND, "内容快照不存在");
                }
                return map("content", subContent(p));
            }
            case "content/queryLandmarker":
                app(in);
                return map("content", landmark(product(str(in, "cid"), false), null));
            case "content/queryLandmarkers":
                app(in);
                return map("contents", landmarks(position(in), number(in, "maxDistance"), str(in, "tagIds")));
            case "content/queryLandmarkersByTags":
                app(in);
                return map("contents", landmarks(null, Double.MAX_VALUE, str(in, "tagIds")));
            case "content/queryLandmarkersNearby":
                app(in);
                return map("contents", landmarks(position(in), data.sdk.nearbyMeters, ""));
            case "content/queryByQRCode":
                app(in);
                return byQrCode(str(in, "qrCode"));
            case "content/queryByArCode":
                app(in);
                return byArCode(str(in, "arCode"));
            case "proxy":
                app(in);
                return proxy(in);
            default:
                if (call.startsWith("cloud/reloc/")) {
                    app(in);
                    return reloc(call.substring("cloud/reloc/".length()), in.getAsJsonObject("alg"));
                }
                return NO_SUCH_CALL;
        }
    }

    // ---- the request

    private static String str(JsonObject in, String key) {
        JsonElement e = in == null ? null : in.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(JsonObject in, String key) throws Failure {
        try {
            return Double.parseDouble(str(in, key));
        } catch (NumberFormatException e) {
            throw new Failure(BAD, "参数 " + key + " 无效");
        }
    }

    /** The caller's latitude and longitude. */
    private static double[] position(JsonObject in) throws Failure {
        return new double[] {number(in, "latitude"), number(in, "longitude")};
    }

    /** The app of the request's token. */
    private Data.App app(JsonObject in) throws Failure {
        Data.App app = tokens.get(str(in, "token"));
        if (app == null) {
            throw new Failure(INVALID_TOKEN, "SDK 未登录或登录已失效");
        }
        return app;
    }

    // ---- login, device, libraries

    /** The app of the key, when the sign is the SHA-256 of the method, key, secret and the signed fields. */
    private Map<String, Object> login(JsonObject in) throws Failure {
        for (Data.App app : data.sdk.apps) {
            if (app.appKey.equals(str(in, "appKey"))) {
                String signed = String.join("|", "user.login", app.appKey, app.appSecret, str(in, "bundleId"),
                        str(in, "nonce"), str(in, "platform"), str(in, "timestamp"));
                if (!Data.sha256(signed).equalsIgnoreCase(str(in, "sign"))) {
                    throw new Failure(LOGIN_FAILED, "签名错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, app);
                return map("groupId", app.groupId, "token", token);
            }
        }
        throw new Failure(LOGIN_FAILED, "AppKey 无效");
    }

    /** AR support from the client's system version and brand, and the calibration of a known model. */
    private Map<String, Object> support(JsonObject client) throws Failure {
        if (client == null) {
            throw new Failure(BAD, "缺少设备信息");
        }
        boolean system = Data.compareVersions(str(client, "osVersion"), data.sdk.arMinOsVersion) >= 0;
        String brand = str(client, "brand").toUpperCase();
        boolean engine = system && (brand.equals("HUAWEI") || brand.equals("HONOR"));
        Data.Device device = data.sdk.devices.stream().filter(d -> d.model.equals(str(client, "model")))
                .findFirst().orElse(null);
        return map("arSupport", system, "arcoreSupported", system, "arEngineSupported", engine,
                "calib", device == null ? null : device.calib, "collected", device != null,
                "updateTime", device == null ? 0 : device.updateTime);
    }

    private Map<String, Object> resources(String abi) throws Failure {
        List<Object> out = new ArrayList<>();
        for (Data.Library library : data.sdk.libraries) {
            if (library.abi.equals(abi)) {
                byte[] file = data.files.get(library.path());
                out.add(map("id", library.id, "type", library.type, "url", base + "/files/" + library.path(),
                        "md5", Data.hex("MD5", file), "size", file.length, "abi", library.abiType));
            }
        }
        if (out.isEmpty()) {
            throw new Failure(NOT_FOUND, "不支持的 ABI: " + abi);
        }
        return map("sdkBuildType", data.sdk.buildType, "resources", out);
    }

    // ---- contents

    /** A landmark (sub false) or sub-content (sub true) that passed review, by its cid. */
    private Data.Product product(String cid, boolean sub) throws Failure {
        for (Data.Product p : data.products) {
            if (String.valueOf(p.cid).equals(cid) && p.sub == sub && p.audit >= 4) {
                return p;
            }
        }
        throw new Failure(NOT_FOUND, sub ? "子内容不存在" : "地标不存在");
    }

    private static double distance(Data.Product p, double[] at) {
        return Math.round(Math.max(0, Data.meters(at[0], at[1], p.lat, p.lng) - p.radius) * 10) / 10.0;
    }

    /** The fields of a product that a landmark and a sub-content share, with its package materials. */
    private Map<String, Object> content(Data.Product p) {
        List<Object> materials = new ArrayList<>();
        long totalSize = 0;
        for (int type : p.materials) {
            byte[] zip = data.files.get(p.packagePath(type));
            totalSize += zip.length;
            materials.add(map("mid", p.cid * 100000 + type, "type", type, "url", base + "/files/" + p.packagePath(type),
                    "size", zip.length, "md5", Data.hex("MD5", zip)));
        }
        return map("cid", p.cid, "sid", p.sid(), "name", p.name, "description", p.description, "totalSize", totalSize,
                "coverImageUrl", base + "/files/cover-" + p.cid + ".png", "updateTime", p.updateTime,
                "orientation", p.orientation, "materials", materials);
    }

    private Map<String, Object> subContent(Data.Product p) {
        Map<String, Object> out = content(p);
        out.put("promptBeforeDownload", false);
        return out;
    }

    /** A landmark, with its distance from `at` when given. */
    private Map<String, Object> landmark(Data.Product p, double[] at) {
        List<Object> tags = new ArrayList<>();
        for (Data.Label label : data.labels) {
            if (label.id != null && p.labels.contains(label.id)) {
                tags.add(map("id", label.id, "name", label.name));
            }
        }
        Map<String, Object> out = content(p);
        out.putAll(map("address", p.address, "city", p.city, "centroid", map("latitude", p.lat, "longitude", p.lng),
                "tags", tags, "cloudRelocUrl", base + PREFIX + "cloud/reloc/" + p.cid, "navEnabled", false,
                "navConfig", map("navEnabled", false, "showMapbox", false, "analysisPOI", false, "visualLocation", true)));
        if (at != null) {
            out.put("distance", distance(p, at));
        }
        return out;
    }

    /**
     * The landmarks within maxMeters of `at` (all without a position) that carry one of the tags
     * (all without tags), the nearest first, else by cid.
     */
    private List<Object> landmarks(double[] at, double maxMeters, String tagIds) throws Failure {
        List<Long> tags = new ArrayList<>();
        for (String id : tagIds.split(",")) {
            if (!id.isBlank()) {
                try {
                    tags.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    throw new Failure(BAD, "标签 " + id + " 无效");
                }
            }
        }
        List<Data.Product> found = new ArrayList<>();
        for (Data.Product p : data.products) {
            if (!p.sub && p.audit >= 4 && (at == null || distance(p, at) <= maxMeters)
                    && (tags.isEmpty() || p.labels.stream().anyMatch(tags::contains))) {
                found.add(p);
            }
        }
        found.sort(at == null ? Comparator.comparingLong(p -> p.cid) : Comparator.comparingDouble(p -> distance(p, at)));
        List<Object> out = new ArrayList<>();
        found.forEach(p -> out.add(landmark(p, at)));
        return out;
    }

    /** The landmark (type 1) or sub-content (type 2) of a QR code. */
    private Map<String, Object> byQrCode(String code) throws Failure {
        for (Data.Product p : data.products) {
            if (p.audit >= 4 && code.equals(p.qr)) {
                return p.sub ? map("resultObjectType", 2, "subContent", subContent(p))
                        : map("resultObjectType", 1, "landmarker", landmark(p, null));
            }
        }
        throw new Failure(NOT_FOUND, "未找到二维码对应的内容");
    }

    /**
     * The type (the part before the dash) and value of an AR code, with the content it points at
     * (dataType 1 a landmark, 2 a sub-content).
     */
    private Map<String, Object> byArCode(String code) throws Failure {
        for (Data.Product p : data.products) {
            if (p.audit >= 4 && code.equals(p.arCode)) {
                int dash = code.indexOf('-');
                return map("arCodeType", code.substring(0, dash), "arCodeValue", code.substring(dash + 1),
                        "dataType", p.sub ? 2 : 1, "data", List.of(map("content", subContent(p))));
            }
        }
        throw new Failure(NOT_FOUND, "未找到 AR 码对应的内容");
    }

    /**
     * Relocalization at a landmark: a camera image and a protobuf that decode give algorithm code
     * 0 and the landmark's place (its cid, centre and radius) as Base64 JSON.
     */
    private Map<String, Object> reloc(String cid, JsonObject alg) throws Failure {
        Data.Product p = product(cid, false);
        byte[] image, protobuf;
        try {
            image = Base64.getDecoder().decode(str(alg, "imageEncodingData"));
            protobuf = Base64.getDecoder().decode(str(alg, "protobufEncodingData"));
        } catch (IllegalArgumentException e) {
            throw new Failure(BAD, "图像或参数编码无效");
        }
        if (image.length == 0) {
            throw new Failure(BAD, "缺少定位图像");
        }
        String place = gson.toJson(map("cid", p.cid, "latitude", p.lat, "longitude", p.lng, "radius", p.radius,
                "imageBytes", image.length, "protobufBytes", protobuf.length));
        return map("algCode", 0, "protobufEncodingData",
                Base64.getEncoder().encodeToString(place.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Calls the path requestId of this server (no other host) with requestBody, by the method in
     * requestUrlParms (POST with a body, else GET), and answers its status and text.
     */
    private Map<String, Object> proxy(JsonObject in) throws Failure {
        String path = str(in, "requestId"), body = str(in, "requestBody");
        if (!path.startsWith("/")) {
            throw new Failure(BAD, "只能代理本服务的路径");
        }
        String method = str(in, "requestUrlParms").toUpperCase();
        if (!method.equals("GET") && !method.equals("POST")) {
            method = body.isEmpty() ? "GET" : "POST";
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod(method);
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = stream == null ? "" : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            return map("statusCode", String.valueOf(status), "responseText", text);
        } catch (IOException e) {
            throw new Failure(BAD, "代理请求失败: " + e.getMessage());
        }
    }
}
