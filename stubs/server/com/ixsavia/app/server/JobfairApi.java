/*
 * Stand-in for the site's server (not to be had): job fairs. The fair list and fair pages, the
 * member's fair sign-ups (reserved = every sign-up, selected = sign-ups with audit 1) and their
 * entry QR codes, and the talent-service pages of the cms site. Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

final class JobfairApi {
  private static final String SHOW = "/index.php?m=Appapinewtwo&c=Jobfair&a=show&id=";
  private static final String CMS = "http://cms.jobsite.example/mobile/service/";

  private JobfairApi() {}

  static void register() {
    Store.seed("seed-jobfair.json");
    StandInServer.route("jobfair/index", JobfairApi::index);
    StandInServer.route("jobfair/show", JobfairApi::show);
    for (int utype = 1; utype <= 2; utype++) {
      String c = utype == 1 ? "company/" : "personal/";
      int u = utype;
      StandInServer.route(c + "seniorjobfair_list", r -> list(r, u, false));
      StandInServer.route(c + (u == 1 ? "seniorjobfair_enact" : "personal_jobfair_signup_list"), r -> list(r, u, true));
      StandInServer.route(c + (u == 1 ? "seniorjobfair_signup_show" : "personal_jobfair_signup_show"), r -> code(r, u));
      StandInServer.route(c + (u == 1 ? "company" : "personal") + "_jobfair_signup_erweima", r -> codes(r, u));
    }
    StandInServer.route("/mobile/service/index.html", JobfairApi::talentIndex);
    StandInServer.route("/mobile/service/hdxxlist.html", JobfairApi::activities);
  }

  /** The logged-in account when it has the role the endpoint serves, else null. */
  private static JSONObject member(Req r, int utype) {
    JSONObject m = r.member();
    return m != null && m.getIntValue("utype") == utype ? m : null;
  }

  /** The member's sign-ups, newest first; only the selected ones (audit 1) when asked. */
  private static List<JSONObject> signups(JSONObject m, boolean selected) {
    return Store.list("jobfair_signups").stream()
        .filter(s -> s.getIntValue("uid") == m.getIntValue("uid") && (!selected || s.getIntValue("audit") == 1))
        .sorted(Comparator.comparingInt((JSONObject s) -> s.getIntValue("id")).reversed())
        .collect(Collectors.toList());
  }

  /** A sign-up as the app reads it (MyJobfair): the fair's id under jobfair_id. */
  private static JSONObject row(JSONObject s) {
    JSONObject f = Store.find("jobfairs", "id", s.get("jobfair_id"));
    JSONObject o = new JSONObject(true);
    o.put("jobfair_id", String.valueOf(f.get("id")));
    o.put("title", f.getString("title"));
    o.put("jobfair_title", f.getString("title"));
    o.put("address", f.getString("address"));
    o.put("holddate_start", f.getString("holddate_start"));
    o.put("holddate_end", f.getString("holddate_end"));
    o.put("addtime", s.getString("addtime"));
    return o;
  }

  private static JSONObject data(List<JSONObject> rows, int total, int page) {
    JSONObject d = new JSONObject(true);
    d.put("count", String.valueOf(total));
    d.put("page", String.valueOf(page));
    d.put("list", rows);
    return d;
  }

  /** Reserved or selected fairs, filtered by keys (title), 10 a page. */
  private static Object list(Req r, int utype, boolean selected) {
    JSONObject m = member(r, utype);
    if (m == null) return Api.fail("请先登录");
    String keys = r.get("keys") == null ? "" : r.get("keys").trim();
    List<JSONObject> rows = signups(m, selected).stream().map(JobfairApi::row)
        .filter(o -> o.getString("title").contains(keys)).collect(Collectors.toList());
    return Api.ok(data(Store.page(rows, r.page()), rows.size(), r.page()));
  }

  private static String erweima(JSONObject s) {
    return "http://app.jobsite.example/img/erweima_" + s.get("jobfair_id") + "_" + s.get("uid") + ".png";
  }

  /** The entry QR code of the member's selected sign-up for fair jobfair_id. */
  private static Object code(Req r, int utype) {
    JSONObject m = member(r, utype);
    if (m == null) return Api.fail("请先登录");
    for (JSONObject s : signups(m, false)) {
      if (String.valueOf(s.get("jobfair_id")).equals(r.get("jobfair_id"))) {
        if (s.getIntValue("audit") != 1) return Api.fail("报名尚未入选，暂无入场码");
        JSONObject o = new JSONObject();
        o.put("sign_erweima", erweima(s));
        return Api.ok(o);
      }
    }
    return Api.fail("未报名该招聘会");
  }

  /** Entry code cards of every selected sign-up. */
  private static Object codes(Req r, int utype) {
    JSONObject m = member(r, utype);
    if (m == null) return Api.fail("请先登录");
    List<JSONObject> rows = new ArrayList<>();
    for (JSONObject s : signups(m, true)) {
      JSONObject o = row(s);
      o.put("holddate", time(o.getString("holddate_start")) + "-" + time(o.getString("holddate_end")));
      o.put("sign_erweima", erweima(s));
      rows.add(o);
    }
    return Api.ok(data(rows, rows.size(), 1));
  }

  private static String time(String seconds) {
    SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm");
    f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    return f.format(new Date(Long.parseLong(seconds) * 1000));
  }

  private static String fairLine(JSONObject f, String host, boolean mine) {
    return "<li><a href=\"https://" + Api.esc(host) + SHOW + f.get("id") + "\">" + Api.esc(f.getString("title")) + "</a> "
        + time(f.getString("holddate_start")) + " " + Api.esc(f.getString("address")) + (mine ? " （已预约）" : "") + "</li>";
  }

  /** Every fair by date, marking those the account (the request's, else the session's) signed up for. */
  private static Object index(Req r) {
    JSONObject m = r.session();
    List<Object> mine = m == null ? List.of() : signups(m, false).stream().map(s -> String.valueOf(s.get("jobfair_id"))).collect(Collectors.toList());
    StringBuilder b = new StringBuilder("<h1>招聘会</h1><p>")
        .append(m == null ? "登录后可预约招聘会" : "您好，" + Api.esc(m.getString("title"))).append("</p><ul>");
    Store.list("jobfairs").stream().sorted(Comparator.comparing((JSONObject f) -> f.getString("holddate_start")))
        .forEach(f -> b.append(fairLine(f, r.host(), mine.contains(String.valueOf(f.get("id"))))));
    return new Api.Html("招聘会", b.append("</ul>").toString());
  }

  private static Object show(Req r) {
    JSONObject f = Store.find("jobfairs", "id", r.get("id"));
    if (f == null) return new Api.Html("招聘会不存在", "<p>招聘会不存在</p>");
    long n = Store.list("jobfair_signups").stream().filter(s -> String.valueOf(s.get("jobfair_id")).equals(String.valueOf(f.get("id")))).count();
    return new Api.Html(f.getString("title"), "<h1>" + Api.esc(f.getString("title")) + "</h1><p>时间："
        + time(f.getString("holddate_start")) + "-" + time(f.getString("holddate_end")) + "</p><p>地点：" + Api.esc(f.getString("address"))
        + "</p><p>" + Api.esc(f.getString("intro")) + "</p><p>已报名：" + n + "</p><p><a href=\"https://" + Api.esc(r.host())
        + "/index.php?m=Appapinewtwo&c=jobfair&a=index\">全部招聘会</a></p>");
  }

  /** The talent-service home: its sections from the pages row and a link to the activity list. */
  private static Object talentIndex(Req r) {
    JSONObject p = Store.find("pages", "name", "talent_service");
    StringBuilder b = new StringBuilder("<h1>" + Api.esc(p.getString("title")) + "</h1>");
    for (int i = 0; i < p.getJSONArray("sections").size(); i++) {
      JSONObject s = p.getJSONArray("sections").getJSONObject(i);
      b.append("<h2>").append(Api.esc(s.getString("title"))).append("</h2><p>").append(Api.esc(s.getString("text"))).append("</p>");
    }
    b.append("<p><a href=\"").append(CMS).append("hdxxlist.html\">活动信息</a></p>");
    return new Api.Html(p.getString("title"), b.toString());
  }

  /** 活动信息: the senior (high-level talent) fairs, each linking to its fair page. */
  private static Object activities(Req r) {
    StringBuilder b = new StringBuilder("<h1>活动信息</h1><ul>");
    Store.list("jobfairs").stream().filter(f -> f.getIntValue("senior") == 1)
        .sorted(Comparator.comparing((JSONObject f) -> f.getString("holddate_start")))
        .forEach(f -> b.append(fairLine(f, "app.jobportal.example", false)));
    return new Api.Html("活动信息", b.append("</ul>").toString());
  }
}
