/*
 * Stand-in for the site's server (not to be had): the company's home and centre: its jobs for the
 * resume picker, resume download (spends from the plan, makes the contact visible), the resume
 * page's contact part, the centre's data (profile, verification, plan, consultant), the post-a-job check and the
 * company's pages (info, verification, showcase, plans, micro page). Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Serves the company centre: its open jobs for a picker, the centre summary, a check before
 * posting a job and resume downloads, all behind CompanyApi.withCompany, plus HTML pages for the
 * profile, verification, showcase images, plans and a public company page. Resume routes go
 * through withResume, which refuses a resume whose owner blocks the company's name, taken from the
 * companies row's companyname or, when there is no row, from the member's title. A download spends
 * one from the members_setmeal download_resume count only when the company has no resume_down row
 * for that resume yet, and visible and contact later check that row before showing the telephone.
 * Posting a job needs the four contact fields filled, a plan that has not expired (an endtime of
 * "0" never expires) and fewer open jobs than jobs_meanwhile. The HTML pages require a session
 * member of utype 1 and render what the given PageMaker returns.
 */
final class CompanyCentreApi {
  private static final String SITE = "https://app.jobsite.example/index.php?m=Appapinewtwo";
  private static final String[] AUDIT = {"未验证", "已验证", "验证中", "验证未通过"};
  private static final String[][] INFO = {{"companyname", "企业名称"}, {"short_name", "简称"}, {"contact", "联系人"},
      {"telephone", "联系电话"}, {"address", "地址"}, {"contents", "企业简介"}};

  private CompanyCentreApi() {}

  static void register() {
    Store.seed("seed-companycentre.json");
    StandInServer.route("company/company_jobcate", r -> CompanyApi.withCompany(r, m -> {
      List<JSONObject> jobs = Store.filter("jobs", "uid", m.get("uid")).stream().filter(j -> j.getIntValue("display") == 1)
          .sorted(Comparator.comparingLong((JSONObject j) -> j.getLongValue("refreshtime")).reversed())
          .map(j -> {
            JSONObject o = Api.pick(j, "id");
            o.put("job_name", j.getString("jobs_name"));
            return o;
          }).collect(Collectors.toList());
      return Api.ok(jobs.isEmpty() ? null : jobs);
    }));
    StandInServer.route("company/index", r -> CompanyApi.withCompany(r, CompanyCentreApi::centre));
    StandInServer.route("company/check_jobs", r -> CompanyApi.withCompany(r, m -> {
      JSONObject c = company(m);
      for (String f : new String[] {"companyname", "contact", "telephone", "address"}) {
        if (c == null || c.getString(f) == null || c.getString(f).trim().isEmpty()) return Api.fail("请先完善企业资料再发布职位");
      }
      JSONObject plan = plan(m);
      long open = Store.filter("jobs", "uid", m.get("uid")).stream().filter(j -> j.getIntValue("display") == 1).count();
      if (plan == null || expired(plan)) return Api.fail("您的套餐已到期，请续费后再发布职位");
      if (open >= plan.getIntValue("jobs_meanwhile")) return Api.fail("您的套餐最多同时发布" + plan.getIntValue("jobs_meanwhile") + "个职位，请先关闭部分职位或升级套餐");
      return Api.ok("可以发布职位", null);
    }));
    StandInServer.route("resume/check_down_resume", r -> withResume(r, (m, s) -> visible(m, s) ? Api.ok("可以联系该求职者", null) : Api.fail("请先下载该简历")));
    StandInServer.route("resume/down_resume_confirm", r -> withResume(r, (m, s) -> {
      if (downloaded(m, s)) return Api.ok("您已下载过该简历，再次下载不扣除简历下载数", null);
      String refused = planError(m);
      return refused != null ? Api.fail(refused)
          : Api.ok("下载该简历将扣除1次简历下载数（当前剩余" + plan(m).getIntValue("download_resume") + "次），确定下载吗？", null);
    }));
    StandInServer.route("resume/down_resume", r -> withResume(r, (m, s) -> {
      if (downloaded(m, s)) return Api.ok("您已下载过该简历，联系方式可见", null);
      String refused = planError(m);
      if (refused != null) return Api.fail(refused);
      JSONObject plan = plan(m), row = new JSONObject(true);
      synchronized (Store.class) {
        plan.put("download_resume", plan.getIntValue("download_resume") - 1);
      }
      row.put("resume_id", s.get("id"));
      row.put("resume_uid", s.get("uid"));
      row.put("company_uid", m.get("uid"));
      row.put("down_addtime", String.valueOf(System.currentTimeMillis() / 1000));
      row.put("is_reply", 0);
      Store.insert("resume_down", row);
      return Api.ok("下载成功，剩余简历下载数" + plan.getIntValue("download_resume") + "次", null);
    }));
    StandInServer.route("company/com_info", r -> page(r, "企业资料", CompanyCentreApi::infoPage));
    StandInServer.route("company/com_auth", r -> page(r, "企业认证", CompanyCentreApi::authPage));
    StandInServer.route("company/com_img", r -> page(r, "企业风采", CompanyCentreApi::imgPage));
    StandInServer.route("company/service", r -> page(r, "会员服务", CompanyCentreApi::servicePage));
    StandInServer.route("wzp/com", r -> {
      JSONObject c = Store.find("companies", "id", r.get("id"));
      if (c == null) return new Api.Html("企业不存在", "<p>企业不存在</p>");
      StringBuilder b = new StringBuilder("<h1>").append(Api.esc(c.getString("companyname"))).append("</h1><p>")
          .append(Api.esc(c.getString("contents"))).append("</p><h2>在招职位</h2><ul>");
      for (JSONObject j : Store.filter("jobs", "uid", c.get("uid"))) {
        if (j.getIntValue("display") == 1) b.append("<li>").append(Api.esc(j.getString("jobs_name"))).append(" ").append(Api.esc(j.getString("wage_cn"))).append("</li>");
      }
      return new Api.Html(c.getString("companyname") + "微招聘", b.append("</ul>").toString());
    });
  }

