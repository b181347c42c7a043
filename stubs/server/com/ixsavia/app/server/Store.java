/*
 * Stand-in for the site's server (not to be had): the in-memory store. seed.json (classpath
 * resource next to this class) holds named collections, each a JSON array of row objects.
 * Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
  /** Seed files beside this class; areas add their own (rows of one collection are appended). */
  private static final List<String> SEEDS = new java.util.concurrent.CopyOnWriteArrayList<>(List.of("seed.json"));
  private static final Map<String, JSONArray> DATA = new ConcurrentHashMap<>();
  private static volatile boolean loaded;

  private Store() {}

  static void seed(String file) {
    SEEDS.add(file);
  }

  /** (Re)loads every collection from the seed files. */
  static synchronized void load() {
    DATA.clear();
    for (String file : SEEDS) {
      try (InputStream in = Store.class.getResourceAsStream(file)) {
        if (in == null) throw new IllegalStateException("missing resource " + file);
        JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        for (String name : seed.keySet()) {
          DATA.computeIfAbsent(name, n -> new JSONArray()).addAll(seed.getJSONArray(name));
        }
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
    }
    loaded = true;
  }

  static void ensureLoaded() {
    if (!loaded) {
      synchronized (Store.class) {
        if (!loaded) load();
      }
    }
  }

  /** The live rows of a collection (created empty when unknown). */
  @SuppressWarnings("unchecked")
  public static List<JSONObject> list(String name) {
    ensureLoaded();
    return (List<JSONObject>) (List<?>) DATA.computeIfAbsent(name, n -> new JSONArray());
  }

  /** First row whose field equals value (compared as text), else null. */
  public static synchronized JSONObject find(String name, String field, Object value) {
    for (JSONObject row : list(name)) if (same(row.get(field), value)) return row;
    return null;
  }

  /** Every row whose field equals value (compared as text), in store order. */
  static synchronized List<JSONObject> filter(String name, String field, Object value) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject row : list(name)) if (same(row.get(field), value)) out.add(row);
    return out;
  }

  /** Appends row with the next numeric id (max id + 1) and returns it. */
  static synchronized JSONObject insert(String name, JSONObject row) {
    int max = 0;
    for (JSONObject r : list(name)) max = Math.max(max, r.getIntValue("id"));
    row.put("id", max + 1);
    list(name).add(row);
    return row;
  }

  /** Removes every row whose field equals value; returns how many went. */
  static synchronized int remove(String name, String field, Object value) {
    List<JSONObject> rows = list(name);
    int before = rows.size();
    rows.removeIf(r -> same(r.get(field), value));
    return before - rows.size();
  }

  /** The single settings row (empty when the seed has none). */
  public static JSONObject settings() {
    List<JSONObject> s = list("settings");
    return s.isEmpty() ? new JSONObject() : s.get(0);
  }

  static <T> List<T> page(List<T> rows, int pageNo) {
    return page(rows, pageNo, 10);
  }

  /** Page pageNo (from 1) of size rows; a page beyond the end is empty. */
  static <T> List<T> page(List<T> rows, int pageNo, int size) {
    int from = (Math.max(pageNo, 1) - 1) * size;
    if (from >= rows.size()) return Collections.emptyList();
    return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
  }

  private static boolean same(Object a, Object b) {
    return a != null && b != null && Objects.equals(String.valueOf(a), String.valueOf(b));
  }
}
