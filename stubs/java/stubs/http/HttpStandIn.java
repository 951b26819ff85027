package stubs.http;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the launcher's download and web-service host (internalJarsUrl, the "Locale" base,
 * the misc URLs "ads_url" and "gstat_url"). Listens on localhost only.
 * <ul>
 * <li>GET/HEAD /NAME: a file of the folder, with Last-Modified, Content-Length, If-Modified-Since (304);
 * /NAME.sha256 is the hex SHA-256 of /NAME when the folder has no such file;</li>
 * <li>/locales.jar: the folder's locales.jar, else a jar built from its locales/ folder, else a jar with a
 * locales.xml listing en/de/fr and a generated flag image per country;</li>
 * <li>GET /ads/next?slot&amp;size: the next ad in turn (JSON {id, imagePath, target, targetAlt, expire}) from
 * the images in the folder's ads/ (404 when that folder is empty), else from three generated ads;
 * GET /ads/img/FILE the image, /ads/target/ID the page a click opens; POST /ads/shown|/ads/clicked?id counts the event (404 for an unknown id);</li>
 * <li>POST /bulletins: HTML built from the JSON body (peer, user, language, theme) and the folder's
 * bulletins/*.html, one generated maintenance bulletin when there are none.</li>
 * </ul>
 * The ad and bulletin paths may follow a prefix (the path of the misc URL).
 * Start: {@code stubs.http.HttpStandIn PORT [dir]}.
 */
public class HttpStandIn {

    private final HttpServer server;
    private final File dir;
    private final AtomicInteger nextAd = new AtomicInteger();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final List<String> bulletinRequests = new ArrayList<>();

    public HttpStandIn(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        HttpStandIn s = new HttpStandIn(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "."));
        s.start();
        System.out.println("HTTP stand-in on " + s.baseUrl() + " serving " + s.dir.getAbsolutePath());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    /** How often EVENT (next, shown, clicked, image) was asked for ID ("" for next). */
    public int count(String event, String id) {
        AtomicInteger n = counts.get(event + ":" + id);
        return n == null ? 0 : n.get();
    }