  interface ResumeHandler {
    Object handle(JSONObject member, JSONObject resume) throws Exception;
  }

  interface PageMaker {
    String make(JSONObject member, JSONObject company, Req r);
  }

  /** The company and resume id; a job seeker who blocks the company keeps the resume from it. */
  private static Object withResume(Req r, ResumeHandler h) throws Exception {
    return CompanyApi.withCompany(r, m -> {
      JSONObject s = Store.find("resumes", "id", r.get("id"));
      if (s == null) return Api.fail("简历不存在");
      return blocked(m, s) ? Api.fail("该求职者已屏蔽贵公司，无法获取其简历") : h.handle(m, s);
    });
  }

  static JSONObject company(JSONObject m) {
    return Store.find("companies", "uid", m.get("uid"));
  }

  private static JSONObject plan(JSONObject m) {
    return Store.find("members_setmeal", "uid", m.get("uid"));
  }

  private static boolean expired(JSONObject plan) {
    String end = plan.getString("endtime");
    return !"0".equals(end) && plan.getLongValue("endtime") < System.currentTimeMillis() / 1000;
  }

  private static String planError(JSONObject m) {
    JSONObject plan = plan(m);
    if (plan == null || expired(plan)) return "您的套餐已到期，请续费后再下载简历";
    return plan.getIntValue("download_resume") <= 0 ? "您的套餐简历下载数已用完，请升级套餐" : null;
  }

  private static boolean blocked(JSONObject m, JSONObject s) {
    JSONObject c = company(m);
    return SettingsApi.blocks(s.getIntValue("uid"), c == null ? m.getString("title") : c.getString("companyname"));
  }

  private static boolean downloaded(JSONObject m, JSONObject s) {
    return Store.filter("resume_down", "company_uid", m.get("uid")).stream().anyMatch(d -> d.getIntValue("resume_id") == s.getIntValue("id"));
  }

  /** Whether member sees the resume's contact: its owner, or a company that downloaded it. */
  static boolean visible(JSONObject m, JSONObject s) {
    if (m == null) return false;
    if (m.getIntValue("uid") == s.getIntValue("uid")) return true;
    return m.getIntValue("utype") == 1 && !blocked(m, s) && downloaded(m, s);
  }

  private static Object centre(JSONObject m) {
    JSONObject data = new JSONObject(true), c = company(m);
    data.put("company_profile", c);
    data.put("setmeal", plan(m));
    data.put("consultant", c == null ? null : Store.find("consultants", "id", c.get("consultant")));
    data.put("email", m.getString("email"));
    data.put("points", m.getIntValue("points"));
    data.put("is_apply", c == null ? 0 : 1);
    return Api.ok(data);
  }

  /** The resume page's contact part for a company: blocked, or dial and chat once downloaded, else hidden. */
  static String contact(JSONObject m, JSONObject s) {
    if (m == null || m.getIntValue("utype") != 1) return "";
    if (blocked(m, s)) return "<p>该求职者已屏蔽贵公司</p>";
    if (!visible(m, s)) return "<p>联系方式：下载简历后可见</p>";
    return "<p>联系电话：<a href=\"tel:" + Api.esc(s.getString("telephone")) + "\">" + Api.esc(s.getString("telephone")) + "</a></p><p><a href=\""
        + SITE + "&c=im&a=message&uid=" + s.get("uid") + "&title=" + java.net.URLEncoder.encode(s.getString("fullname"), java.nio.charset.StandardCharsets.UTF_8)
        + "\">打招呼</a></p>";
  }

