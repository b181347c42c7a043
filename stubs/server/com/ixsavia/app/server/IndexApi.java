/*
 * Stand-in for the site's server (not to be had): the index area (start-up, guide, SMS and
 * password login, role choice, password reset, version, logout) and the agreement page. Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Handles app start-up and account access: image lists for the start and guide screens, SMS codes,
 * SMS or password login, role choice, password reset, version info, logout and a sectioned
 * agreement page. Both login paths first run upgradeBlock, which applies only to the android
 * terminal: it refuses the login when android_disable is set or when the numeric version parameter
 * is below android_app_version, and attaches the app download fields. A valid mobile is 1 followed
 * by ten digits, and an SMS login with an unknown number creates a member with a random base-36
 * password and utype 1 or 2. A successful login records the time, starts the session, stores any
 * registration_id and returns memberOut, which replaces the password with its token and adds
 * to_perfect when the member is marked incomplete.
 */
final class IndexApi {
  private static final SecureRandom RANDOM = new SecureRandom();
  private static final String SITE = "https://app.jobsite.example/index.php?m=Appapinewtwo";

  private IndexApi() {}

  static void register() {
    StandInServer.route("index/startup", r -> Api.ok(images("startup", "img_url", "url", "is_out_url")));
    StandInServer.route("index/guide", r -> Api.ok(images("guide", "img_url")));
    StandInServer.route("index/send_sms", IndexApi::sendSms);
    StandInServer.route("index/send_forget_sms", IndexApi::sendForgetSms);
    StandInServer.route("index/auth_mobile_code", IndexApi::authMobileCode);
    StandInServer.route("index/login", IndexApi::login);
    StandInServer.route("index/login_username", IndexApi::login);
    StandInServer.route("index/select_utype", IndexApi::selectUtype);
    StandInServer.route("index/reset_password", IndexApi::resetPassword);
    StandInServer.route("index/update", r -> Api.ok(Api.pick(Store.settings(), "version", "down_url")));
    StandInServer.route("index/logout", IndexApi::logout);
    StandInServer.route("members/members_agreement_page", IndexApi::page);
  }

  /** Enabled rows of an image collection in "sort" order, public fields only. */
  private static List<JSONObject> images(String name, String... fields) {
    return Store.list(name).stream()
        .filter(row -> !Boolean.FALSE.equals(row.getBoolean("enabled")))
        .sorted(Comparator.comparingInt(row -> row.getIntValue("sort")))
        .map(row -> Api.pick(row, fields))
        .collect(Collectors.toList());
  }

  static boolean validMobile(String mobile) {
    return mobile != null && mobile.matches("1\\d{10}");
  }

  private static Object sendSms(Req r) {
    String mobile = r.get("mobile");
    if (!validMobile(mobile)) return Api.fail("手机号格式不正确");
    StandInServer.sendSms(mobile);
    return Api.ok("验证码已发送", null);
  }

  private static Object sendForgetSms(Req r) {
    String mobile = r.get("mobile");
    if (!validMobile(mobile)) return Api.fail("手机号格式不正确");
    if (Store.find("members", "mobile", mobile) == null) return Api.fail("该手机号未注册");
    StandInServer.sendSms(mobile);
    return Api.ok("验证码已发送", null);
  }