    /** The JSON bodies of the bulletin requests so far. */
    public synchronized List<String> bulletinRequests() {
        return new ArrayList<>(bulletinRequests);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // the misc URLs may carry a path of their own (e.g. gstat_url=http://localhost:8080/gstat)
            int service = Math.max(path.indexOf("/ads/"), path.endsWith("/bulletins") ? path.length() - 10 : -1);
            path = service > 0 ? path.substring(service) : path;
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            if (path.equals("/ads/next")) {
                List<String> ads = adNames(q.get("size"));
                if (ads.isEmpty()) {
                    send(ex, 404, "text/plain", new byte[0], 0);
                    return;
                }
                String name = ads.get(Math.floorMod(nextAd.getAndIncrement(), ads.size()));
                String id = id(name);
                tally("next", "");
                String json = "{\"id\":\"" + id + "\",\"imagePath\":\"/ads/img/" + name + "\",\"target\":\"" + baseUrl()
                        + "/ads/target/" + id + "\",\"targetAlt\":\"Ad " + id + " for " + q.getOrDefault("slot", "")
                        + "\",\"expire\":" + (System.currentTimeMillis() + 3_600_000L) + "}";
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8), 0);
            } else if (path.equals("/ads/shown") || path.equals("/ads/clicked")) {
                String id = q.get("id");
                boolean known = id != null && adNames(null).stream().anyMatch(n -> id(n).equals(id));
                if (!"POST".equals(method) || !known) {
                    send(ex, known ? 405 : 404, "text/plain", new byte[0], 0);
                    return;
                }
                int n = tally(path.substring(5), id);
                send(ex, 200, "application/json", ("{\"id\":\"" + id + "\",\"" + path.substring(5) + "\":" + n + "}")
                        .getBytes(StandardCharsets.UTF_8), 0);
            } else if (path.startsWith("/ads/img/")) {
                String name = path.substring(9);
                byte[] img = adImage(name);
                if (img == null) {
                    send(ex, 404, "text/plain", new byte[0], 0);
                } else {
                    tally("image", id(name));
                    send(ex, 200, "image/png", img, 0);
                }
            } else if (path.startsWith("/ads/target/")) {
                String id = path.substring(12);
                boolean known = adNames(null).stream().anyMatch(n -> id(n).equals(id));
                send(ex, known ? 200 : 404, "text/html", ("<html><body><h1>Ad " + esc(id) + "</h1></body></html>")
                        .getBytes(StandardCharsets.UTF_8), 0);
            } else if (path.equals("/bulletins")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (this) {
                    bulletinRequests.add(body);
                }
                send(ex, "POST".equals(method) ? 200 : 405, "text/html; charset=UTF-8",
                        bulletins(json(body)).getBytes(StandardCharsets.UTF_8), 0);
            } else {
                serveFile(ex, path.substring(1));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), 0);
        } finally {
            ex.close();
        }
    }

    private int tally(String event, String id) {
        return counts.computeIfAbsent(event + ":" + id, k -> new AtomicInteger()).incrementAndGet();
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(dir, name);
        boolean inside = f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        byte[] data = null;
        long modified = f.lastModified();
        if (inside && f.isFile()) {
            data = Files.readAllBytes(f.toPath());
        } else if (inside && name.endsWith(".sha256") && new File(dir, name.substring(0, name.length() - 7)).isFile()) {
            File jar = new File(dir, name.substring(0, name.length() - 7));
            data = sha256(Files.readAllBytes(jar.toPath())).getBytes(StandardCharsets.US_ASCII);
            modified = jar.lastModified();
        } else if (name.equals("locales.jar")) {
            File src = new File(dir, "locales");
            data = src.isDirectory() ? zipFolder(src) : generatedLocalesJar();
            modified = src.isDirectory() ? src.lastModified() : 0;
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0], 0);
            return;
        }
        long since = ex.getRequestHeaders().getFirst("If-Modified-Since") == null ? -1
                : parseDate(ex.getRequestHeaders().getFirst("If-Modified-Since"));
        if (modified > 0 && since >= 0 && modified / 1000 <= since / 1000) {
            send(ex, 304, null, null, modified);
            return;
        }
        send(ex, 200, name.endsWith(".jar") ? "application/java-archive" : "application/octet-stream", data, modified);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, long modified) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (modified > 0) {
            ex.getResponseHeaders().set("Last-Modified", httpDate().format(new Date(modified)));
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (body == null || body.length == 0 || head) {
            if (head && body != null) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            }
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }
    }

    // ---- ads

    /** The images of ads/ when the folder has one (sorted), else three generated ones of the asked size. */
    private List<String> adNames(String size) {
        File ads = new File(dir, "ads");
        if (ads.isDirectory()) {
            String[] names = ads.list((d, n) -> n.matches("(?i).+\\.(png|gif|jpe?g)"));
            Arrays.sort(names);
            return Arrays.asList(names);
        }
        String wh = size != null && size.matches("\\d+x\\d+") ? size : "400x300";
        return List.of("gen1_" + wh + ".png", "gen2_" + wh + ".png", "gen3_" + wh + ".png");
    }

    private static String id(String imageName) {
        String base = imageName.replaceFirst("\\.[^.]*$", "");
        return base.startsWith("gen") ? base.replaceFirst("_.*", "") : base;
    }

    private byte[] adImage(String name) throws IOException {
        File ads = new File(dir, "ads");
        if (ads.isDirectory()) {
            File f = new File(ads, name);
            return f.isFile() && !name.contains("/") ? Files.readAllBytes(f.toPath()) : null;
        }
        Matcher m = Pattern.compile("gen(\\d)_(\\d+)x(\\d+)\\.png").matcher(name);
        if (!m.matches()) {
            return null;
        }
        int n = Integer.parseInt(m.group(1));
        return png(Math.min(2000, Integer.parseInt(m.group(2))), Math.min(2000, Integer.parseInt(m.group(3))),
                Color.getHSBColor(n / 3f, 0.5f, 0.9f), "Ad gen" + n);
    }

    private static byte[] png(int w, int h, Color color, String text) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, w - 1, h - 1);
        if (text != null) {
            g.drawString(text, 10, h / 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- bulletins

    private String bulletins(Map<String, String> req) throws IOException {
        String theme = req.getOrDefault("theme", "light");
        StringBuilder html = new StringBuilder("<html><head><style>body{font-size:")
                .append(req.getOrDefault("fontSize", "12px")).append(";background:")
                .append("dark".equals(theme) ? "#222;color:#ddd" : "#fff;color:#000")
                .append("}</style></head><body class=\"").append(esc(theme)).append("\" lang=\"")
                .append(esc(req.getOrDefault("lang", "en"))).append("\">");
        File folder = new File(dir, "bulletins");
        String[] files = folder.isDirectory() ? folder.list((d, n) -> n.endsWith(".html")) : null;
        if (files != null && files.length > 0) {
            Arrays.sort(files);
            for (String f : files) {
                html.append("<div class=\"bulletin\">")
                        .append(new String(Files.readAllBytes(new File(folder, f).toPath()), StandardCharsets.UTF_8))
                        .append("</div>");
            }
        } else {
            html.append("<div class=\"bulletin\">").append(esc(req.getOrDefault("t", "Bulletin")))
                    .append(": no interruption planned for ").append(esc(req.getOrDefault("peer", "all servers")))
                    .append(req.containsKey("user") ? " (" + esc(req.get("user")) + ", " + esc(req.get("ut")) + ")" : "")
                    .append(", version ").append(esc(req.getOrDefault("p", "?")))
                    .append(". <a href=\"").append(baseUrl()).append("/status.html\">System status</a></div>");
        }
        return html.append("</body></html>").toString();
    }

    private static Map<String, String> json(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher x = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        while (x.find()) {
            m.put(x.group(1), x.group(2));
        }
        return m;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- locales.jar

    private static byte[] zipFolder(File src) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            addAll(zip, src, "");
        }
        return out.toByteArray();
    }

    private static void addAll(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addAll(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                try (InputStream in = Files.newInputStream(f.toPath())) {
                    in.transferTo(zip);
                }
            }
        }
    }

    private static byte[] generatedLocalesJar() throws IOException {
        String[][] locales = { { "en", "US", "GB" }, { "de", "DE" }, { "fr", "FR" } };
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SupportedLocales>\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] l : locales) {
                xml.append(" <SupportedLocale><name>").append(l[0]).append("</name><verified>true</verified><ArString varName=\"countries\">");
                for (int i = 1; i < l.length; i++) {
                    xml.append("<String>").append(l[i]).append("</String>");
                    zip.putNextEntry(new ZipEntry("images/mnTempFlag_" + l[i] + ".png"));
                    zip.write(png(16, 11, Color.getHSBColor(l[i].hashCode() % 100 / 100f, 0.6f, 0.8f), null));
                }
                xml.append("</ArString></SupportedLocale>\n");
            }
            zip.putNextEntry(new ZipEntry("locales.xml"));
            zip.write(xml.append("</SupportedLocales>\n").toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    // ---- helpers

    private static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static SimpleDateFormat httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    private static long parseDate(String s) {
        try {
            return httpDate().parse(s).getTime();
        } catch (Exception e) {
            return -1;
        }
    }
}
