/*
 * Stand-in for the app's backend (host.url) and for Aliyun OSS, on 127.0.0.1. Not part of the app:
 *   java stubs/backend/Backend.java <port> <files-dir> [min-version [latest-version]]
 * GET /click and POST /error/record log what they get. POST /version/check answers CheckUpdateData
 * from the request and <files-dir>: a hot update when the client's small_version is older than the
 * version.json inside the newest *.zip there; a forced update (is_force_update 2) when the app's
 * version is below min-version, an optional one (1) below latest-version; the splash video when
 * splashVideo.mp4 is there. GET /files/<name> serves <files-dir>/<name>. A multipart POST stores its
 * files under uploads/ and answers data.url. A PUT (an OSS object put) stores the body under oss/.
 * Each request is logged as one line "backend <method> <path> <params>".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

public class Backend {
    static Path dir;
    static String minVersion = "0", latestVersion = "0";

    public static void main(String[] args) throws IOException {
        dir = Path.of(args[1]).toAbsolutePath();
        if (args.length > 2) minVersion = args[2];
        if (args.length > 3) latestVersion = args[3];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("backend listening on 127.0.0.1:" + server.getAddress().getPort() + " files " + dir);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (method.equals("PUT")) {
                // Headers such as Authorization and Content-MD5 are read nowhere in this stub, so
                // every PUT is stored; OSS checks a given Content-MD5 against the body and, unless
                // the bucket allows public writes, verifies the request's signature.
                Path file = safe(dir.resolve("oss"), path);
                Files.createDirectories(file.getParent());
                Files.write(file, body);
                log(method, path, body.length + " bytes");
                ex.getResponseHeaders().add("ETag", "\"" + md5(body).toUpperCase() + "\"");
                send(ex, 200, "", "text/plain");
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                Path file = safe(dir, path.substring("/files".length()));
                log(method, path, Files.isRegularFile(file) ? Files.size(file) + " bytes" : "missing");
                if (!Files.isRegularFile(file)) {
                    send(ex, 404, "", "text/plain");
                } else {
                    ex.sendResponseHeaders(200, Files.size(file));
                    try (OutputStream out = ex.getResponseBody()) {
                        Files.copy(file, out);
                    }
                }
            } else if (method.equals("POST") && type.startsWith("multipart/form-data")) {
                Map<String, String> fields = new TreeMap<>();
                String url = "";
                for (Part part : multipart(body, type)) {
                    if (part.filename == null) {
                        fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    } else {
                        String name = System.currentTimeMillis() + "_" + Path.of(part.filename).getFileName();
                        Files.createDirectories(dir.resolve("uploads"));
                        Files.write(dir.resolve("uploads").resolve(name), part.data);
                        fields.put(part.name, part.filename + " (" + part.data.length + " bytes)");
                        url = base + "/files/uploads/" + name;
                    }
                }
                log(method, path, fields.toString());
                send(ex, 200, "{\"code\":200,\"message\":\"success\",\"data\":{\"url\":\"" + url + "\"}}", "application/json");
            } else {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                log(method, path, params.toString());
                if (path.equals("/click") || path.equals("/error/record")) {
                    send(ex, 200, "{\"code\":200,\"message\":\"success\"}", "application/json");
                } else if (path.equals("/version/check")) {
                    String answer = versionCheck(params, base);
                    log("ANSWER", path, answer);
                    send(ex, 200, answer, "application/json");
                } else {
                    send(ex, 404, "{\"code\":404,\"message\":\"not found\"}", "application/json");
                }
            }
        } catch (Exception e) {
            log("ERROR", ex.getRequestURI().getPath(), e.toString());
            send(ex, 500, "{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}", "application/json");
        }
    }

    static String versionCheck(Map<String, String> params, String base) throws Exception {
        StringBuilder data = new StringBuilder();
        String zip = null, zipVersion = "0";
        try (Stream<Path> files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                if (!p.toString().endsWith(".zip")) continue;
                String v = zipVersion(p);
                if (v != null && compare(v, zipVersion) > 0) {
                    zip = p.getFileName().toString();
                    zipVersion = v;
                }
            }
        }
        boolean hot = zip != null && compare(params.getOrDefault("small_version", "0.0.0"), zipVersion) < 0;
        data.append("\"is_hot_update\":").append(hot ? 1 : 0);
        if (hot) {
            data.append(",\"hot_file_path\":\"").append(base).append("/files/").append(zip)
                .append("\",\"hot_md5\":\"").append(md5(Files.readAllBytes(dir.resolve(zip)))).append('"');
        }
        String version = params.getOrDefault("version", "0");
        int force = compare(version, minVersion) < 0 ? 2 : compare(version, latestVersion) < 0 ? 1 : 0;
        data.append(",\"is_force_update\":").append(force);
        if (force != 0) {
            String apk = firstWith(".apk");
            String url = apk == null ? "" : base + "/files/" + apk;
            data.append(",\"update_desc\":\"新版本 ").append(force == 2 ? minVersion : latestVersion)
                .append(" 已发布，请更新\",\"is_url\":").append(apk == null ? 0 : 1)
                .append(",\"force_file_path\":\"").append(url).append("\",\"download_url\":\"").append(url).append('"');
        }
        boolean video = Files.isRegularFile(dir.resolve("splashVideo.mp4"));
        data.append(",\"is_splash_video\":").append(video ? 1 : 0);
        if (video) data.append(",\"down_video_path\":\"").append(base).append("/files/splashVideo.mp4\"");
        return "{\"code\":200,\"message\":\"success\",\"data\":{" + data + "}}";
    }

    /** The "version" of version.json inside the zip, or null when it has none. */
    static String zipVersion(Path zip) {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            var entry = z.getEntry("version.json");
            if (entry == null) return null;
            String json = new String(z.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
            return m.find() ? m.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    static String firstWith(String suffix) throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(suffix)).sorted().findFirst().orElse(null);
        }
    }

    /** Compares dotted versions part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    static long num(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> map = new TreeMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return map;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    record Part(String name, String filename, byte[] data) {}

    static List<Part> multipart(byte[] body, String type) {
        byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headStart);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            parts.add(new Part(name.find() ? name.group(1) : "", file.find() ? file.group(1) : null, data));
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) if (data[i + j] != target[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Path safe(Path root, String path) throws IOException {
        Path p = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!p.startsWith(root)) throw new IOException("outside " + root);
        return p;
    }

    static String md5(byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
    }

    static synchronized void log(String method, String path, String what) {
        System.out.println("backend " + method + " " + path + " " + what);
        System.out.flush();
    }

    static void send(HttpExchange ex, int code, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
