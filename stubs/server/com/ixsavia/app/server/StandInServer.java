/*
 * Stand-in for the site's server (not to be had): a small working replacement that answers the
 * app's API from an in-memory store (Store, loaded from seed.json). Own code, test source root only.
 * Areas register handlers in ROUTES under "c/a" in lower case (see IndexApi.register()), or static
 * pages under their path ("/mobile/service/index.html").
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
  /** Handlers keyed "c/a" in lower case (the m parameter is ignored). */
  static final Map<String, Api.Handler> ROUTES = new ConcurrentHashMap<>();
  private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
  private static final Set<String> FAIL_NEXT = ConcurrentHashMap.newKeySet();
  private static final SecureRandom RANDOM = new SecureRandom();
  private static boolean started;

  static {
    IndexApi.register();
    NewsApi.register();
    JobfairApi.register();
    CompanyApi.register();
    PersonalApi.register();
    MessageApi.register();
    StoreApi.register();
    JobsApi.register();
    SettingsApi.register();
    CompanyCentreApi.register();
  }

  private StandInServer() {}

  static void route(String controllerAction, Api.Handler handler) {
    ROUTES.put(controllerAction.toLowerCase(Locale.ROOT), handler);
  }

  public static synchronized void start() throws Exception {
    if (started) return;
    Store.ensureLoaded();
    InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
    try {
      HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
      http.createContext("/", StandInServer::handle);
      http.setExecutor(Executors.newCachedThreadPool(StandInServer::daemon));
      http.start();

      KeyStore ks = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(System.getProperty("test.tls.keystore"))) {
        ks.load(in, "changeit".toCharArray());
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, "changeit".toCharArray());
      SSLContext ssl = SSLContext.getInstance("TLS");
      ssl.init(kmf.getKeyManagers(), null, null);
      HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
      https.setHttpsConfigurator(new HttpsConfigurator(ssl));
      https.createContext("/", StandInServer::handle);
      https.setExecutor(Executors.newCachedThreadPool(StandInServer::daemon));
      https.start();
    } catch (BindException alreadyServedByAnotherClassLoader) {
      // Robolectric loaded this class again in another class loader of this JVM, whose copy
      // serves the ports; that copy has its own store and SMS codes.
    }
    started = true;
  }

  /** Standalone: java -cp <classes>:fastjson.jar -Dtest.tls.keystore=... com.ixsavia.app.server.StandInServer [ms] */
  public static void main(String[] args) throws Exception {
    start();
    System.out.println("stand-in server up on 127.0.0.1:80 and :443");
    Thread.sleep(args.length > 0 ? Long.parseLong(args[0]) : Long.MAX_VALUE);
  }

  /** Reloads the store from the seed and forgets every SMS code and session. */
  public static void reset() {
    Store.load();
    Req.startSession(null);
    SMS_CODES.clear();
    FAIL_NEXT.clear();
  }

  /** For the tests: the next request to controllerAction (c/a, or a page's path) fails with a server error. */
  public static void failNext(String controllerAction) {
    FAIL_NEXT.add(controllerAction.toLowerCase(Locale.ROOT));
  }

  /** Stand-in for the SMS gateway: makes a 6-digit code, keeps it and prints it. */
  static String sendSms(String mobile) {
    String code = String.format("%06d", RANDOM.nextInt(1_000_000));
    SMS_CODES.put(mobile, code);
    System.out.println("SMS to " + mobile + ": " + code);
    return code;
  }

  /** True (and the code is used up) when code is the one last sent to mobile. */
  static boolean takeSmsCode(String mobile, String code) {
    return mobile != null && code != null && SMS_CODES.remove(mobile, code.trim());
  }

  public static String lastSmsCode(String mobile) {
    return SMS_CODES.get(mobile);
  }

  private static Thread daemon(Runnable r) {
    Thread t = new Thread(r, "stand-in-server");
    t.setDaemon(true);
    return t;
  }

  private static void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path == null) path = "";
      String lower = path.toLowerCase(Locale.ROOT);
      if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
        send(ex, 200, "image/png", Api.png(path));
        return;
      }
      Object out;
      int status = 200;
      boolean page = ROUTES.containsKey(lower);//static pages are routed by their path
      if (!page && !path.isEmpty() && !path.equals("/") && !lower.equals("/index.php")) {
        status = 404;
        out = Api.fail("页面不存在: " + path);
      } else {
        Req r = new Req(ex);
        String key = page ? lower : (r.get("c") + "/" + r.get("a")).toLowerCase(Locale.ROOT);
        Api.Handler h = ROUTES.get(key);
        if (h == null) {
          status = 404;
          out = Api.fail("接口不存在: " + key);
        } else if (FAIL_NEXT.remove(key)) {
          status = 500;
          out = Api.fail("服务器错误: " + key);
        } else {
          try {
            out = h.handle(r);
          } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Api.fail("服务器错误: " + e);
          }
        }
      }
      if (out instanceof Api.Html) {
        send(ex, status, "text/html; charset=utf-8", ((Api.Html) out).render().getBytes(StandardCharsets.UTF_8));
      } else {
        send(ex, status, "application/json; charset=utf-8", JSON.toJSONBytes(out));
      }
    } finally {
      ex.close();
    }
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
    ex.sendResponseHeaders(status, head ? -1 : body.length);
    if (!head) {
      try (OutputStream os = ex.getResponseBody()) {
        os.write(body);
      }
    }
  }
}
