/*
 * FairServer: a stand-in for the trade fair's server, for running and testing the app here
 * (the real server cannot be had). It answers exactly what the app asks of its server
 * (see README.md beside this file) from the files of a data folder, with no canned answers:
 *
 *   POST /Admin/appservice.php      form fields; Command = Login, GetQr, GetMessages, GetTables
 *   GET  /Admin/DownloadFile.php    ?ET=<entity>&id=<id> (saloonmap also &bx=&by=): an image, 404 when unknown
 *   GET  /Admin/DownloadCatalog.php ?fid=<catalogid>: a company's catalog file
 *   GET  /files/<path>              any file under <data>/files (the Install and SecondSplash addresses)
 *   GET  /HandleQrc/<hash>/         a small page for a recorded QR contact
 *
 * JDK only. Run: java stubs/server/FairServer.java [port=8089] [dataDir=stubs/server/data] [pageSize=4] [delayMs=0]
 * In-process: FairServer s = FairServer.start(0, dataDir); ... s.port() ... s.stop();
 * Data layout: stubs/server/README.md.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FairServer {
    private final HttpServer http;
    private final ExecutorService pool;
    /** The data folder: tables/, files/, users.json, messages.json, commands.json, deletions.json (optional). */
    public final File dataDir;
    /** The commands file GetTables reads (default dataDir/commands.json); tests may point it elsewhere. */
    public volatile File commandsFile;
    /** Rows sent per table per GetTables round. */
    public volatile int pageSize = 4;
    /** Milliseconds each GetTables round waits, as a slow network would (the command line's 4th argument). */
    public volatile int delayMs = 0;
    /** Print one line per request to stderr (the command line turns it on). */
    public volatile boolean verbose = false;
    /** Login tokens handed out: token -> user (from users.json). */
    private final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    /** Recorded QR contacts: "scannerType:scannerId>tp:id" -> contact, and hash -> contact. */
    private final Map<String, Map<String, Object>> contacts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> byHash = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8089;
        FairServer s = start(port, new File(a.length > 1 ? a[1] : "stubs/server/data"));
        if (a.length > 2) s.pageSize = Integer.parseInt(a[2]);
        if (a.length > 3) s.delayMs = Integer.parseInt(a[3]);
        s.verbose = true;
        System.out.println("FairServer: http://127.0.0.1:" + s.port() + "/Admin/ serving " + s.dataDir.getAbsolutePath());
    }

    public static FairServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, null);
    }

    public static FairServer start(int port, File dataDir, File commandsFile) throws IOException {
        if (!new File(dataDir, "tables").isDirectory())
            throw new IOException("not a data folder (no tables/): " + dataDir.getAbsolutePath());
        return new FairServer(port, dataDir, commandsFile);
    }

    private FairServer(int port, File dataDir, File commandsFile) throws IOException {
        this.dataDir = dataDir;
        this.commandsFile = commandsFile != null ? commandsFile : new File(dataDir, "commands.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "FairServer"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 500;
        try {
            Map<String, String> f = form(ex);
            if (path.equals("/Admin/appservice.php")) {
                String cmd = f.getOrDefault("Command", "");
                Map<String, Object> ans;
                switch (cmd) {
                    case "GetTables": Thread.sleep(delayMs); ans = getTables(f, base(ex)); break;
                    case "Login": ans = login(f); break;
                    case "GetQr": ans = getQr(f); break;
                    case "GetMessages": ans = getMessages(f); break;
                    default: ans = obj("failed", 1, "message", "unknown command: " + cmd);
                }
                status = send(ex, 200, "application/json; charset=utf-8", json(ans).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/Admin/DownloadFile.php")) {
                String et = f.getOrDefault("ET", ""), id = f.getOrDefault("id", "");
                File file = null;
                if (et.equals("saloonmap")) {
                    String bx = f.getOrDefault("bx", ""), by = f.getOrDefault("by", "");
                    if (id.matches("\\d+") && bx.matches("\\d+") && by.matches("\\d+"))
                        file = find(new File(dataDir, "files/saloonmap/" + id), bx + "_" + by);
                } else if (et.matches("[A-Za-z0-9_]+") && id.matches("\\d+")) {
                    file = find(new File(dataDir, "files/" + et), id);
                }
                status = sendFile(ex, file);
            } else if (path.equals("/Admin/DownloadCatalog.php")) {
                String fid = f.getOrDefault("fid", "");
                status = sendFile(ex, fid.matches("\\d+") ? find(new File(dataDir, "files/catalog"), fid) : null);
            } else if (path.startsWith("/files/")) {
                File root = new File(dataDir, "files").getCanonicalFile();
                File file = new File(root, path.substring(7)).getCanonicalFile();
                status = sendFile(ex, file.toPath().startsWith(root.toPath()) ? file : null);
            } else if (path.startsWith("/HandleQrc/")) {
                Map<String, Object> c = byHash.get(path.substring(11).replace("/", ""));
                if (c == null) status = send(ex, 404, "text/plain", "not found".getBytes());
                else status = send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\">"
                        + "<title>" + esc(c.get("Title")) + "</title></head><body><h1>" + esc(c.get("Title")) + "</h1><p>" + esc(c.get("Detail"))
                        + "</p><p>" + esc(c.get("Datetime")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                status = send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            if (verbose) System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    /** Query string and (for POST) the url-encoded body, decoded with the charset the request names (UTF-8 if none). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, f);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            Charset cs = StandardCharsets.UTF_8;
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().contains("charset=")) {
                try { cs = Charset.forName(ct.substring(ct.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim()); } catch (Exception ignored) { }
            }
            try (InputStream in = ex.getRequestBody()) { parseForm(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), cs, f); }
        }
        return f;
    }

    private static void parseForm(String s, Charset cs, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String p : s.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), cs), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), cs));
        }
    }

    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
    }

    /** The file in dir named name.<any extension> (or exactly name), else null. */
    private static File find(File dir, String name) {
        File[] fs = dir.listFiles();
        if (fs == null) return null;
        Arrays.sort(fs);
        for (File x : fs) if (x.isFile() && (x.getName().equals(name) || x.getName().startsWith(name + "."))) return x;
        return null;
    }

    private static int sendFile(HttpExchange ex, File file) throws IOException {
        if (file == null || !file.isFile()) return send(ex, 404, "text/plain", "not found".getBytes());
        String n = file.getName().toLowerCase(), type = "application/octet-stream";
        if (n.endsWith(".png")) type = "image/png";
        else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) type = "image/jpeg";
        else if (n.endsWith(".pdf")) type = "application/pdf";
        else if (n.endsWith(".txt")) type = "text/plain; charset=utf-8";
        else if (n.endsWith(".apk")) type = "application/vnd.android.package-archive";
        return send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        return status;
    }

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- commands

    /**
     * Each round: the commands above the app's CommandID; per table (data/tables/<t>.json) the next
     * pageSize rows with a key above the app's AE_<t>, and the deletions (deletions.json) past D_<t>;
     * Tables with the server's totals whenever anything is sent; Continue while rows remain.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getTables(Map<String, String> f, String base) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        long commandId = num(f.get("CommandID")), maxId = commandId;
        List<Object> set = new ArrayList<>();
        for (Object o : list(commandsFile)) {
            Map<String, Object> c = map(o);
            long id = num(c.get("id"));
            if (id <= commandId) continue;
            Map<String, Object> cmd = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : c.entrySet())
                cmd.put(e.getKey(), e.getValue() instanceof String ? ((String) e.getValue()).replace("{base}", base) : e.getValue());
            set.add(cmd);
            maxId = Math.max(maxId, id);
        }
        if (!set.isEmpty()) out.put("Command", obj("CommandID", String.valueOf(maxId), "CommandSet", set));

        boolean justNews = "1".equals(f.get("JustNews")), sent = false, more = false;
        File delFile = new File(dataDir, "deletions.json");
        Map<String, Object> deletions = delFile.isFile() ? map(parse(read(delFile))) : Collections.emptyMap();
        Map<String, Object> totals = new LinkedHashMap<>(), parts = new LinkedHashMap<>();
        File[] files = new File(dataDir, "tables").listFiles((d, n) -> n.endsWith(".json"));
        Arrays.sort(files);
        for (File tf : files) {
            String t = tf.getName().substring(0, tf.getName().length() - 5);
            if (justNews && !t.equals("news")) continue;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : list(tf)) if (key(map(o)) != null) rows.add(map(o));
            rows.sort(Comparator.comparingLong(r -> key(r)));
            long ae = num(f.get("AE_" + t)), last = ae;
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                if (key(r) <= ae) continue;
                if (page.size() >= pageSize) { more = true; break; }
                Map<String, Object> row = encodeRow(r);
                if (!row.isEmpty()) page.add(row);
                last = key(r);
            }
            List<Object> dels = deletions.get(t) instanceof List ? (List<Object>) deletions.get(t) : Collections.emptyList();
            int d = (int) Math.min(Math.max(num(f.get("D_" + t)), 0), dels.size());
            List<Object> pending = dels.subList(d, dels.size());
            totals.put(t, (long) rows.size());
            if (!page.isEmpty()) parts.put(t + "_Data", page);
            if (!pending.isEmpty()) {
                StringBuilder sb = new StringBuilder("[");
                for (Object u : pending) sb.append(sb.length() > 1 ? "," : "").append(num(u));
                parts.put(t + "_Del", sb.append("]").toString());
            }
            parts.put("AE_" + t, String.valueOf(last));
            parts.put("D_" + t, String.valueOf(dels.size()));
            sent |= !page.isEmpty() || !pending.isEmpty();
        }
        if (sent) {
            out.put("UpdateMessage", "در حال دریافت اطلاعات نمایشگاه (مرحله " + f.getOrDefault("CallTurn", "1") + ")");
            out.put("Tables", totals);
            out.putAll(parts);
        }
        out.put("Continue", more);
        return out;
    }

    /** A row's cursor key: uid, else its first integer column (Category.category_id, ProductCategory.sid). */
    private static Long key(Map<String, Object> r) {
        if (r.get("uid") instanceof Long) return (Long) r.get("uid");
        for (Object v : r.values()) if (v instanceof Long) return (Long) v;
        return null;
    }

    /** Integer -> Num_<col>, real -> Flo_<col>, text -> <col>; nulls left out (the column stays null). */
    private static Map<String, Object> encodeRow(Map<String, Object> r) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : r.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Long) row.put("Num_" + e.getKey(), v);
            else if (v instanceof Boolean) row.put("Num_" + e.getKey(), (Boolean) v ? 1L : 0L);
            else if (v instanceof Double) row.put("Flo_" + e.getKey(), v);
            else if (v instanceof String) row.put(e.getKey(), v);
        }
        return row;
    }

    private Map<String, Object> login(Map<String, String> f) throws IOException {
        String un = f.getOrDefault("un", "").trim(), pass = f.getOrDefault("pass", "");
        if (un.isEmpty() || pass.isEmpty()) return obj("failed", 1, "message", "نام کاربری و رمز عبور را وارد کنید");
        for (Object o : list(new File(dataDir, "users.json"))) {
            Map<String, Object> u = map(o);
            if (un.equalsIgnoreCase(String.valueOf(u.get("un"))) && pass.equals(String.valueOf(u.get("password")))) {
                byte[] b = new byte[16];
                random.nextBytes(b);
                String token = hex(b);
                tokens.put(token, u);
                return obj("approved", 1, "Token", token, "UID", String.valueOf(u.get("id")), "UType", String.valueOf(u.get("type")),
                        "UName", String.valueOf(u.get("name")), "message", u.get("name") + " عزیز، خوش آمدید");
            }
        }
        return obj("failed", 1, "message", "نام کاربری یا رمز عبور اشتباه است");
    }

    private Map<String, Object> getQr(Map<String, String> f) throws Exception {
        String token = f.getOrDefault("Token", "");
        if (token.isEmpty()) return obj("Message", "برای ثبت کد ابتدا وارد حساب کاربری خود شوید", "strong", 1);
        Map<String, Object> me = tokens.get(token);
        if (me == null) return obj("Message", "نشست شما معتبر نیست؛ دوباره وارد شوید", "strong", 1, "Logout", 1);
        String tp = f.getOrDefault("tp", "").trim(), id = f.getOrDefault("id", "").trim();
        Map<String, Object> who = null;
        for (Object o : list(new File(dataDir, "users.json"))) {
            Map<String, Object> u = map(o);
            if (String.valueOf(u.get("type")).equals(tp) && String.valueOf(u.get("id")).equals(id)) who = u;
        }
        if (who == null) return obj("Message", "این کد در سامانه نمایشگاه ثبت نشده است", "strong", 1);
        if (who.get("un").equals(me.get("un"))) return obj("Message", "این کد متعلق به خود شماست");
        String k = me.get("type") + ":" + me.get("id") + ">" + tp + ":" + id;
        Map<String, Object> c = contacts.get(k);
        if (c == null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            String hash = hex(md.digest((k + "|" + System.nanoTime()).getBytes(StandardCharsets.UTF_8))).substring(0, 20);
            c = obj("accept", 1, "Title", String.valueOf(who.get("name")), "Hash", hash,
                    "Detail", String.valueOf(who.getOrDefault("detail", "")), "Datetime", time);
            if (num(who.get("lng")) == 1) c.put("lng", 1L);
            contacts.put(k, c);
            byHash.put(hash, c);
        }
        return c;
    }

    private Map<String, Object> getMessages(Map<String, String> f) throws IOException {
        long stamp = num(f.get("MessageTimeStamp"));
        Map<String, Object> newest = null;
        File mf = new File(dataDir, "messages.json");
        for (Object o : mf.isFile() ? list(mf) : Collections.emptyList()) {
            Map<String, Object> m = map(o);
            if (newest == null || num(m.get("stamp")) > num(newest.get("stamp"))) newest = m;
        }
        if (newest == null || num(newest.get("stamp")) <= stamp)
            return obj("MessageTimeStamp", String.valueOf(Math.max(stamp, newest == null ? 0 : num(newest.get("stamp")))));
        Map<String, Object> ans = obj("MessageTimeStamp", String.valueOf(num(newest.get("stamp"))),
                "Mess", String.valueOf(newest.get("text")), "Tit", String.valueOf(newest.get("title")));
        Object strong = newest.get("strong");
        if (Boolean.TRUE.equals(strong) || num(strong) != 0) ans.put("Strong", 1L);
        return ans;
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] instanceof Integer ? Long.valueOf((Integer) kv[i + 1]) : kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        if (!(o instanceof Map)) throw new IllegalArgumentException("expected a JSON object: " + o);
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(File file) throws IOException {
        if (!file.isFile()) return Collections.emptyList();
        Object o = parse(read(file));
        if (!(o instanceof List)) throw new IOException("expected a JSON array in " + file);
        return (List<Object>) o;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A number, or a text holding one; 0 for anything else. */
    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try { return o == null ? 0 : Long.parseLong(o.toString().trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- tiny JSON

    /** Objects -> LinkedHashMap (order kept), arrays -> ArrayList, integers -> Long, other numbers -> Double. */
    static Object parse(String s) {
        int[] p = {0};
        Object v = value(s.startsWith("\uFEFF") ? s.substring(1) : s, p);
        ws(s, p);
        if (p[0] < s.length() && s.charAt(p[0]) != '\uFEFF') throw new IllegalArgumentException("JSON: trailing text at " + p[0]);
        return v;
    }

    private static void ws(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
    }

    private static Object value(String s, int[] p) {
        ws(s, p);
        if (p[0] >= s.length()) throw new IllegalArgumentException("JSON: unexpected end");
        char c = s.charAt(p[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            p[0]++; ws(s, p);
            if (s.charAt(p[0]) == '}') { p[0]++; return m; }
            while (true) {
                ws(s, p);
                String k = (String) value(s, p);
                ws(s, p); expect(s, p, ':');
                m.put(k, value(s, p));
                ws(s, p);
                if (s.charAt(p[0]) == ',') { p[0]++; continue; }
                expect(s, p, '}');
                return m;
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            p[0]++; ws(s, p);
            if (s.charAt(p[0]) == ']') { p[0]++; return l; }
            while (true) {
                l.add(value(s, p));
                ws(s, p);
                if (s.charAt(p[0]) == ',') { p[0]++; continue; }
                expect(s, p, ']');
                return l;
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            p[0]++;
            while (true) {
                char ch = s.charAt(p[0]++);
                if (ch == '"') return sb.toString();
                if (ch != '\\') { sb.append(ch); continue; }
                char e = s.charAt(p[0]++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
                    default: sb.append(e);
                }
            }
        }
        for (String lit : new String[]{"true", "false", "null"})
            if (s.startsWith(lit, p[0])) { p[0] += lit.length(); return lit.equals("null") ? null : Boolean.valueOf(lit); }
        int st = p[0];
        while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
        String n = s.substring(st, p[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + st);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private static void expect(String s, int[] p, char c) {
        if (p[0] >= s.length() || s.charAt(p[0]) != c) throw new IllegalArgumentException("JSON: expected '" + c + "' at " + p[0]);
        p[0]++;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(v, sb);
        return sb.toString();
    }

    private static void write(Object v, StringBuilder sb) {
        if (v == null) sb.append("null");
        else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (int i = 0; i < ((List<?>) v).size(); i++) { if (i > 0) sb.append(','); write(((List<?>) v).get(i), sb); }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else sb.append(v); // Long, Double, Boolean
    }
}
