/*
 * Stand-in for the site's server (not to be had): the store area's shop transfers and shops wanted
 * (tenements): approved listings (audit 1) whose texts contain the keyword "key", latest refresh
 * first, 10 a page; data null when a page is empty. Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class StoreApi {
  private StoreApi() {}

  static void register() {
    Store.seed("seed-store.json");
    StandInServer.route("store/transfer", r -> list(r, "store_transfers", "title", "store_name", "address", "district_cn", "category_cn"));
    StandInServer.route("store/tenement", r -> list(r, "store_tenements", "title", "district_cn", "category_cn", "engagein_cn"));
  }

  private static Object list(Req r, String name, String... searched) {
    String key = r.get("key") == null ? "" : r.get("key").trim();
    List<JSONObject> rows = Store.list(name).stream()
        .filter(x -> x.getIntValue("audit") == 1)
        .filter(x -> key.isEmpty() || Arrays.stream(searched).anyMatch(f -> x.getString(f) != null && x.getString(f).contains(key)))
        .sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("refreshtime")).reversed())
        .collect(Collectors.toList());
    List<JSONObject> out = Store.page(rows, r.page());
    return Api.ok(out.isEmpty() ? null : out);//no data: the lists show their empty view
  }
}
