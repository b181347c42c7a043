/*
 * Stand-in for the site's server (not to be had): one request's parameters (query plus urlencoded
 * form body, body wins) and the account they log in as. Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
  /** The uid whose session the site keeps: the account that logged in last, until it logs out; 0 none. */
  private static volatile int sessionUid;

  final Map<String, String> params;
  private final String host;

  Req(HttpExchange ex) throws IOException {
    params = new LinkedHashMap<>();
    parse(ex.getRequestURI().getRawQuery(), params);
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    try (InputStream in = ex.getRequestBody()) {
      String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) parse(body, params);
    }
    host = ex.getRequestHeaders().getFirst("Host");
  }

  /** For tests calling a handler directly. */
  Req(Map<String, String> params, String host) {
    this.params = new LinkedHashMap<>(params);
    this.host = host;
  }

  private static void parse(String raw, Map<String, String> into) {
    if (raw == null || raw.isEmpty()) return;
    for (String pair : raw.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq);
      String v = eq < 0 ? "" : pair.substring(eq + 1);
      into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
  }

  String get(String name) {
    return params.get(name);
  }

  int getInt(String name, int def) {
    try {
      return Integer.parseInt(params.get(name).trim());
    } catch (RuntimeException e) {
      return def;
    }
  }

  /** Host header without the port, e.g. app.jobsite.example. */
  String host() {
    if (host == null) return "127.0.0.1";
    int colon = host.lastIndexOf(':');
    return colon > 0 && !host.endsWith("]") ? host.substring(0, colon) : host;
  }

  /** Page number, param p, default 1. */
  int page() {
    return Math.max(1, getInt("p", 1));
  }

  /** The account logged in by params username + password (plain or token), else null. */
  JSONObject member() {
    return account(get("username"), get("password"));
  }

  /**
   * The request's account, else the session's. Pages, the forms posted from them and the app's
   * StringCallback requests carry no account on most hosts: they rely on the site's session cookie,
   * which cannot cross the placeholder hosts the app names.
   */
  JSONObject session() {
    JSONObject m = member();
    return m != null || sessionUid == 0 ? m : Store.find("members", "uid", sessionUid);
  }

  /** Starts the session of m (a login), or ends every session (null). */
  static void startSession(JSONObject m) {
    sessionUid = m == null ? 0 : m.getIntValue("uid");
  }

  /** Ends m's session (a logout). */
  static void endSession(JSONObject m) {
    if (m != null && m.getIntValue("uid") == sessionUid) sessionUid = 0;
  }

  static JSONObject account(String username, String password) {
    if (username == null || username.isEmpty() || password == null || password.isEmpty()) return null;
    JSONObject m = Store.find("members", "username", username);
    if (m == null) return null;
    String plain = m.getString("password");
    return plain != null && (password.equals(plain) || password.equalsIgnoreCase(token(plain))) ? m : null;
  }

  /** The password token the app keeps: hex md5 of the plain password. */
  static String token(String plain) {
    try {
      byte[] d = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
      return String.format("%032x", new BigInteger(1, d));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
