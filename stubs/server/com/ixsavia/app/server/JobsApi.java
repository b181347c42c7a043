/*
 * Stand-in for the site's server (not to be had): the jobs area. Job lists (keyword, filters,
 * nearby, urgent, recommended, by job intention), favourites, applications, contact, likes,
 * banners, part-time / store / worker jobs, resume search, and the job, company,
 * resume and job-intention pages. Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class JobsApi {
  private static final String SITE = "https://app.jobsite.example/index.php?m=Appapinewtwo";
  /** Short-term job controllers and their collections. */
  private static final Map<String, String> SHORT = Map.of("parttime", "parttime", "store", "store_jobs", "gworker", "gworker");
  /** Filter params of job/index and the job fields they match. */
  private static final String[][] FILTERS = {{"trade", "trade"}, {"wage", "wage"}, {"settr", "settr"}, {"education", "education"},
      {"experience", "experience"}, {"scale", "scale"}, {"company_nature_id", "company_type"}, {"nature", "nature"}};

  private JobsApi() {}

  static void register() {
    Store.seed("seed-jobs.json");
    StandInServer.route("job/index", r -> page(jobs(r, null), r, position(r)));
    StandInServer.route("job/index_precise", JobsApi::precise);
    StandInServer.route("job/job_show", r -> jobPage(r, true));
    StandInServer.route("pubshow/job_show", r -> jobPage(r, false));
    StandInServer.route("job/com_show", JobsApi::companyPage);
    StandInServer.route("pubshow/com_show", JobsApi::companyPage);
    StandInServer.route("job/job_fav", r -> favourite(r, r.get("id"), false));
    StandInServer.route("personal/jobs_favorites", r -> favourite(r, r.get("jid"), true));
    StandInServer.route("job/job_check_fav", r -> Api.ok(isFavourite(r.member(), r.getInt("id", 0)) ? "1" : "0"));
    StandInServer.route("job/job_apply", JobsApi::apply);
    StandInServer.route("job/job_contact", JobsApi::contact);
    StandInServer.route("index/like", JobsApi::like);
    StandInServer.route("index/banner", r -> Api.ok(Store.list("banners").stream().sorted(Comparator.comparingInt(b -> b.getIntValue("sort")))
        .map(b -> Api.pick(b, "id", "title", "url", "img_url")).collect(Collectors.toList())));
    StandInServer.route("personal/personal_jobcate", JobsApi::intentions);
    StandInServer.route("personal/edit_resume_intent", JobsApi::intentionPage);
    for (String c : SHORT.keySet()) {
      StandInServer.route(c + "/index", r -> shortList(c, r));
      StandInServer.route(c + "/job_show", r -> shortPage(c, r));
      StandInServer.route(c + "/apply", r -> shortApply(c, r));
    }
    StandInServer.route("resume/index", r -> resumes(r, null));
    StandInServer.route("resume/index_precise", r -> {
      JSONObject job = Store.find("jobs", "id", r.get("id"));
      return resumes(r, job == null ? null : job.getString("category"));
    });
    StandInServer.route("resume/show", JobsApi::resumePage);
    StandInServer.route("pubshow/show", JobsApi::resumePage);
  }

  // ---- job lists ----

  /** {lat, lng} from the request, or null. */
  private static double[] position(Req r) {
    try {
      return new double[] {Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng"))};
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static double km(double[] at, JSONObject row) {
    double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(row.getDoubleValue("lat"));
    double dLa = la2 - la1, dLo = Math.toRadians(row.getDoubleValue("lng") - at[1]);
    double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
    return 12742 * Math.asin(Math.sqrt(h));
  }

  private static boolean has(JSONObject row, String text, String... fields) {
    for (String f : fields) if (row.getString(f) != null && row.getString(f).contains(text)) return true;
    return false;
  }

  private static Set<String> ids(String commaList) {
    Set<String> out = new LinkedHashSet<>();
    if (commaList != null) for (String s : commaList.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
    return out;
  }

  /** Open jobs matching key, urgent/recommended flags and filters; nearest first with a position, else latest. */
  private static List<JSONObject> jobs(Req r, Set<String> categories) {
    double[] at = position(r);
    String key = r.get("key") == null ? "" : r.get("key").trim();
    JSONObject range = Store.find("category", "id", r.get("range"));
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject j : Store.list("jobs")) {
      if (j.getIntValue("display") == 2 || (j.containsKey("audit") && j.getIntValue("audit") != 1)) continue;
      if (!key.isEmpty() && !has(j, key, "jobs_name", "companyname", "contents")) continue;
      if ("1".equals(r.get("emergency")) && j.getIntValue("emergency") != 1) continue;
      if ("1".equals(r.get("recommend")) && j.getIntValue("recommend") != 1) continue;
      if (categories != null && !categories.contains(j.getString("category"))) continue;
      boolean ok = true;
      for (String[] f : FILTERS) {
        String v = r.get(f[0]);
        if (v != null && !v.isEmpty() && !"0".equals(v) && !v.equals(j.getString(f[1]))) ok = false;
      }
      if (!ok || !ids(j.getString("tag")).containsAll(ids(r.get("jobtag")))) continue;
      if (range != null && at != null && km(at, j) > range.getDoubleValue("km")) continue;
      out.add(j);
    }
    out.sort(at != null ? Comparator.comparingDouble(j -> km(at, j))
        : Comparator.comparingLong((JSONObject j) -> j.getLongValue("refreshtime")).reversed());
    return out;
  }

  /** Page p of rows as the app reads them; data null when the page is empty (no data / end of list). */
  private static Object page(List<JSONObject> rows, Req r, double[] at) {
    JSONObject m = r.member();
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject j : Store.page(rows, r.page())) {
      JSONObject o = new JSONObject(true);
      o.putAll(j);
      o.put("jobs_url", SITE + "&c=Job&a=job_show&id=" + j.get("id"));
      o.put("refreshtime_cn", day(j.getString("refreshtime")));
      o.put("is_favor", isFavourite(m, j.getIntValue("id")) ? 1 : 0);
      if (at != null) o.put("map_range", String.format("%.1fkm", km(at, j)));
      out.add(o);
    }
    return Api.ok(out.isEmpty() ? null : out);
  }

  /** Recommended jobs: intention_jobs_id 0 = all of the account's job intentions, else that one. */
  private static Object precise(Req r) {
    String id = r.get("intention_jobs_id");
    Set<String> cats = ids(id);
    if ("0".equals(id)) {
      JSONObject resume = PersonalApi.resume(r.member());
      cats = ids(resume == null ? null : resume.getString("intention_jobs_id"));
    }
    return page(jobs(r, cats), r, position(r));
  }

  private static String day(String seconds) {
    try {
      return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
    } catch (RuntimeException e) {
      return "";
    }
  }

  // ---- favourites, applications, contact, likes ----

  private static boolean isFavourite(JSONObject m, int jobId) {
    if (m == null) return false;
    for (JSONObject f : Store.filter("favorites", "personal_uid", m.get("uid"))) if (f.getIntValue("jobs_id") == jobId) return true;
    return false;
  }

  /** Toggles the job in the account's favourites; state "1" favourited / "0" no longer. */
  private static Object favourite(Req r, String jobId, boolean withState) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    JSONObject job = Store.find("jobs", "id", jobId);
    if (job == null) return Api.fail("职位不存在");
    int uid = m.getIntValue("uid");
    if (isFavourite(m, job.getIntValue("id"))) {
      Store.list("favorites").removeIf(f -> f.getIntValue("personal_uid") == uid && f.getIntValue("jobs_id") == job.getIntValue("id"));
      return Api.ok("已取消收藏", withState ? "0" : null);
    }
    JSONObject f = new JSONObject(true);
    f.put("personal_uid", uid);
    f.put("jobs_id", job.getIntValue("id"));
    f.putAll(Api.pick(job, "jobs_name", "companyname", "company_id", "wage_cn"));
    f.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
    Store.insert("favorites", f);
    return Api.ok("收藏成功", withState ? "1" : null);
  }

  /**
   * Applies to a job (param id or pid): code 2 = no resume (then realname + mobile apply without
   * one), a code of the resume's completeness % when it is below 60, 1 = applied.
   */
  private static Object apply(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    if (m.getIntValue("utype") != 2) return Api.fail("只有求职者可以申请职位");
    JSONObject job = Store.find("jobs", "id", r.get("id") != null ? r.get("id") : r.get("pid"));
    if (job == null) return Api.fail("职位不存在");
    int uid = m.getIntValue("uid");
    for (JSONObject a : Store.filter("jobs_apply", "jobs_id", job.get("id"))) {
      if (a.getIntValue("personal_uid") == uid) return Api.fail("您已经申请过该职位了");
    }
    JSONObject resume = PersonalApi.resume(m);
    String name = r.get("realname"), mobile = r.get("mobile");
    JSONObject a = new JSONObject(true);
    if (resume == null) {
      if (name == null || name.trim().isEmpty() || mobile == null || mobile.isEmpty()) {
        JSONObject ask = Api.ok("您还没有简历，请创建简历或填写姓名和手机号", null);
        ask.put("code", 2);
        return ask;
      }
      if (!IndexApi.validMobile(mobile)) return Api.fail("手机号格式不正确");
      a.put("fullname", name.trim());
      a.put("mobile", mobile);
    } else {
      int percent = resume.getIntValue("complete_percent");
      if (percent < 60) {
        JSONObject low = Api.ok("简历完整度不足，请先完善简历", null);
        low.put("code", Math.max(3, percent));
        return low;
      }
      a.put("resume_id", resume.get("id"));
      a.put("resume_name", resume.get("title"));
      a.put("fullname", resume.get("fullname"));
    }
    a.put("personal_uid", uid);
    a.put("jobs_id", job.get("id"));
    a.put("jobs_name", job.get("jobs_name"));
    a.put("company_id", job.get("company_id"));
    a.put("company_uid", job.get("uid"));
    a.put("company_name", job.get("companyname"));
    a.put("companyname", job.get("companyname"));
    a.put("apply_addtime", String.valueOf(System.currentTimeMillis() / 1000));
    a.put("is_reply", 0);
    a.put("personal_look", "1");
    Store.insert("jobs_apply", a);
    job.put("applys", job.getIntValue("applys") + 1);
    return Api.ok("申请成功，请等待企业回复", null);
  }

  private static Object contact(Req r) {
    if (r.member() == null) return Api.fail("请先登录");
    JSONObject job = Store.find("jobs", "id", r.get("id"));
    if (job == null) return Api.fail("职位不存在");
    return job.getIntValue("show_contact") == 1 ? Api.ok(job.getString("telephone")) : Api.fail("联系方式不公开");
  }

  /** Like once per account: ptype 1 job, 2 part-time job, 3 store job, 4 resume; data = new count. */
  private static Object like(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    String type = r.get("ptype");
    String name = "1".equals(type) ? "jobs" : "2".equals(type) ? "parttime" : "3".equals(type) ? "store_jobs" : "4".equals(type) ? "resumes" : null;
    JSONObject row = name == null ? null : Store.find(name, "id", r.get("pid"));
    if (row == null) return Api.fail("信息不存在");
    for (JSONObject l : Store.filter("likes", "uid", m.get("uid"))) {
      if (type.equals(l.getString("ptype")) && row.getString("id").equals(l.getString("pid"))) return Api.fail("您已经赞过了");
    }
    JSONObject l = new JSONObject(true);
    l.put("uid", m.get("uid"));
    l.put("ptype", type);
    l.put("pid", row.get("id"));
    Store.insert("likes", l);
    row.put("like_num", row.getIntValue("like_num") + 1);
    return Api.ok("点赞成功", String.valueOf(row.getIntValue("like_num")));
  }

  // ---- categories and job intentions ----

  private static List<JSONObject> category(String alias) {
    return Store.filter("category", "alias", alias).stream().sorted(Comparator.comparingInt(c -> c.getIntValue("id")))
        .map(c -> Api.pick(c, "id", "name")).collect(Collectors.toList());
  }

  /** The account's job intentions [{intention_jobs, intention_jobs_id}]; data null without resume or intention. */
  private static Object intentions(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    JSONObject resume = PersonalApi.resume(m);
    List<JSONObject> out = new ArrayList<>();
    for (String id : ids(resume == null ? null : resume.getString("intention_jobs_id"))) {
      JSONObject c = Store.find("category", "id", id);
      JSONObject o = new JSONObject(true);
      o.put("intention_jobs", c == null ? id : c.getString("name"));
      o.put("intention_jobs_id", id);
      out.add(o);
    }
    return Api.ok(out.isEmpty() ? null : out);
  }

  /** Job-intention page: the resume's intentions; ?toggle=<category id> adds or removes one. */
  private static Object intentionPage(Req r) {
    JSONObject m = r.session(), resume = PersonalApi.resume(m);
    if (m == null) return new Api.Html("求职意向", "<p>请先登录</p>");
    if (resume == null) return new Api.Html("求职意向", "<p>您还没有简历</p><p><a href=\"" + SITE + "&c=personal&a=add_resume\">创建简历</a></p>");
    Set<String> mine = ids(resume.getString("intention_jobs_id"));
    String toggle = r.get("toggle");
    if (toggle != null && Store.find("category", "id", toggle) != null && !mine.remove(toggle)) mine.add(toggle);
    resume.put("intention_jobs_id", String.join(",", mine));
    resume.put("intention_jobs", mine.stream().map(id -> Store.find("category", "id", id).getString("name")).collect(Collectors.joining(",")));
    String account = "&username=" + enc(r.get("username")) + "&password=" + enc(r.get("password"));
    StringBuilder b = new StringBuilder("<h1>求职意向</h1><ul>");
    for (JSONObject c : category("QS_jobs")) {
      boolean on = mine.contains(c.getString("id"));
      b.append("<li>").append(Api.esc(c.getString("name"))).append(on ? "（已选）" : "").append(" <a href=\"").append(SITE)
          .append("&c=Personal&a=edit_resume_intent&toggle=").append(c.get("id")).append(account).append("\">").append(on ? "取消" : "选择").append("</a></li>");
    }
    return new Api.Html("求职意向", b + "</ul>");
  }

  // ---- short-term jobs: part-time, store, worker ----

  private static Object shortList(String c, Req r) {
    String key = r.get("key") == null ? "" : r.get("key").trim();
    List<JSONObject> rows = Store.list(SHORT.get(c)).stream().filter(j -> key.isEmpty() || has(j, key, "jobs_name", "contents", "address"))
        .sorted(Comparator.comparingLong((JSONObject j) -> j.getLongValue("refreshtime")).reversed()).collect(Collectors.toList());
    List<JSONObject> out = Store.page(rows, r.page());
    return Api.ok(out.isEmpty() ? null : out);
  }

  /** Sign-up for a short-term job: code 2 asks for the real name and mobile. */
  private static Object shortApply(String c, Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    JSONObject job = Store.find(SHORT.get(c), "id", r.get("pid"));
    if (job == null) return Api.fail("职位不存在");
    String name = r.get("realname"), mobile = r.get("mobile");
    if (name == null || name.trim().isEmpty() || mobile == null || mobile.isEmpty()) {
      JSONObject ask = Api.ok("请填写您的姓名和手机号", null);
      ask.put("code", 2);
      return ask;
    }
    if (!IndexApi.validMobile(mobile)) return Api.fail("手机号格式不正确");
    for (JSONObject a : Store.filter("short_apply", "pid", job.get("id"))) {
      if (c.equals(a.getString("ctype")) && (a.getIntValue("uid") == m.getIntValue("uid") || mobile.equals(a.getString("mobile")))) return Api.fail("您已经报过名了");
    }
    JSONObject a = new JSONObject(true);
    a.put("ctype", c);
    a.put("pid", job.get("id"));
    a.put("uid", m.get("uid"));
    a.put("realname", name.trim());
    a.put("mobile", mobile);
    a.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
    Store.insert("short_apply", a);
    return Api.ok("报名成功，请保持电话畅通", null);
  }

  // ---- pages ----

  private static String enc(String s) {
    return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  private static String link(String href, String text) {
    return "<p><a href=\"" + Api.esc(href) + "\">" + Api.esc(text) + "</a></p>";
  }

  private static String chat(Object uid, String name) {
    return link(SITE + "&c=Personal&a=message&uid=" + uid + "&title=" + enc(name), "在线沟通");
  }

  private static String rows(JSONObject row, String... labelAndField) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < labelAndField.length; i += 2) {
      String v = row.getString(labelAndField[i + 1]);
      if (v != null && !v.isEmpty()) b.append("<p>").append(labelAndField[i]).append("：").append(Api.esc(v)).append("</p>");
    }
    return b.toString();
  }

  /** Job page; with actions (dial, chat, edit resume) for a job seeker, without on the public page. */
  private static Object jobPage(Req r, boolean actions) {
    JSONObject j = Store.find("jobs", "id", r.get("id"));
    if (j == null) return new Api.Html("职位不存在", "<p>职位不存在</p>");
    StringBuilder b = new StringBuilder("<h1>" + Api.esc(j.getString("jobs_name")) + "</h1>");
    b.append(rows(j, "薪资", "wage_cn", "地区", "district_cn", "学历", "education_cn", "经验", "experience_cn", "职位描述", "contents"));
    b.append(link(SITE + "&c=Job&a=com_show&id=" + j.get("company_id"), j.getString("companyname")));
    JSONObject m = r.session();
    if (m != null && m.getIntValue("utype") == 2) PersonalApi.recordView(m.getIntValue("uid"), j.get("id"));
    if (actions && m != null && m.getIntValue("utype") == 2) {
      if (j.getIntValue("show_contact") == 1) b.append(link("tel:" + j.getString("telephone"), "电话联系"));
      b.append(chat(j.get("uid"), j.getString("companyname")));
      b.append(link(SITE + "&c=personal&a=edit_resume", "完善简历"));
    }
    return new Api.Html(j.getString("jobs_name"), b.toString());
  }

  private static Object companyPage(Req r) {
    List<JSONObject> jobs = Store.filter("jobs", "company_id", r.get("id"));
    JSONObject c = Store.find("companies", "id", r.get("id"));
    if (c == null && jobs.isEmpty()) return new Api.Html("企业不存在", "<p>企业不存在</p>");
    String name = (c != null ? c : jobs.get(0)).getString("companyname");
    StringBuilder b = new StringBuilder("<h1>" + Api.esc(name) + "</h1>");
    if (c != null) b.append(rows(c, "行业", "trade_cn", "性质", "nature_cn", "规模", "scale_cn", "地址", "address", "简介", "contents"));
    b.append("<h2>在招职位</h2>");
    for (JSONObject j : jobs) {
      if (j.getIntValue("display") != 2) b.append(link(SITE + "&c=Job&a=job_show&id=" + j.get("id"), j.getString("jobs_name") + " " + j.getString("wage_cn")));
    }
    return new Api.Html(name, b.toString());
  }

  private static Object shortPage(String c, Req r) {
    JSONObject j = Store.find(SHORT.get(c), "id", r.get("id"));
    if (j == null) return new Api.Html("职位不存在", "<p>职位不存在</p>");
    StringBuilder b = new StringBuilder("<h1>" + Api.esc(j.getString("jobs_name")) + "</h1>");
    b.append(rows(j, "门店", "store_name", "薪资", "wage_cn", "结算", "settlement_cn", "地区", "district_cn", "地址", "address", "要求", "demand",
        "福利", "welfare", "说明", "contents", "说明", "intro", "联系人", "contact"));
    b.append(link(SITE + "&c=" + c + "&a=apply&pid=" + j.get("id"), "我要报名"));
    b.append(link("tel:" + j.getString("mobile"), "电话联系"));
    b.append(chat(j.get("uid"), j.getString("contact")));
    return new Api.Html(j.getString("jobs_name"), b.toString());
  }

  // ---- resumes ----

  /** Audited resumes by key (name, intention, specialty) or by job category, less those blocking the company; latest first, paged. */
  private static Object resumes(Req r, String category) {
    String key = r.get("key") == null ? "" : r.get("key").trim();
    JSONObject viewer = r.member();
    String company = viewer == null || viewer.getIntValue("utype") != 1 ? null : viewer.getString("title");
    List<JSONObject> rows = Store.list("resumes").stream().filter(s -> !s.containsKey("audit") || s.getIntValue("audit") == 1)
        .filter(s -> !SettingsApi.blocks(s.getIntValue("uid"), company))
        .filter(s -> key.isEmpty() || has(s, key, "fullname", "intention_jobs", "specialty"))
        .filter(s -> category == null || ids(s.getString("intention_jobs_id")).contains(category))
        .sorted(Comparator.comparingLong((JSONObject s) -> s.getLongValue("refreshtime")).reversed()).collect(Collectors.toList());
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject s : Store.page(rows, r.page())) {
      JSONObject o = new JSONObject(true);
      o.putAll(s);
      o.remove("telephone");
      if (CompanyCentreApi.visible(r.member(), s)) o.put("show_contact", 1);
      o.putIfAbsent("tag_cn", new ArrayList<>());
      o.put("resume_url", SITE + "&c=Resume&a=show&id=" + s.get("id"));
      out.add(o);
    }
    return Api.ok(out.isEmpty() ? null : out);
  }

  private static Object resumePage(Req r) {
    JSONObject s = Store.find("resumes", "id", r.get("id"));
    if (s == null) return new Api.Html("简历不存在", "<p>简历不存在</p>");
    StringBuilder b = new StringBuilder("<h1>" + Api.esc(s.getString("fullname")) + "</h1>");
    b.append(rows(s, "性别", "sex_cn", "年龄", "age", "学历", "education_cn", "经验", "experience_cn", "求职意向", "intention_jobs",
        "期望薪资", "wage_cn", "目前状态", "current_cn", "特长", "specialty"));
    JSONObject m = r.session();
    if (m != null && m.getIntValue("utype") == 1) PersonalApi.recordResumeView(m.getIntValue("uid"), s.get("id"));
    if (m != null && m.getIntValue("uid") == s.getIntValue("uid") && "resume".equalsIgnoreCase(r.get("c"))) {
      b.append(link(SITE + "&c=personal&a=edit_resume", "编辑简历"));
    } else {
      b.append(CompanyCentreApi.contact(m, s));
    }
    return new Api.Html(s.getString("fullname") + "的简历", b.toString());
  }
}
