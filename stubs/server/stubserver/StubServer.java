// Stand-in for the app's back end, for tests and local runs only, not the real server: HTTPS on 127.0.0.1:443
// answers every host name by path (Backend = the app's API, Gateway = a plain stand-in for the payment gateway),
// while HTTP on :80 refuses API posts and serves only pages and the mailed activation link; plus the small form
// and JSON helpers both use.
package stubserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

/**
 * start() must run before any request: it loads the Backend and Gateway data, makes the keystore
 * and truststore with the JDK's keytool on the first run, and binds both listeners to the one
 * handler on a shared daemon pool. handle merges the query and body fields into one map, with a
 * body field replacing a query field of the same name, and collects every SID cookie value.
 * Requests that reach the API are answered under LOCK, by Gateway.route first and by Backend.route
 * only when that returns null, so no two such requests run at once. Any RuntimeException becomes a
 * 500 JSON answer.
 */
public final class StubServer {
  record Answer(int code, String type, String body, String header, String value) {}

  static final Object LOCK = new Object();
  static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8", TEXT = "text/plain; charset=utf-8";
  private static HttpServer http, https;
  private static ExecutorService pool;
  private static volatile String last = "";

  private StubServer() {}

  /** Binds 127.0.0.1:80 and :443, making the TLS material first if missing; does nothing when already running. */
  public static synchronized void start() {
    if (http != null) return;
    HttpServer h = null;
    try {
      Backend.init(dataDir());
      Gateway.init(dataDir());
      SSLContext ssl = tls(Paths.get(System.getProperty("stub.tls", "target/stub-tls")));
      ssl.createSSLEngine();
      pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
      h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50); // server sockets are SO_REUSEADDR on Linux
      HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
      s.setHttpsConfigurator(new HttpsConfigurator(ssl));
      for (HttpServer x : List.of(h, s)) { x.createContext("/", StubServer::handle); x.setExecutor(pool); x.start(); }
      http = h; https = s;
    } catch (Exception e) {
      if (h != null) h.stop(0);
      if (pool != null) pool.shutdownNow();
      throw new IllegalStateException("stub server could not start: " + e, e);
    }
  }

  /** Closes both listeners; the in-memory data stays for the next start(). */
  public static synchronized void stop() {
    if (http == null) return;
    http.stop(0); https.stop(0); pool.shutdownNow();
    http = https = null;
  }

  public static void main(String[] args) throws InterruptedException {
    start();
    System.out.println("stub server ready");
    Thread.currentThread().join();
  }

  /** Test-only: whether the gateway stand-in approves payments (default false: unpaid). */
  public static void gatewayApproves(boolean yes) { Gateway.approve(yes); }

  /** The last "SMS" or "mail" text the server printed. */
  public static String lastMessage() { return last; }

  /** Test-only: back to the seed data, with no sessions, carts or orders. */
  public static void reset() {
    synchronized (LOCK) { Backend.sessions.clear(); Backend.smsOtps.clear(); Backend.carts.clear(); Backend.orders.clear(); Backend.rates = null; }
    Backend.init(dataDir());
  }

  /** Test-only: "active", "inactive" or "blocked". */
  public static void setUserStatus(String usernameOrEmail, String status) {
    Backend.init(dataDir());
    synchronized (LOCK) { Backend.setStatus(usernameOrEmail, status); }
  }

  static void say(String text) { System.out.println(text); last = text; }

  static Path dataDir() { return Paths.get(System.getProperty("stub.data", "stubs/server/data")); }

  private static SSLContext tls(Path dir) throws Exception {
    Files.createDirectories(dir);
    String ks = dir.resolve("keystore.jks").toString(), ts = dir.resolve("truststore.jks").toString(), crt = dir.resolve("stub.crt").toString();
    if (!Files.exists(Paths.get(ks))) {
      Files.deleteIfExists(Paths.get(ts));
      keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=backend.example",
          "-ext", "SAN=dns:backend.example,dns:payments.example,dns:secure.ccavenue.com,dns:app-server.example,dns:jobs-portal.example,"
          + "dns:service.example,dns:api.service.example,dns:api.recruitment.example", "-keystore", ks, "-storetype", "JKS", "-keypass", "changeit");
    }
    if (!Files.exists(Paths.get(ts))) {
      Files.deleteIfExists(Paths.get(crt));
      keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", ks, "-file", crt);
      keytool("-importcert", "-noprompt", "-alias", "stub", "-file", crt, "-keystore", ts, "-storetype", "JKS");
    }
    char[] pw = "changeit".toCharArray();
    KeyStore k = KeyStore.getInstance("JKS");
    try (InputStream in = new FileInputStream(ks)) { k.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(k, pw);
    SSLContext c = SSLContext.getInstance("TLS");
    c.init(kmf.getKeyManagers(), null, null);
    return c;
  }

  private static void keytool(String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
    cmd.addAll(List.of(args));
    cmd.addAll(List.of("-storepass", "changeit"));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), UTF_8);
    if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
  }

  private static void handle(HttpExchange ex) throws IOException {
    Answer a;
    try {
      String path = ex.getRequestURI().getPath(), ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
      Map<String, String> p = form(ex.getRequestURI().getRawQuery(), null, new HashMap<>());
      Charset cs = ct.contains("charset=") ? Charset.forName(ct.substring(ct.indexOf("charset=") + 8).split(";")[0].replace("\"", "").trim()) : null;
      form(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1), cs, p);
      List<String> sids = new ArrayList<>();
      for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
        for (String c : h.split("[;,]")) if (c.trim().startsWith("SID=")) sids.add(c.trim().substring(4).replace("\"", ""));
      if (!ex.getRequestMethod().equals("POST") && !path.equals("/api/default/activate")) a = new Answer(200, HTML, "<html><body>ok</body></html>", null, null);
      else if (!(ex instanceof HttpsExchange) && ex.getRequestMethod().equals("POST")) a = new Answer(403, JSON, obj("status", "error", "message", "Please use HTTPS."), null, null);
      else synchronized (LOCK) {
        a = Gateway.route(path, p);
        if (a == null) a = Backend.route(path, p, sids);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      a = new Answer(500, JSON, obj("status", "error", "message", "Internal problem."), null, null);
    }
    byte[] b = a.body().getBytes(UTF_8);
    ex.getResponseHeaders().set("Content-Type", a.type());
    if (a.header() != null) ex.getResponseHeaders().add(a.header(), a.value());
    boolean none = b.length == 0 || ex.getRequestMethod().equals("HEAD");
    ex.sendResponseHeaders(a.code(), none ? -1 : b.length);
    if (!none) ex.getResponseBody().write(b);
    ex.close();
  }

  /** Form fields; without a declared charset UTF-8 is tried first, then ISO-8859-1 (the app's HttpClient default). */
  static Map<String, String> form(String raw, Charset cs, Map<String, String> into) {
    for (String part : raw == null ? new String[0] : raw.split("&")) {
      int e = part.indexOf('=');
      if (!part.isEmpty()) into.put(unescape(e < 0 ? part : part.substring(0, e), cs), e < 0 ? "" : unescape(part.substring(e + 1), cs));
    }
    return into;
  }

  private static String unescape(String s, Charset cs) {
    try {
      String u = URLDecoder.decode(s, cs == null ? UTF_8 : cs);
      return cs == null && u.indexOf('\uFFFD') >= 0 ? URLDecoder.decode(s, ISO_8859_1) : u;
    } catch (IllegalArgumentException e) { return s; }
  }

  static String escape(String s) { return URLEncoder.encode(s, UTF_8); }

  /** A JSON string literal. */
  static String q(String s) {
    StringBuilder b = new StringBuilder("\"");
    for (char c : (s == null ? "" : s).toCharArray())
      if (c == '"' || c == '\\') b.append('\\').append(c);
      else if (c == '\n') b.append("\\n");
      else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
      else b.append(c);
    return b.append('"').toString();
  }

  /** {"k1":"v1",...} with string values. */
  static String obj(String... kv) {
    StringJoiner j = new StringJoiner(",", "{", "}");
    for (int i = 0; i < kv.length; i += 2) j.add(q(kv[i]) + ":" + q(kv[i + 1]));
    return j.toString();
  }

  /** Reads a flat JSON array of flat objects; string values, and numbers/true/false as text, null as "". */
  static List<Map<String, String>> parseArray(String s) {
    int[] i = {0};
    List<Map<String, String>> out = new ArrayList<>();
    eat(s, i, '[');
    if (!skip(s, i, ']')) {
      do {
        Map<String, String> m = new LinkedHashMap<>();
        eat(s, i, '{');
        if (!skip(s, i, '}')) {
          do { String k = str(s, i); eat(s, i, ':'); m.put(k, val(s, i)); } while (skip(s, i, ','));
          eat(s, i, '}');
        }
        out.add(m);
      } while (skip(s, i, ','));
      eat(s, i, ']');
    }
    if (!s.substring(i[0]).isBlank()) throw new IllegalArgumentException("text after the array");
    return out;
  }

  private static boolean skip(String s, int[] i, char c) {
    while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
    if (i[0] < s.length() && s.charAt(i[0]) == c) { i[0]++; return true; }
    return false;
  }

  private static void eat(String s, int[] i, char c) { if (!skip(s, i, c)) throw new IllegalArgumentException("expected " + c + " at " + i[0]); }

  private static String str(String s, int[] i) {
    eat(s, i, '"');
    StringBuilder b = new StringBuilder();
    for (char c; (c = s.charAt(i[0]++)) != '"'; ) {
      if (c == '\\') {
        c = s.charAt(i[0]++);
        int k = "nrtbf".indexOf(c);
        if (k >= 0) c = "\n\r\t\b\f".charAt(k);
        else if (c == 'u') { c = (char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16); i[0] += 4; }
      }
      b.append(c);
    }
    return b.toString();
  }

  private static String val(String s, int[] i) {
    if (skip(s, i, '"')) { i[0]--; return str(s, i); }
    int st = i[0];
    while (i[0] < s.length() && ",}]".indexOf(s.charAt(i[0])) < 0) i[0]++;
    String t = s.substring(st, i[0]).trim();
    if (!t.matches("-?[0-9.eE+-]+|true|false|null")) throw new IllegalArgumentException("bad value at " + st);
    return t.equals("null") ? "" : t;
  }
}
