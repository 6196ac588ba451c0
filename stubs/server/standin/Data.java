/*
 * Part of the server stand-in (see StandInServer): its data file, data.json beside this file, read
 * into plain classes, and what is derived from it: each product's AR package zips (one zip per
 * material type, which the app saves as <type>.zip and unpacks into the folder <type> that the AR
 * view reads), the update APK and the placeholders of the AR engine's native libraries. The zips
 * are built with a fixed entry time, so the same data gives the same bytes and MD5.
 */
package standin;

import com.google.gson.Gson;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Data {
    static final class City { String name, code, spell, abbr; double lat, lng; }

    static final class Label { Long id; String name; }

    /** A banner or an icon; jump 1 opens the content `target`, 2 the web page `target`, 3 the topic `target`. */
    static final class Banner { String id, name, description, target, city; int jump, sort; Integer contentType; }

    /**
     * An AR product at a place (centre and radius in metres). engine 1 native, 2 Unity; platform
     * of its package 1 iOS, 2 Android, 3 both; sdk the SDK version that the package needs; audit
     * 1 to submit, 2 in audit, 3 rejected, 4 passed, 5 online; sub marks a sub-content, and
     * parent names the landmark that holds it; outlineOpen 1 lets a downloaded package open only
     * within the caller's location accuracy of its place.
     */
    static final class Product {
        long cid, updateTime, parent;
        String name, description, city, address, owner, qr, arCode, sdk = "1.0.0", version = "1";
        double lat, lng, radius;
        int engine = 2, contentType = 1, orientation = 1, platform = 3, audit = 5, top, selected, outlineOpen;
        boolean sub;
        List<Long> labels = new ArrayList<>();
        List<Integer> materials = List.of(10001, 10002);

        long sid() { return cid * 10 + 1; }

        long cpid() { return cid * 10 + 2; }

        String packagePath(int type) { return "pkg/" + cid + "-" + type + ".zip"; }
    }

    static final class Topic {
        long id, updateTime;
        String name, description, city, address;
        int top, selected;
        List<Long> labels = new ArrayList<>(), products = new ArrayList<>();
    }

    /** password is sha256(salt + what the app sends, in lower case), the app sending the hex sha256 of the typed password. */
    static final class User {
        String account, mail = "", phone, nick, roleName = "", salt, password, ucUserId;
        int gender, role;
        boolean audit;
    }

    static final class Splash { String title, desc, linkTarget; int width, height, linkType; }

    static final class Release { String version, title, desc; }

    /**
     * The AR SDK's side: the apps that may log in (their key and secret, group, settings and the
     * time of the renderer's certificate bundle, which the stand-in does not have), the system
     * version from which a device runs AR, the calibrated devices, the radius of a nearby query in
     * metres, and the engine's native libraries per ABI (type 1 engine, 2 renderer).
     */
    static final class Sdk {
        List<App> apps = new ArrayList<>();
        String arMinOsVersion;
        List<Device> devices = new ArrayList<>();
        double nearbyMeters;
        int buildType;
        List<Library> libraries = new ArrayList<>();
    }

    static final class App { String appKey, appSecret; int groupId; long certTime; boolean cloudLog, logoVisible; }

    static final class Device { String model, calib; long updateTime; }

    static final class Library {
        int id, type, abiType;
        String abi, name;

        String path() { return "lib/" + abi + "/" + name; }
    }

    List<City> cities = new ArrayList<>();
    List<Label> labels = new ArrayList<>();
    List<Banner> banners = new ArrayList<>(), icons = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<User> users = new ArrayList<>();
    Splash splash;
    Release release;
    Sdk sdk;
    /** The files built from the data, by their path under /files/. */
    final transient Map<String, byte[]> files = new HashMap<>();

    static Data load(Path path) {
        Data data;
        try (Reader reader = Files.newBufferedReader(path)) {
            data = new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Product p : data.products) {
            for (int type : p.materials) {
                // The config folder holds the algorithm's assets folder, where the AR view adds
                // the device calibration.
                String file = type == 10001 ? "scene.json" : type == 10002 ? "assets/config.json" : type + ".json";
                data.files.put(p.packagePath(type), zip(file,
                        new Gson().toJson(map("cid", p.cid, "type", type, "name", p.name, "version", p.version))));
            }
        }
        for (Library library : data.sdk.libraries) {
            data.files.put(library.path(), ("placeholder of " + library.name + " for " + library.abi
                    + ", not a loadable library").getBytes(StandardCharsets.UTF_8));
        }
        if (data.release != null) {
            data.files.put("preview-" + data.release.version + ".apk",
                    zip("release.json", new Gson().toJson(map("version", data.release.version))));
        }
        return data;
    }

    static byte[] zip(String name, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String text) {
        return hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1) / 2, dLng = Math.toRadians(lng2 - lng1) / 2;
        double h = Math.pow(Math.sin(dLat), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Compares dotted versions number by number ("1.10" after "1.9"); a missing number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    /** A city's name without the trailing 市 that reverse geocoding adds ("杭州市" is "杭州"). */
    static String plainCity(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