  /** SMS login; an unknown mobile gets a new account of the requested utype (1 company, else 2). */
  private static Object authMobileCode(Req r) {
    JSONObject blocked = upgradeBlock(r);
    if (blocked != null) return blocked;
    String mobile = r.get("mobile");
    if (!validMobile(mobile)) return Api.fail("手机号格式不正确");
    if (!StandInServer.takeSmsCode(mobile, r.get("mobile_code"))) return Api.fail("验证码错误");
    JSONObject m = Store.find("members", "mobile", mobile);
    if (m == null) {
      m = new JSONObject(true);
      m.put("username", mobile);
      m.put("mobile", mobile);
      m.put("password", Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36));
      m.put("utype", r.getInt("utype", 2) == 1 ? 1 : 2);
      m.put("mobile_audit", 1);
      m.put("reg_type", 1);
      m.put("title", "");
      Store.insert("members", m);
      m.put("uid", m.getIntValue("id"));
    }
    return loginOk(m, r, "登录成功");
  }

  /** login (password or pwd) and login_username (pwd): the password is plain or the token. */
  private static Object login(Req r) {
    JSONObject blocked = upgradeBlock(r);
    if (blocked != null) return blocked;
    String username = r.get("username");
    String pw = r.get("password") == null || r.get("password").isEmpty() ? r.get("pwd") : r.get("password");
    if (username == null || username.isEmpty() || pw == null || pw.isEmpty()) return Api.fail("用户名或密码不能为空!");
    JSONObject m = Req.account(username, pw);
    return m == null ? Api.fail("用户名或密码错误") : loginOk(m, r, "登录成功");
  }

  private static Object selectUtype(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    int utype = r.getInt("utype", 0);
    if (utype != 1 && utype != 2) return Api.fail("请选择正确的会员类型");
    m.put("utype", utype);
    return Api.ok("设置成功", memberOut(m));
  }

  private static Object resetPassword(Req r) {
    String mobile = r.get("mobile");
    String pw = r.get("password");
    if (!validMobile(mobile)) return Api.fail("手机号格式不正确");
    JSONObject m = Store.find("members", "mobile", mobile);
    if (m == null) return Api.fail("该手机号未注册");
    if (pw == null || pw.isEmpty()) return Api.fail("请输入新密码");
    if (pw.length() < 6) return Api.fail("密码长度不能少于6位");
    if (!pw.equals(r.get("password1"))) return Api.fail("两次输入的密码不一致");
    if (!StandInServer.takeSmsCode(mobile, r.get("mobile_code"))) return Api.fail("验证码错误");
    m.put("password", pw);
    JSONObject data = new JSONObject();
    data.put("password", Req.token(pw));
    return Api.ok("密码修改成功", data);
  }

  private static Object logout(Req r) {
    JSONObject m = r.member();
    if (m != null) m.remove("registration_id");
    Req.endSession(m);
    return Api.ok("退出成功", null);
  }

  /** An HTML page from the "pages" collection (row name = the action), with a section index. */
  private static Object page(Req r) {
    JSONObject p = Store.find("pages", "name", r.get("a"));
    if (p == null) return new Api.Html("页面不存在", "<p>页面不存在</p>");
    String site = Store.settings().getString("site_name");
    JSONArray sections = p.getJSONArray("sections");
    StringBuilder index = new StringBuilder("<ul>");
    StringBuilder text = new StringBuilder();
    for (int i = 0; sections != null && i < sections.size(); i++) {
      JSONObject s = sections.getJSONObject(i);
      index.append("<li><a href=\"#s").append(i + 1).append("\">").append(Api.esc(s.getString("title"))).append("</a></li>");
      text.append("<h2 id=\"s").append(i + 1).append("\">").append(Api.esc(s.getString("title"))).append("</h2><p>")
          .append(Api.esc(s.getString("text").replace("{site}", site))).append("</p>");
    }
    String home = "<p><a href=\"https://" + Api.esc(r.host()) + "/\">" + Api.esc(site) + "</a></p>";
    return new Api.Html(p.getString("title"), "<h1>" + Api.esc(p.getString("title")) + "</h1>" + index + "</ul>" + text + home);
  }

  /** Forced upgrade for android: settings.android_disable, or a param version below the current one. */
  static JSONObject upgradeBlock(Req r) {
    if (!"android".equals(r.get("terminal"))) return null;
    JSONObject s = Store.settings();
    boolean old = false;
    try {
      old = r.get("version") != null
          && Double.parseDouble(r.get("version")) < Double.parseDouble(s.getString("android_app_version"));
    } catch (RuntimeException ignored) {
      // not a number: not judged old
    }
    return s.getBooleanValue("android_disable") || old ? withAppFields(Api.fail("旧版停用,请先升级!")) : null;
  }

  static JSONObject withAppFields(JSONObject envelope) {
    JSONObject s = Store.settings();
    envelope.put("android_app_size", s.getString("android_app_size"));
    envelope.put("android_app_version", s.getString("android_app_version"));
    envelope.put("android_app_downurl", s.getString("down_url"));
    return envelope;
  }

  private static JSONObject loginOk(JSONObject m, Req r, String msg) {
    long now = System.currentTimeMillis();
    m.put("last_login_time", (int) (now / 1000));
    Req.startSession(m);
    m.put("last_login_time_cn", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)));
    if (r.get("registration_id") != null && !r.get("registration_id").isEmpty()) {
      m.put("registration_id", r.get("registration_id"));
    }
    return withAppFields(Api.ok(msg, memberOut(m)));
  }

  /** The member as the app reads it (MembersModel names): password as token, to_perfect when incomplete. */
  static JSONObject memberOut(JSONObject m) {
    JSONObject o = new JSONObject(true);
    o.putAll(m);
    o.remove("incomplete");
    int uid = m.getIntValue("uid");
    o.put("password", Req.token(m.getString("password")));
    if (o.getString("avatar") == null || o.getString("avatar").isEmpty()) {
      o.put("avatar", "http://app.jobsite.example/img/avatar_" + uid + ".png");
    }
    o.putIfAbsent("rong_token", "rt_" + Req.token("rong:" + uid + ":" + m.getString("username")).substring(0, 24));
    if (m.getBooleanValue("incomplete")) {
      o.put("to_perfect", SITE + (m.getIntValue("utype") == 1 ? "&c=company&a=com_info" : "&c=personal&a=add_resume"));
    }
    o.put("android_app_size", Store.settings().getString("android_app_size"));
    return o;
  }
}
