/*
 * Stand-in for the site's server (not to be had): the settings area: feedback, the account's
 * password and email, and the companies a job seeker blocks by keyword from finding the resume
 * (the mobile by SMS code is CompanyApi's, the feedback messages MessageApi's). Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.util.Objects;

public final class SettingsApi {
  /** The site's limit of blocked keywords per account. */
  static final int MAX_SHIELD = 10;

  private SettingsApi() {}

  static void register() {
    Store.seed("seed-settings.json");
    StandInServer.route("index/feedback", SettingsApi::feedback);
    StandInServer.route("members/save_password", SettingsApi::savePassword);
    StandInServer.route("members/bind_email", SettingsApi::bindEmail);
    StandInServer.route("members/unbind_email", SettingsApi::unbindEmail);
    StandInServer.route("personal/shield_company_list", SettingsApi::shieldList);
    StandInServer.route("personal/save_shield_company", SettingsApi::saveShield);
    StandInServer.route("personal/del_shield_company", SettingsApi::delShield);
  }

  /**
   * True when the job seeker resumeUid blocks companyName: one of their keywords occurs in it.
   * The resume search leaves such resumes out for that company.
   */
  public static boolean blocks(int resumeUid, String companyName) {
    if (companyName == null || companyName.isEmpty()) return false;
    for (JSONObject row : Store.filter("shield_companies", "uid", resumeUid)) {
      String k = row.getString("comkeyword");
      if (k != null && !k.isEmpty() && companyName.contains(k)) return true;
    }
    return false;
  }

  private static Object feedback(Req r) {
    String text = r.get("feedback");
    if (text == null || text.trim().isEmpty()) return Api.fail("请填写反馈内容");
    int type = r.getInt("infotype", 1);
    if (type < 1 || type > 4) return Api.fail("请选择意见类型");
    JSONObject m = r.member();
    JSONObject row = new JSONObject(true);
    row.put("uid", m == null ? 0 : m.getIntValue("uid"));
    row.put("infotype", type);
    row.put("tel", r.get("tel"));
    row.put("feedback", text.trim());
    row.put("addtime", System.currentTimeMillis() / 1000);
    Store.insert("feedback", row);
    return Api.ok("感谢您的反馈，我们会尽快处理", null);
  }

  /** The request carries no credentials (the app sends it with a StringCallback): the session's account. */
  private static Object savePassword(Req r) {
    JSONObject m = r.session();
    if (m == null) return Api.fail("请先登录");
    String pw = r.get("password");
    if (!Objects.equals(m.getString("password"), r.get("oldpassword"))) return Api.fail("原密码不正确");
    if (pw == null || pw.isEmpty()) return Api.fail("请输入新密码");
    if (pw.length() < 6) return Api.fail("密码长度不能少于6位");
    if (!pw.equals(r.get("password1"))) return Api.fail("两次输入的密码不一致");
    m.put("password", pw);
    return Api.ok("密码修改成功", IndexApi.memberOut(m));
  }

  /** Another account than m that holds field = value, else null. */
  private static JSONObject other(JSONObject m, String field, String value) {
    JSONObject o = Store.find("members", field, value);
    return o == null || o.getIntValue("uid") == m.getIntValue("uid") ? null : o;
  }

  private static Object bindEmail(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    String email = r.get("email") == null ? "" : r.get("email").trim();
    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return Api.fail("邮箱格式不正确");
    if (other(m, "email", email) != null) return Api.fail("该邮箱已被其他账号绑定");
    m.put("email", email);
    m.put("email_audit", 1);
    return Api.ok("邮箱绑定成功", null);
  }

  private static Object unbindEmail(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    String email = m.getString("email");
    if (email == null || email.isEmpty()) return Api.fail("当前账号未绑定邮箱");
    if (!email.equalsIgnoreCase(String.valueOf(r.get("email")).trim())) return Api.fail("邮箱与当前绑定的不一致");
    m.remove("email");
    m.put("email_audit", 0);
    return Api.ok("邮箱已解除绑定", null);
  }

  private static Object shieldList(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    return Api.ok(Store.filter("shield_companies", "uid", m.getIntValue("uid")).stream()
        .map(row -> Api.pick(row, "id", "comkeyword")).collect(java.util.stream.Collectors.toList()));
  }

  private static Object saveShield(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    String keyword = r.get("comkeyword") == null ? "" : r.get("comkeyword").trim();
    if (keyword.isEmpty()) return Api.fail("请输入企业关键词");
    synchronized (Store.class) {
      if (Store.filter("shield_companies", "uid", m.getIntValue("uid")).size() >= MAX_SHIELD) {
        return Api.fail("最多可屏蔽" + MAX_SHIELD + "条");
      }
      JSONObject row = new JSONObject(true);
      row.put("uid", m.getIntValue("uid"));
      row.put("comkeyword", keyword);
      Store.insert("shield_companies", row);
      return Api.ok("屏蔽成功", Api.pick(row, "id", "comkeyword"));
    }
  }

  private static Object delShield(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    JSONObject row = Store.find("shield_companies", "id", r.get("keyword_id"));
    if (row == null || row.getIntValue("uid") != m.getIntValue("uid")) return Api.fail("屏蔽记录不存在");
    Store.remove("shield_companies", "id", row.get("id"));
    return Api.ok("已取消屏蔽", null);
  }
}
