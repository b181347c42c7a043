/*
 * Stand-in for the site's server (not to be had): the message area (system messages, consultations,
 * IM message log and user info) over the store (seed-message.json). Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class MessageApi {
  private static final String SITE = "https://app.jobsite.example/index.php?m=Appapinewtwo";

  private MessageApi() {}

  static void register() {
    Store.seed("seed-message.json");
    StandInServer.route("index/pms_count", MessageApi::pmsCount);
    StandInServer.route("index/pms_list", MessageApi::pmsList);
    StandInServer.route("index/pms_show", MessageApi::pmsShow);
    StandInServer.route("company/pms_consult", r -> consultList(r, 1));
    StandInServer.route("personal/msg_feedback", r -> consultList(r, 2));
    StandInServer.route("company/pms_consult_show", r -> consultShow(r, 1));
    StandInServer.route("personal/pms_consult_show", r -> consultShow(r, 2));
    StandInServer.route("im/add_message", MessageApi::addMessage);
    StandInServer.route("im/get_user_info", MessageApi::userInfo);
  }

  /** The account's system messages, newest first. */
  private static List<JSONObject> pms(JSONObject m) {
    return Store.filter("pms", "msgtouid", m.getIntValue("uid")).stream()
        .sorted(Comparator.comparingLong((JSONObject p) -> p.getLongValue("dateline")).reversed())
        .collect(Collectors.toList());
  }

  private static Object pmsCount(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    List<JSONObject> rows = pms(m);
    JSONObject data = new JSONObject(true);
    data.put("noread", rows.stream().filter(p -> "1".equals(p.getString("is_new"))).count());
    data.put("message", rows.isEmpty() ? "暂无系统消息" : rows.get(0).getString("message"));
    return Api.ok(data);
  }

  private static Object pmsList(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    return Api.ok(Store.page(pms(m), r.page()));
  }

  /** One message as a page; reading it marks it read. */
  private static Object pmsShow(Req r) {
    JSONObject m = r.session();
    JSONObject p = m == null ? null : Store.find("pms", "pmid", r.get("id"));
    if (p == null || p.getIntValue("msgtouid") != m.getIntValue("uid")) return new Api.Html("系统消息", "<p>消息不存在</p>");
    p.put("is_new", "0");
    return new Api.Html("系统消息", "<h3>" + Api.esc(p.getString("msgfrom")) + "</h3><p>" + Api.esc(p.getString("message"))
        + "</p><p>" + date(p.getLongValue("dateline")) + "</p>");
  }

  /** Consultations received (company, utype 1) or sent (job seeker), newest first, as {list: {id: row}}; param page. */
  private static Object consultList(Req r, int utype) {
    JSONObject m = r.session();
    if (m == null || m.getIntValue("utype") != utype) return Api.fail("请先登录");
    List<JSONObject> rows = Store.filter("consults", utype == 1 ? "to_uid" : "from_uid", m.getIntValue("uid")).stream()
        .sorted(Comparator.comparingLong((JSONObject c) -> c.getLongValue("addtime")).reversed())
        .collect(Collectors.toList());
    JSONObject list = new JSONObject(true);
    for (JSONObject c : Store.page(rows, Math.max(1, r.getInt("page", 1)))) {
      JSONObject other = Store.find("members", "uid", c.get(utype == 1 ? "from_uid" : "to_uid"));
      JSONObject o = Api.pick(c, "id", "addtime", "message");
      o.put("to_name", other == null ? "" : other.getString("title"));
      o.put("to_avatars", avatar(other));
      list.put(c.getString("id"), o);
    }
    JSONObject data = new JSONObject(true);
    if (!list.isEmpty()) data.put("list", list);
    return Api.ok(data);
  }

  /** One consultation of the account as a page, with a link to chat with the other side. */
  private static Object consultShow(Req r, int utype) {
    JSONObject m = r.session();
    JSONObject c = m == null ? null : Store.find("consults", "id", r.get("id"));
    if (c == null || c.getIntValue(utype == 1 ? "to_uid" : "from_uid") != m.getIntValue("uid")) {
      return new Api.Html("咨询", "<p>咨询不存在</p>");
    }
    int other = c.getIntValue(utype == 1 ? "from_uid" : "to_uid");
    String reply = c.getString("reply");
    return new Api.Html("咨询", "<p>" + Api.esc(c.getString("message")) + "</p><p>" + date(c.getLongValue("addtime")) + "</p><p>"
        + (reply == null ? "暂未回复" : "回复：" + Api.esc(reply)) + "</p><a href=\"" + SITE + "&c=im&a=message&uid=" + other + "\">在线沟通</a>");
  }

  private static Object addMessage(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    if (!String.valueOf(m.getIntValue("uid")).equals(r.get("formuid"))) return Api.fail("发送者不符");
    if (Store.find("members", "uid", r.get("touid")) == null) return Api.fail("接收者不存在");
    JSONObject row = new JSONObject(true);
    row.put("formuid", m.getIntValue("uid"));
    row.put("touid", r.getInt("touid", 0));
    row.put("message", r.get("message"));
    row.put("addtime", System.currentTimeMillis() / 1000);
    Store.insert("im_messages", row);
    return Api.ok("发送成功", null);
  }

  private static Object userInfo(Req r) {
    JSONObject u = Store.find("members", "uid", r.get("uid"));
    if (u == null) return Api.fail("用户不存在");
    JSONObject data = new JSONObject(true);
    data.put("uid", u.getIntValue("uid"));
    data.put("nickname", u.getString("nickname") != null ? u.getString("nickname") : u.getString("username"));
    data.put("avatars", avatar(u));
    return Api.ok(data);
  }

  private static String avatar(JSONObject u) {
    if (u == null) return "";
    String a = u.getString("avatar");
    return a != null && !a.isEmpty() ? a : "http://app.jobsite.example/img/avatar_" + u.getIntValue("uid") + ".png";
  }

  private static String date(long seconds) {
    return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(seconds * 1000));
  }
}
