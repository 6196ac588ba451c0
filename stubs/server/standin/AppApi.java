/*
 * Part of the server stand-in (see StandInServer): the app API under /ar-world/aw-app/. Each call
 * is a POST of the app's *Param JSON and answers the BaseResp envelope {code, msg, result} with the
 * shape of the app's *Resp class. Codes: 00000000 ok, 00000003 invalid token (a token that no
 * login issued, or none where a login is needed), 00999999 unknown (a fault here); the others
 * carry a message that the app shows: 00000001 bad request, 00000002 not found, 00000004 login
 * failed, 00000005 not allowed. Users, tokens and captchas live in memory; signs are not checked.
 */
package standin;

import static standin.Data.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class AppApi extends JsonApi {
    static final String PREFIX = "/ar-world/aw-app/";
    private static final String NOT_ALLOWED = "00000005";
    private static final int CAPTCHA_SECONDS = 60;

    private final Data data;
    private final String base;
    private final List<Data.User> users;
    private final Map<String, Data.User> tokens = new ConcurrentHashMap<>();
    /** phone -> {code, expiry in ms} */
    private final Map<String, Object[]> captchas = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    AppApi(Data data, String base) {
        super(PREFIX);
        this.data = data;
        this.base = base;
        this.users = new CopyOnWriteArrayList<>(data.users);
    }

    @Override
    Object answer(String call, JsonObject in) throws Failure {
        switch (call) {
            case "app/sys/time":
                return map("timestamp", System.currentTimeMillis());
            case "app/operate/splash":
                return map("splash", splash());
            case "app/sys/update":
                return map("release", release(client(in, "appVersion")));
            case "app/operate/listLabel":
                user(in, false);
                return map("labels", labels());
            case "app/operate/listBanner":
                user(in, false);
                return map("banners", banners(data.banners, "bannerId", "_160x64", str(in, "city")));
            case "app/operate/listIcon":
                user(in, false);
                return map("icons", banners(data.icons, "iconId", "", ""));
            case "app/content/cities/public":
                user(in, false);
                return map("cities", cities());
            case "app/geo/geocoding/reverse":
                user(in, false);
                return map("city", nearestCity(position(in)).name + "市");
            case "app/content/feedFlow":
                user(in, false);
                return map("feedList", feed(in));
            case "app/content/distance": {
                Data.User user = user(in, false);
                Data.Product p = visibleProduct(str(in, "cid"), user);
                return map("cid", p.cid, "distance", distance(p, position(in)));
            }
            case "app/content/subjectDetail":
                user(in, false);
                return map("subject", topicDetail(in));
            case "app/content/qr":
                return map("content", byQrCode(in));
            case "app/content/query":
                return map("content", content(visibleProduct(str(in, "cid"), user(in, false)), in));
            case "app/content/list/myContent":
                return map("contents", userContents(in, false));
            case "app/content/list/myHoldSubContent":
                return map("contents", userContents(in, true));
            case "app/content/list/audit":
                return map("contents", auditContents(in));
            case "app/user/getCaptcha":
                return map("expire", sendCaptcha(str(in, "phone")));
            case "app/user/login/password":
                return login(byPassword(str(in, "userName"), str(in, "password")));
            case "app/user/login/captcha":
                return login(byCaptcha(str(in, "phone"), str(in, "captcha")));
            case "app/user/login":
                // Login with a token of the outside account service, which has no stand-in.
                throw new Failure(LOGIN_FAILED, "暂不支持该登录方式");
            case "app/user/i":
                return map("anonymous", false, "user", account(user(in, true)));
            case "app/user/remove": {
                Data.User user = user(in, true);
                users.remove(user);
                tokens.values().removeIf(u -> u == user);
                return null;
            }
            default:
                return NO_SUCH_CALL;
        }
    }

    // ---- the request

    private static String str(JsonObject in, String key) {
        JsonElement e = in == null ? null : in.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String client(JsonObject in, String key) {
        JsonElement client = in.get("client");
        return client != null && client.isJsonObject() ? str(client.getAsJsonObject(), key) : "";
    }

    /** The caller's latitude and longitude, or null when it sends none. */
    private static double[] position(JsonObject in) {
        String lat = str(in, "latitude"), lng = str(in, "longitude");
        return lat.isEmpty() || lng.isEmpty() ? null : new double[] {Double.parseDouble(lat), Double.parseDouble(lng)};
    }

    /** The user of the request's token; a token that no login issued is refused, and so is none where one is needed. */
    private Data.User user(JsonObject in, boolean needed) throws Failure {
        String token = str(in, "token");
        Data.User user = token.isEmpty() ? null : tokens.get(token);
        if (user == null && (needed || !token.isEmpty())) {
            throw new Failure(INVALID_TOKEN, "登录已失效，请重新登录");
        }
        return user;
    }

    // ---- splash, version, labels, banners, cities

    private Map<String, Object> splash() {
        Data.Splash s = data.splash;
        if (s == null) {
            return null;
        }
        String image = "splash_" + s.width / 12 + "x" + s.height / 12 + ".png";
        return map("title", s.title, "mediaType", 1, "mediaUrl", base + "/files/" + image, "mediaWidth", s.width,
                "mediaHeight", s.height, "mediaLength", StandInServer.png(image).length, "linkType", s.linkType,
                "linkTarget", s.linkTarget, "desc", s.desc);
    }

    /** The latest release when it is newer than the caller's version, else none. */
    private Map<String, Object> release(String callerVersion) {
        Data.Release r = data.release;
        if (r == null || Data.compareVersions(r.version, callerVersion) <= 0) {
            return null;
        }
        return map("title", r.title, "version", r.version, "packageUrl", base + "/files/preview-" + r.version + ".apk",
                "desc", r.desc);
    }

    private List<Object> labels() {
        List<Object> out = new ArrayList<>();
        for (Data.Label label : data.labels) {
            out.add(map("labelId", label.id, "labelName", label.name));
        }
        return out;
    }

    /** The banners of the city (and those of every city), by their sort order. */
    private List<Object> banners(List<Data.Banner> banners, String idKey, String size, String city) {
        List<Object> out = new ArrayList<>();
        banners.stream().filter(b -> b.city == null || city.isEmpty() || b.city.equals(Data.plainCity(city)))
                .sorted(Comparator.comparingInt(b -> b.sort)).forEach(b -> out.add(map(idKey, b.id, "name", b.name,
                        "description", b.description, "cover", image(b.id + size), "jumpType", b.jump,
                        "jumpTarget", b.jump == 2 ? base + "/files/" + b.target + ".html" : b.target, "sort", b.sort,
                        "contentType", b.contentType == null ? null : String.valueOf(b.contentType))));
        return out;
    }

    /** The cities that have content online. */
    private List<Object> cities() {
        List<Object> out = new ArrayList<>();
        for (Data.City c : data.cities) {
            if (data.products.stream().anyMatch(p -> p.audit == 5 && p.city.equals(c.name))) {
                out.add(map("name", c.name, "code", c.code, "imageUrl", image("city-" + c.code), "simpleSpell", c.abbr,
                        "fullSpell", c.spell));
            }
        }
        return out;
    }

    private Data.City nearestCity(double[] at) throws Failure {
        if (at == null) {
            throw new Failure(BAD, "缺少位置信息");
        }
        return data.cities.stream().min(Comparator.comparingDouble(c -> Data.meters(at[0], at[1], c.lat, c.lng))).get();
    }

    // ---- contents

    private String image(String name) {
        return base + "/files/" + name + ".png";
    }

    /** Metres from the caller to the edge of the product's place (0 inside it), or -1 without a position. */
    private static double distance(Data.Product p, double[] at) {
        if (at == null) {
            return -1;
        }
        return Math.round(Math.max(0, Data.meters(at[0], at[1], p.lat, p.lng) - p.radius) * 10) / 10.0;
    }

    /** Online content is seen by all; other content by its owner and by auditors. */
    private static boolean visible(Data.Product p, Data.User user) {
        return p.audit == 5 || user != null && (user.audit || user.account.equals(p.owner));
    }

    private Data.Product visibleProduct(String cid, Data.User user) throws Failure {
        for (Data.Product p : data.products) {
            if (String.valueOf(p.cid).equals(cid) && visible(p, user)) {
                return p;
            }
        }
        throw new Failure(NOT_FOUND, "内容不存在或已下线");
    }

    /**
     * A product as the app's ArProduct. Its fit to the caller's platform (platformOS 1 iOS, else
     * Android) and engine SDK version comes from `client`; a caller that names no SDK version is
     * taken to fit.
     */
    private Map<String, Object> content(Data.Product p, JsonObject in) {
        boolean forPlatform = (p.platform & ("1".equals(client(in, "platformOS")) ? 1 : 2)) != 0;
        String sdk = client(in, p.engine == 1 ? "nativeSdkVersion" : "unitySdkVersion");
        List<Object> materials = new ArrayList<>();
        long totalSize = 0;
        for (int type : p.materials) {
            byte[] zip = data.files.get(p.packagePath(type));
            totalSize += zip.length;
            materials.add(map("mid", p.cid * 100000 + type, "type", String.valueOf(type),
                    "url", base + "/files/" + p.packagePath(type), "size", zip.length, "md5", Data.hex("MD5", zip)));
        }
        List<Object> tags = new ArrayList<>();
        for (Data.Label label : data.labels) {
            if (label.id != null && p.labels.contains(label.id)) {
                tags.add(map("id", label.id, "name", label.name));
            }
        }
        Data.User owner = users.stream().filter(u -> u.account.equals(p.owner)).findFirst().orElse(null);
        return map("cid", p.cid, "sid", p.sid(), "cpid", p.cpid(), "contentType", String.valueOf(p.contentType),
                "snapshotType", p.audit == 5 ? "2" : "1", "engineType", String.valueOf(p.engine), "name", p.name,
                "totalSize", totalSize, "orientation", p.orientation, "coverImageUrl", image("cover-" + p.cid),
                "materials", materials, "updateTime", p.updateTime, "tags", tags, "navEnabled", false,
                "distance", distance(p, position(in)), "centroid", map("latitude", p.lat, "longitude", p.lng),
                "address", p.address, "creator", owner == null ? null : map("nick", owner.nick,
                        "avatar", image("avatar-" + owner.ucUserId), "gender", String.valueOf(owner.gender)),
                "application", map("name", "AR World", "logo", image("app")),
                "packageApt", sdk.isEmpty() || Data.compareVersions(sdk, p.sdk) >= 0,
                "packageOwn", true, "packageForPlatform", forPlatform,
                "proposeAlternativePlatform", !forPlatform && p.platform != 0, "packageVersion", p.version,
                "packageSdkVersion", p.sdk, "contentMinSdkVersion", p.sdk,
                "snapshotAuditStatus", String.valueOf(Math.max(2, Math.min(4, p.audit))),
                "contentOnlineStatus", p.audit == 5 ? "1" : "0", "packageAptPlatform", p.platform,
                "promptBeforeDownload", false, "contentAuditStatus", p.audit, "packageResId", p.cpid(), "outlineOpen", p.outlineOpen,
                "description", p.description);
    }

    private Map<String, Object> topic(Data.Topic t) {
        return map("subjectId", t.id, "isTop", t.top, "isSelected", t.selected, "name", t.name,
                "logoUrl", image("topic-" + t.id), "description", t.description, "address", t.address,
                "updateTime", t.updateTime, "phoneVerticalBgImageUrl", image("topic-bg-" + t.id + "_90x160"),
                "padVerticalBgImageUrl", image("topic-bg-" + t.id + "_120x160"));
    }

    private List<Data.Product> onlineProducts(Data.Topic t) {
        List<Data.Product> out = new ArrayList<>();
        for (Data.Product p : data.products) {
            if (p.audit == 5 && t.products.contains(p.cid)) {
                out.add(p);
            }
        }
        return out;
    }

    private record Entry(int top, double distance, long updateTime, Map<String, Object> feed) {}

    /**
     * The feed of the city: online products and topics, of the label (all without one), of the
     * keyword `cname` (in name, description or address) and of the selection flag when given; the
     * top ones first, then the nearest, then the newest.
     */
    private List<Object> feed(JsonObject in) {
        String city = Data.plainCity(str(in, "city")), word = str(in, "cname");
        String label = str(in, "labelId"), selected = str(in, "isSelected");
        double[] at = position(in);
        List<Entry> entries = new ArrayList<>();
        for (Data.Product p : data.products) {
            if (p.audit == 5 && matches(p.city, p.labels, p.selected, city, label, selected)
                    && (p.name + p.description + p.address).contains(word)) {
                entries.add(new Entry(p.top, distance(p, at), p.updateTime,
                        map("feedType", 1, "content", content(p, in), "updateTime", p.updateTime)));
            }
        }
        for (Data.Topic t : data.topics) {
            List<Data.Product> products = onlineProducts(t);
            if (!products.isEmpty() && matches(t.city, t.labels, t.selected, city, label, selected)
                    && (t.name + t.description + t.address).contains(word)) {
                double nearest = products.stream().mapToDouble(p -> distance(p, at)).min().getAsDouble();
                List<Object> covers = new ArrayList<>();
                products.forEach(p -> covers.add(image("cover-" + p.cid)));
                Map<String, Object> subject = topic(t);
                subject.put("distance", nearest);
                subject.put("contentCoverImageUrlList", covers);
                subject.put("centroid", map("latitude", products.stream().mapToDouble(p -> p.lat).average().getAsDouble(),
                        "longitude", products.stream().mapToDouble(p -> p.lng).average().getAsDouble()));
                entries.add(new Entry(t.top, nearest, t.updateTime, map("feedType", 2, "subject", subject, "updateTime", t.updateTime)));
            }
        }
        entries.sort(Comparator.comparingInt((Entry e) -> -e.top()).thenComparingDouble(Entry::distance)
                .thenComparing(Comparator.comparingLong(Entry::updateTime).reversed()));
        List<Object> out = new ArrayList<>();
        entries.forEach(e -> out.add(e.feed()));
        return out;
    }

    private static boolean matches(String itemCity, List<Long> labels, int itemSelected, String city, String label,
            String selected) {
        return (city.isEmpty() || itemCity.equals(city)) && (label.isEmpty() || labels.contains(Long.parseLong(label)))
                && (selected.isEmpty() || itemSelected == Integer.parseInt(selected));
    }

    private Map<String, Object> topicDetail(JsonObject in) throws Failure {
        for (Data.Topic t : data.topics) {
            if (String.valueOf(t.id).equals(str(in, "subjectId"))) {
                List<Data.Product> products = onlineProducts(t);
                List<Object> contents = new ArrayList<>();
                products.forEach(p -> contents.add(content(p, in)));
                Map<String, Object> subject = topic(t);
                subject.put("contentList", contents);
                return subject;
            }
        }
        throw new Failure(NOT_FOUND, "专题不存在");
    }

    /** Content by its preview or audit QR code: for users only. */
    private Map<String, Object> byQrCode(JsonObject in) throws Failure {
        Data.User user = user(in, true);
        for (Data.Product p : data.products) {
            if (p.qr != null && p.qr.equals(str(in, "qrCode"))) {
                if (!visible(p, user)) {
                    throw new Failure(NOT_ALLOWED, "无权查看该内容");
                }
                return content(p, in);
            }
        }
        throw new Failure(NOT_FOUND, "未找到二维码对应的内容");
    }

    /** The user's contents (or sub-contents) in one audit state. */
    private List<Object> userContents(JsonObject in, boolean sub) throws Failure {
        Data.User user = user(in, true);
        List<Object> out = new ArrayList<>();
        for (Data.Product p : data.products) {
            if (user.account.equals(p.owner) && p.sub == sub && String.valueOf(p.audit).equals(str(in, "auditStatus"))) {
                out.add(content(p, in));
            }
        }
        return out;
    }

    /** Everyone's contents in one audit state, for auditors. */
    private List<Object> auditContents(JsonObject in) throws Failure {
        if (!user(in, true).audit) {
            throw new Failure(NOT_ALLOWED, "你当前无审核权限");
        }
        List<Object> out = new ArrayList<>();
        for (Data.Product p : data.products) {
            if (String.valueOf(p.audit).equals(str(in, "auditStatus"))) {
                out.add(content(p, in));
            }
        }
        return out;
    }

    // ---- users

    /**
     * Makes a six-digit captcha for the phone, good for one login within CAPTCHA_SECONDS. There is
     * no SMS here: the code is printed, and kept in the system property standin.sms.<phone>.
     */
    private int sendCaptcha(String phone) throws Failure {
        if (!phone.matches("1\\d{10}")) {
            throw new Failure(BAD, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(phone, new Object[] {code, System.currentTimeMillis() + CAPTCHA_SECONDS * 1000L});
        System.setProperty("standin.sms." + phone, code);
        System.out.println("server stand-in: captcha for " + phone + ": " + code);
        return CAPTCHA_SECONDS;
    }

    /** password: the SHA-256 of the password in hex, whose case the client chooses. */
    private Data.User byPassword(String name, String password) throws Failure {
        for (Data.User u : users) {
            if ((name.equals(u.account) || name.equals(u.phone)) && u.password != null
                    && u.password.equals(Data.sha256(u.salt + password.toLowerCase(java.util.Locale.ROOT)))) {
                return u;
            }
        }
        throw new Failure(LOGIN_FAILED, "账号或密码错误");
    }

    /** Checks and spends the phone's captcha; a new phone number gets a new app user. */
    private Data.User byCaptcha(String phone, String captcha) throws Failure {
        Object[] sent = captchas.get(phone);
        if (sent == null || !sent[0].equals(captcha) || (long) sent[1] < System.currentTimeMillis()
                || !captchas.remove(phone, sent)) {
            throw new Failure(LOGIN_FAILED, "验证码错误或已过期");
        }
        for (Data.User u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        Data.User user = new Data.User();
        user.account = user.phone = phone;
        user.nick = "用户" + phone.substring(phone.length() - 4);
        user.ucUserId = "u" + phone;
        users.add(user);
        return user;
    }

    private Map<String, Object> login(Data.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return map("token", token, "user", account(user));
    }

    /** The app's AccountInfo: platform users have a role, app users none. */
    private Map<String, Object> account(Data.User u) {
        return map("account", u.account, "ursType", u.account.contains("@") ? "1" : "2",
                "userType", u.role > 0 ? "1" : "2", "mail", u.mail, "nick", u.nick,
                "avatar", image("avatar-" + u.ucUserId), "gender", String.valueOf(u.gender), "platformUserRole", u.role,
                "platformUserRoleName", u.roleName, "hasAuditPermission", u.audit ? "1" : "2", "ucUserId", u.ucUserId);
    }
}