  private static Object page(Req r, String title, PageMaker maker) {
    JSONObject m = r.session();
    if (m == null || m.getIntValue("utype") != 1) return new Api.Html(title, "<p>请先使用企业账号登录</p>");
    return new Api.Html(title, "<h1>" + title + "</h1>" + maker.make(m, company(m), r));
  }

  /** Company info: the form; submitted fields are saved (a new company row when there is none). */
  private static String infoPage(JSONObject m, JSONObject c, Req r) {
    String saved = "";
    if (r.get("companyname") != null) {
      if (c == null) {
        c = new JSONObject(true);
        c.put("uid", m.get("uid"));
        c.put("audit_cer", 0);
        Store.insert("companies", c);
      }
      for (String[] f : INFO) if (r.get(f[0]) != null) c.put(f[0], r.get(f[0]).trim());
      saved = "<p>保存成功</p>";
    }
    StringBuilder b = new StringBuilder(saved).append("<form method=\"post\">");
    for (String[] f : INFO) {
      b.append("<p><label>").append(f[1]).append(" <input name=\"").append(f[0]).append("\" value=\"")
          .append(Api.esc(c == null ? "" : c.getString(f[0]))).append("\"></label></p>");
    }
    return b.append("<button type=\"submit\">保存</button></form>").toString();
  }

  /** Verification: the state; a submitted licence number puts it under review (验证中). */
  private static String authPage(JSONObject m, JSONObject c, Req r) {
    if (c == null) return "<p>请先完善企业资料</p>";
    String license = r.get("license");
    if (license != null && !license.trim().isEmpty() && c.getIntValue("audit_cer") != 1) {
      c.put("license", license.trim());
      c.put("audit_cer", 2);
    }
    int state = c.getIntValue("audit_cer");
    String b = "<p>认证状态：" + AUDIT[state >= 0 && state < AUDIT.length ? state : 0] + "</p>";
    return state == 1 || state == 2 ? b
        : b + "<form method=\"post\"><p><label>营业执照注册号 <input name=\"license\"></label></p><button type=\"submit\">提交认证</button></form>";
  }

  /** Showcase: the company's images; add=<image url> adds one, del=<id> removes one of them. */
  private static String imgPage(JSONObject m, JSONObject c, Req r) {
    if (r.get("add") != null && !r.get("add").trim().isEmpty()) {
      JSONObject img = new JSONObject(true);
      img.put("uid", m.get("uid"));
      img.put("img_url", r.get("add").trim());
      Store.insert("company_img", img);
    }
    if (r.get("del") != null) {
      Store.list("company_img").removeIf(i -> i.getIntValue("uid") == m.getIntValue("uid") && r.get("del").equals(i.getString("id")));
    }
    StringBuilder b = new StringBuilder("<ul>");
    for (JSONObject i : Store.filter("company_img", "uid", m.get("uid"))) {
      b.append("<li><img src=\"").append(Api.esc(i.getString("img_url"))).append("\"> <a href=\"?m=Appapinewtwo&c=Company&a=com_img&del=")
          .append(i.get("id")).append("\">删除</a></li>");
    }
    return b.append("</ul><form method=\"post\"><input name=\"add\"><button type=\"submit\">上传图片</button></form>").toString();
  }

  /** Plans: the company's plan with its quotas and expiry, and the plans on offer. */
  private static String servicePage(JSONObject m, JSONObject c, Req r) {
    JSONObject p = plan(m);
    StringBuilder b = new StringBuilder();
    if (p == null) {
      b.append("<p>您还没有开通套餐</p>");
    } else {
      String end = "0".equals(p.getString("endtime")) ? "永久有效"
          : new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(p.getLongValue("endtime") * 1000)) + (expired(p) ? " 已到期" : " 到期");
      b.append("<p>当前套餐：").append(Api.esc(p.getString("setmeal_name"))).append("（").append(end).append("）</p><p>剩余简历下载数：")
          .append(p.getIntValue("download_resume")).append("/").append(p.getIntValue("download_resume_max")).append("</p><p>同时发布职位数：")
          .append(p.getIntValue("jobs_meanwhile")).append("</p>");
    }
    b.append("<h2>套餐</h2><ul>");
    for (JSONObject s : Store.list("setmeals")) {
      b.append("<li>").append(Api.esc(s.getString("setmeal_name"))).append(" ").append(s.getIntValue("expense")).append("元/")
          .append(s.getIntValue("days")).append("天，简历下载").append(s.getIntValue("download_resume")).append("次</li>");
    }
    return b.append("</ul>").toString();
  }
}
