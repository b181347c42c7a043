/*
 * Stand-in for the site's server (not to be had): the news area (the bulletin list, the news lists
 * by type_id, newest first, 10 a page) and a plain page per article. Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

final class NewsApi {
  private static final String SHOW = "https://app.jobsite.example/index.php?m=Appapinewtwo&c=news&a=show&id=";

  private NewsApi() {}

  static void register() {
    Store.seed("seed-news.json");
    StandInServer.route("news/news_list", r -> list(r, 0));
    StandInServer.route("news/index", r -> list(r, 1));
    StandInServer.route("news/show", NewsApi::show);
  }

  /** Page p of the news of type_id (defType when absent; 0 = every type), newest first. */
  private static Object list(Req r, int defType) {
    int type = r.getInt("type_id", defType);
    List<JSONObject> rows = Store.list("news").stream()
        .filter(n -> type == 0 || n.getIntValue("type_id") == type)
        .sorted(Comparator.comparingLong((JSONObject n) -> n.getLongValue("addtime")).reversed()
            .thenComparing(n -> -n.getIntValue("id")))
        .collect(Collectors.toList());
    return Api.ok(Store.page(rows, r.page()).stream().map(NewsApi::out).collect(Collectors.toList()));
  }

  private static JSONObject out(JSONObject n) {
    JSONObject o = Api.pick(n, "id", "type_id", "title", "author");
    o.put("addtime", n.getString("addtime"));
    o.put("click", n.getString("click"));
    o.put("url", SHOW + n.getIntValue("id"));
    return o;
  }

  /** The article page; each view counts one click. */
  private static Object show(Req r) {
    JSONObject n = Store.find("news", "id", r.get("id"));
    if (n == null) return new Api.Html("文章不存在", "<p>文章不存在</p>");
    synchronized (Store.class) {
      n.put("click", n.getIntValue("click") + 1);
    }
    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(n.getLongValue("addtime") * 1000));
    return new Api.Html(n.getString("title"), "<h1>" + Api.esc(n.getString("title")) + "</h1><p>"
        + Api.esc(n.getString("author")) + " " + date + " 浏览 " + n.getIntValue("click") + "</p><p>"
        + Api.esc(n.getString("content")) + "</p>");
  }
}
