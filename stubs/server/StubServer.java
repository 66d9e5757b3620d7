// Stand-in for the app's backend (which cannot be had): a small HTTP server on 127.0.0.1 that answers
// every endpoint the app calls, keeping its state in memory and its files in a temp folder.
// This file: start/stop, request parsing (forms, multipart), the session cookie, file serving and the
// plain HTML pages (help, mall, mall history, shared pages). The endpoints live in Backend.java.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Path dir;
    final Backend api;
    private int fileSeq;

    /** One request: its fields (form, query or multipart text parts), files, session and reply cookie. */
    static final class Req {
        String path, base, sid, setCookie;
        Backend.User user;
        final Map<String, String> f = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        /** A field, trimmed; absent or the text "null" (what the app sends for a null) gives "". */
        String s(String k) { String v = f.get(k); return v == null || v.equals("null") ? "" : v.trim(); }
        long l(String k) { try { return Long.parseLong(s(k)); } catch (NumberFormatException e) { return 0; } }
        int i(String k) { return (int) l(k); }
    }

    private StubServer(int port) throws Exception {
        dir = Files.createTempDirectory("obtezo-server");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        api = new Backend(this);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            System.out.println("obtezo stub server listening on http://127.0.0.1:" + s.port() + "/ (files in " + s.dir + ")");
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Offers an update (update_url serves apk) to clients whose version is lower than version. */
    public void publishUpdate(String version, String content, byte[] apk, int needConfirm) throws Exception {
        api.publishUpdate(version, content, apk, needConfirm);
    }

    /** The feedback texts the server has received, oldest first. */
    public List<String> feedback() {
        return api.feedbackTexts();
    }

    /** Sets a user's user_type (16 or 26: the special group, whose invite codes let others join it). */
    public void setUserType(String telephone, int type) {
        api.setUserType(telephone, type);
    }

    /** The latest verification code the server made for a phone number (also printed to the log). */
    public String lastVerificationCode(String telephone) {
        return api.lastCode(telephone);
    }

    /** Whether a user's messages of a type are all marked received (read false) or read (read true). */
    public boolean messageMarked(String telephone, int type, boolean read) {
        return api.messageMarked(telephone, type, read);
    }

    /** The fields (as JSON) of the latest report the app sent to path, e.g. "today_i_am_alive/", or null. */
    public String lastRecord(String path) {
        return api.lastRecord(path);
    }

    public int port() { return http.getAddress().getPort(); }

    /** Stops listening and removes the stored files. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException e) {
            System.out.println("stub server: " + e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start(Integer.getInteger("obtezo.server.port", 8080));
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8";
        byte[] out;
        int code = 200;
        Req r = new Req();
        try {
            parse(ex, r);
            String p = r.path.replaceFirst("^/+", "");
            if (p.startsWith("files/")) {
                Path file = dir.resolve(p.substring(6));
                if (!p.substring(6).matches("[\\w.-]+") || !Files.isRegularFile(file)) {
                    code = 404;
                    out = new byte[0];
                } else {
                    out = Files.readAllBytes(file);
                    type = p.endsWith(".png") ? "image/png" : p.endsWith(".apk") ? "application/vnd.android.package-archive"
                            : p.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg";
                }
            } else {
                if (!p.endsWith("/")) p += "/";
                Object res;
                synchronized (api) {
                    r.user = api.sessionUser(r.sid);
                    res = api.handle(p, r);
                }
                if (res instanceof String) type = "text/html; charset=utf-8";
                out = res.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = ("[{\"status\":3,\"msg\":\"服务器错误\"},{}]").getBytes(StandardCharsets.UTF_8);
        }
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private void parse(HttpExchange ex, Req r) throws IOException {
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.f);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.f);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) for (String c : cookies) {
            Matcher m = Pattern.compile("sessionid=([\\w-]+)").matcher(c);
            if (m.find()) r.sid = m.group(1);
        }
    }

    private static void form(String s, Map<String, String> f) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            String[] p = kv.split("=", 2);
            f.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Splits a multipart body: parts with a filename go to files, the others to fields (UTF-8). */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            int next = indexOf(b, delim, start);
            int hdrEnd = indexOf(b, blank, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            String name = attr(headers, "name");
            if (name != null) {
                if (attr(headers, "filename") != null) r.files.put(name, content);
                else r.f.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- files ----

    /** Stores data under a new name (and a thumbnail beside it); returns the name. */
    synchronized String save(byte[] data, String ext) throws IOException {
        if (ext == null) ext = data.length > 3 && data[1] == 'P' && data[2] == 'N' ? "png" : "jpg";
        String n = "f" + (++fileSeq);
        Files.write(dir.resolve(n + "." + ext), data);
        Files.write(dir.resolve(n + "_t.jpg"), thumbnail(data));
        return n + "." + ext;
    }

    static String thumbName(String name) { return name.replaceFirst("\\.[^.]*$", "_t.jpg"); }

    private static byte[] thumbnail(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) return data;
            double k = Math.min(1.0, 160.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * k)), h = Math.max(1, (int) (img.getHeight() * k));
            BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = t.createGraphics();
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(t, "jpg", out);
            return out.toByteArray();
        } catch (Throwable e) {
            return data;
        }
    }

    /** A plain one-colour PNG (default avatar, goods pictures). */
    String picture(Color c) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ImageIO.write(img, "png", out);
        } catch (Throwable e) {
            System.out.println("stub server: no picture drawn (" + e + ")");
        }
        return save(out.toByteArray(), "png");
    }

    // ---- pages ----

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }
}
