/*
 * Server stand-in (not the real servers): a small HTTP server on 127.0.0.1 that answers the app
 * API (/ar-world/aw-app/..., AppApi) and the AR SDK API (/ar-world/aw-sdk/..., SdkApi) from its own
 * data file, stubs/server/standin/data.json (Data), and serves the files that its answers point at
 * under /files/: placeholder PNGs (one solid colour each, from the name; a name ending in
 * _<w>x<h> gives the size), the AR package zips, the placeholders of the engine's native
 * libraries, the update APK and the web pages of web banners. start() runs one per JVM on a free
 * port and points the app's URL settings (system properties) at it; main runs it alone.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

public final class StandInServer {
    /** Holds the running server's port: a system property, so that every class loader of the JVM sees it. */
    private static final String PORT = "standin.port";
    private static final Pattern PNG = Pattern.compile("(.+?)(?:_(\\d{1,3})x(\\d{1,3}))?\\.png");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private StandInServer() {
    }

    /** Starts the server unless this JVM runs one already, points the URL settings at it and returns its address. */
    public static String start() {
        return start(0);
    }

    static synchronized String start(int port) {
        if (System.getProperty(PORT) == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                String base = "http://127.0.0.1:" + server.getAddress().getPort();
                Data data = Data.load(Paths.get(System.getProperty("standin.data", "stubs/server/standin/data.json")));
                server.createContext(AppApi.PREFIX, new AppApi(data, base));
                server.createContext(SdkApi.PREFIX, new SdkApi(data, base));
                server.createContext("/files/", exchange -> serveFile(exchange, data));
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "server stand-in");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
                System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        String base = "http://127.0.0.1:" + System.getProperty(PORT);
        System.setProperty("arworld.api.url", base + AppApi.PREFIX);
        System.setProperty("arworld.sdk.url", base + "/ar-world/aw-sdk");
        return base;
    }

    /** Runs the server alone, on the port of the first argument or a free one, until the process ends. */
    public static void main(String[] args) {
        System.out.println("server stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static void serveFile(HttpExchange exchange, Data data) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] body = data.files.get(name);
        String type = "application/zip";
        if (name.endsWith(".png") && PNG.matcher(name).matches()) {
            body = png(name);
            type = "image/png";
        } else if (name.endsWith(".html")) {
            // The page of a web banner or icon: its name and description.
            Data.Banner b = Stream.concat(data.banners.stream(), data.icons.stream())
                    .filter(x -> x.jump == 2 && name.equals(x.target + ".html")).findFirst().orElse(null);
            if (b != null) {
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + b.name + "</title></head><body><h1>"
                        + b.name + "</h1><p>" + b.description + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, type, body);
    }

    /** Sends the body, or the part of it that a Range header asks for (downloads resume with it). */
    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        int from = 0, to = body.length - 1, status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches() && Integer.parseInt(m.group(1)) < body.length) {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, to - from + 1);
            }
        }
        exchange.close();
    }

    /** A PNG of one solid colour that follows from the name (96x96 unless the name ends in _<w>x<h>). */
    static byte[] png(String name) {
        Matcher m = PNG.matcher(name);
        m.matches();
        int width = m.group(2) == null ? 96 : Math.max(1, Integer.parseInt(m.group(2)));
        int height = m.group(3) == null ? 96 : Math.max(1, Integer.parseInt(m.group(3)));
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB((m.group(1).hashCode() & 0xffff) / 65536f, 0.45f, 0.8f));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
