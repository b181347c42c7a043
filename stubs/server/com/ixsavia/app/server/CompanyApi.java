/*
 * Stand-in for the site's server (not to be had): the company's own area (job management, received
 * applications, interview invitations, downloaded and favourite resumes, the filter categories,
 * the mobile number change) and the add/edit job forms, which store what is posted. Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Registers handlers for a company's job and candidate endpoints against the in-memory Store.
 * Every JSON route passes through withCompany, which requires a logged-in member of utype 1, and
 * the job routes also pass through withJob, which accepts only a job whose uid matches that
 * member. Job listings filter by display state (1 open, 2 closed) and a name substring, sort by
 * refreshtime with the newest first, and add a status label and a count of applications with
 * is_reply 0. The application, interview, download and favourite lists all come from joined, which
 * copies each of the company's rows, exposes its id as did, merges picked resume fields and sorts
 * by the relation's time field before paging; delete later finds rows by that did. The add and
 * edit job pages build an HTML form from JOB_FIELDS and store posted values while holding the
 * Store class lock, and a new job starts open with audit 1 and timestamps in epoch seconds.
 */
final class CompanyApi {
  private static final String[] APPLY_REPLY = {"未查看", "合适", "不合适", "待定", "无法联系"};
  private static final String[] DOWN_REPLY = {"未处理", "已联系", "待联系", "不合适"};
  /** The job form's fields: what the app's job lists and pages show, and the category resumes are matched by. */
  private static final String[][] JOB_FIELDS = {{"jobs_name", "职位名称"}, {"category", "职位类别"}, {"nature_cn", "工作性质"},
      {"wage_cn", "薪资"}, {"district_cn", "工作地区"}, {"experience_cn", "经验"}, {"education_cn", "学历"}, {"contents", "职位描述"}};

  private CompanyApi() {}

  static void register() {
    Store.seed("seed-company.json");
    StandInServer.route("company/jobs", r -> withCompany(r, m -> jobs(m, r)));
    StandInServer.route("company/jobs_close", r -> setDisplay(r, 2, "职位已关闭"));
    StandInServer.route("company/jobs_display", r -> setDisplay(r, 1, "职位已恢复招聘"));
    StandInServer.route("company/jobs_del", r -> withJob(r, (m, j) -> {
      Store.remove("jobs", "id", j.get("id"));
      return Api.ok("删除成功", null);
    }));
    StandInServer.route("company/jobs_refresh_confirm", r -> withOpenJob(r, (m, j) -> Api.ok("职位「" + j.getString("jobs_name")
        + "」上次刷新于" + time(j.getString("refreshtime")) + "，刷新后将排在职位列表前面，确定要刷新吗？", null)));
    StandInServer.route("company/jobs_refresh", r -> withOpenJob(r, (m, j) -> {
      j.put("refreshtime", now());
      return Api.ok("刷新成功", null);
    }));
    StandInServer.route("company/refresh_jobs_all", r -> withCompany(r, m -> {
      List<JSONObject> open = companyJobs(m).stream().filter(j -> j.getIntValue("display") == 1).collect(Collectors.toList());
      if (open.isEmpty()) return Api.fail("没有可刷新的职位");
      open.forEach(j -> j.put("refreshtime", now()));
      return Api.ok("成功刷新" + open.size() + "个职位", null);
    }));
    StandInServer.route("company/jobs_apply_new", r -> withCompany(r, m -> applications(m, r)));
    StandInServer.route("company/jobs_apply_del", r -> delete(r, "jobs_apply"));
    StandInServer.route("company/jobs_interview", r -> withCompany(r, m -> Api.ok(Store.page(joined(m, "interviews", "interview_addtime", (row, res) -> {
      row.put("jobs_name", jobName(row));
      row.putAll(Api.pick(res, "fullname", "sex_cn", "age", "experience_cn", "education_cn", "intention_jobs"));
    }), r.page()))));
    StandInServer.route("company/jobs_interview_del", r -> delete(r, "interviews"));
    StandInServer.route("company/resume_down", r -> withCompany(r, m -> Api.ok(Store.page(joined(m, "resume_down", "down_addtime", (row, res) -> {
      row.put("is_reply_cn", DOWN_REPLY[Math.min(row.getIntValue("is_reply"), DOWN_REPLY.length - 1)]);
      row.putAll(Api.pick(res, "fullname", "sex_cn", "age", "experience_cn", "education_cn", "intention_jobs"));
    }), r.page()))));
    StandInServer.route("company/resume_favorites", r -> withCompany(r, m -> Api.ok(Store.page(joined(m, "resume_favorites", "favorites_addtime",
        (row, res) -> row.putAll(Api.pick(res, "fullname", "sex_cn", "age", "experience_cn", "education_cn", "intention_jobs"))), r.page()))));
    StandInServer.route("company/resume_favorites_del", r -> delete(r, "resume_favorites"));
    StandInServer.route("company/add_jobs", r -> jobForm(r, "发布职位", null));
    StandInServer.route("company/edit_jobs", r -> jobForm(r, "编辑职位", r.get("id")));
    StandInServer.route("category/getcategory", CompanyApi::category);
    StandInServer.route("members/send_mobile_code", CompanyApi::sendMobileCode);
    StandInServer.route("members/verify_mobile_code", CompanyApi::verifyMobileCode);
  }

  interface CompanyHandler {
    Object handle(JSONObject member) throws Exception;
  }

  interface JobHandler {
    Object handle(JSONObject member, JSONObject job) throws Exception;
  }

  interface Join {
    void fill(JSONObject row, JSONObject resume);
  }

  /** Runs h for a logged-in company (utype 1); the company centre's endpoints use it too. */
  static Object withCompany(Req r, CompanyHandler h) throws Exception {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    if (m.getIntValue("utype") != 1) return Api.fail("请使用企业账号登录");
    return h.handle(m);
  }

  private static Object withJob(Req r, JobHandler h) throws Exception {
    return withCompany(r, m -> {
      JSONObject j = Store.find("jobs", "id", r.get("id"));
      return j == null || j.getIntValue("uid") != m.getIntValue("uid") ? Api.fail("职位不存在") : h.handle(m, j);
    });
  }

  private static Object withOpenJob(Req r, JobHandler h) throws Exception {
    return withJob(r, (m, j) -> j.getIntValue("display") == 2 ? Api.fail("职位已关闭，请先恢复招聘再刷新") : h.handle(m, j));
  }

  private static Object setDisplay(Req r, int display, String msg) throws Exception {
    return withJob(r, (m, j) -> {
      j.put("display", display);
      return Api.ok(msg, null);
    });
  }

  private static List<JSONObject> companyJobs(JSONObject m) {
    return Store.filter("jobs", "uid", m.get("uid"));
  }

  /** type 0 all, 1 open (display 1), 2 closed (display 2); keys in the job name; newest refresh first. */
  private static Object jobs(JSONObject m, Req r) {
    int type = r.getInt("type", 0);
    String keys = r.get("keys") == null ? "" : r.get("keys").trim();
    List<JSONObject> rows = companyJobs(m).stream()
        .filter(j -> type == 0 || j.getIntValue("display") == type)
        .filter(j -> j.getString("jobs_name").contains(keys))
        .sorted(Comparator.comparingLong((JSONObject j) -> j.getLongValue("refreshtime")).reversed())
        .map(CompanyApi::jobOut)
        .collect(Collectors.toList());
    return Api.ok(Store.page(rows, r.page()));
  }

  private static JSONObject jobOut(JSONObject j) {
    JSONObject o = new JSONObject(true);
    o.putAll(j);
    int audit = j.getIntValue("audit");
    o.put("_audit", audit);
    o.put("status_cn", j.getIntValue("display") == 2 ? "已关闭" : audit == 2 ? "审核中" : audit == 3 ? "审核未通过" : "招聘中");
    o.put("applys", Store.filter("jobs_apply", "jobs_id", j.get("id")).stream().filter(a -> a.getIntValue("is_reply") == 0).count());
    return o;
  }

  /** Applications to the company's jobs: jobs_id (0 all), wage, education, experience (resume codes). */
  private static Object applications(JSONObject m, Req r) {
    int jobsId = r.getInt("jobs_id", 0);
    List<JSONObject> rows = joined(m, "jobs_apply", "apply_addtime", (row, res) -> {
      row.put("jobs_name", jobName(row));
      row.put("is_reply_cn", APPLY_REPLY[Math.min(row.getIntValue("is_reply"), APPLY_REPLY.length - 1)]);
      row.put("resume_name", res.getString("title"));
      row.putAll(Api.pick(res, "fullname", "sex_cn", "age", "experience_cn", "education_cn", "wage", "education", "experience"));
    }).stream()
        .filter(a -> jobsId == 0 || a.getIntValue("jobs_id") == jobsId)
        .filter(a -> matches(a, r, "wage") && matches(a, r, "education") && matches(a, r, "experience"))
        .collect(Collectors.toList());
    Map<String, String> jobsList = new LinkedHashMap<>();
    for (JSONObject j : companyJobs(m)) jobsList.put(j.getString("id"), j.getString("jobs_name"));
    JSONObject data = new JSONObject(true);
    data.put("list", Store.page(rows, r.page()));
    data.put("count", String.valueOf(rows.size()));
    data.put("page", String.valueOf(r.page()));
    data.put("jobs_list", jobsList);
    return Api.ok(data);
  }

  private static boolean matches(JSONObject row, Req r, String field) {
    String want = r.get(field);
    return want == null || want.isEmpty() || want.equals(row.getString(field));
  }

  /** The company's rows of a relation joined with their resume, newest (by timeField) first. */
  private static List<JSONObject> joined(JSONObject m, String name, String timeField, Join join) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject row : Store.filter(name, "company_uid", m.get("uid"))) {
      JSONObject o = new JSONObject(true);
      o.putAll(row);
      o.put("did", row.get("id"));
      JSONObject res = Store.find("resumes", "id", row.get("resume_id"));
      join.fill(o, res == null ? new JSONObject() : res);
      out.add(o);
    }
    out.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(timeField)).reversed());
    return out;
  }

  private static String jobName(JSONObject row) {
    JSONObject j = Store.find("jobs", "id", row.get("jobs_id"));
    return j == null ? "职位已删除" : j.getString("jobs_name");
  }

  /** Deletes the company's row did of a relation. */
  private static Object delete(Req r, String name) throws Exception {
    return withCompany(r, m -> {
      JSONObject row = Store.find(name, "id", r.get("did"));
      if (row == null || row.getIntValue("company_uid") != m.getIntValue("uid")) return Api.fail("记录不存在");
      Store.remove(name, "id", row.get("id"));
      return Api.ok("删除成功", null);
    });
  }

  /** alias: comma-separated category groups, each answered as [{id, name}]. */
  private static Object category(Req r) {
    JSONObject data = new JSONObject(true);
    String alias = r.get("alias") == null ? "" : r.get("alias");
    for (String a : Arrays.asList(alias.split(","))) {
      if (a.trim().isEmpty()) continue;
      data.put(a.trim(), Store.filter("category", "alias", a.trim()).stream()
          .sorted(Comparator.comparingInt(c -> c.getIntValue("id")))
          .map(c -> Api.pick(c, "id", "name")).collect(Collectors.toList()));
    }
    return Api.ok(data);
  }

  private static Object sendMobileCode(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    String error = mobileError(m, r.get("mobile"));
    if (error != null) return Api.fail(error);
    StandInServer.sendSms(r.get("mobile"));
    return Api.ok("验证码已发送", null);
  }

  private static Object verifyMobileCode(Req r) {
    JSONObject m = r.member();
    if (m == null) return Api.fail("请先登录");
    String mobile = r.get("mobile");
    String error = mobileError(m, mobile);
    if (error != null) return Api.fail(error);
    if (!StandInServer.takeSmsCode(mobile, r.get("mobile_code"))) return Api.fail("验证码错误");
    m.put("mobile", mobile);
    m.put("mobile_audit", 1);
    return Api.ok("手机号修改成功", IndexApi.memberOut(m));
  }

  private static String mobileError(JSONObject m, String mobile) {
    if (!IndexApi.validMobile(mobile)) return "手机号格式不正确";
    JSONObject owner = Store.find("members", "mobile", mobile);
    if (owner == m) return "新手机号不能与当前手机号相同";
    return owner != null ? "该手机号已被其他账号绑定" : null;
  }

  /**
   * The add (id null) or edit form of the session's company; posting it (jobs_name given) stores a
   * new open job of the company or updates its own job id from the submitted fields.
   */
  private static Api.Html jobForm(Req r, String title, String id) {
    JSONObject m = r.session();
    if (m == null || m.getIntValue("utype") != 1) return new Api.Html(title, "<p>请先使用企业账号登录</p>");
    JSONObject j = id == null ? new JSONObject(true) : Store.find("jobs", "id", id);
    if (j == null || id != null && j.getIntValue("uid") != m.getIntValue("uid")) return new Api.Html("职位不存在", "<p>职位不存在</p>");
    String msg = "";
    if (r.get("jobs_name") != null) {
      if (r.get("jobs_name").trim().isEmpty()) {
        msg = "请填写职位名称";
      } else {
        synchronized (Store.class) {
          for (String[] f : JOB_FIELDS) if (r.get(f[0]) != null) j.put(f[0], r.get(f[0]).trim());
          if (id == null) {
            JSONObject c = CompanyCentreApi.company(m);
            j.put("uid", m.get("uid"));
            j.put("company_id", c == null ? 0 : c.get("id"));
            j.put("companyname", c == null ? m.getString("title") : c.getString("companyname"));
            j.put("display", 1);
            j.put("audit", 1);
            j.put("views", 0);
            j.put("addtime", now());
            j.put("refreshtime", now());
            Store.insert("jobs", j);
          }
        }
        msg = id == null ? "职位发布成功" : "职位修改成功";
        if (id == null) j = new JSONObject();
      }
    }
    StringBuilder b = new StringBuilder("<h1>").append(title).append("</h1><p>").append(msg).append("</p><form method=\"post\">");
    for (String[] f : JOB_FIELDS) {
      b.append("<p><label>").append(f[1]);
      if (f[0].equals("category")) {
        b.append(" <select name=\"category\">");
        for (JSONObject c : Store.filter("category", "alias", "QS_jobs")) {
          b.append("<option value=\"").append(c.get("id")).append(c.getString("id").equals(j.getString("category")) ? "\" selected>" : "\">")
              .append(Api.esc(c.getString("name"))).append("</option>");
        }
        b.append("</select></label></p>");
      } else {
        b.append(" <input name=\"").append(f[0]).append("\" value=\"").append(Api.esc(j.getString(f[0]))).append("\"></label></p>");
      }
    }
    return new Api.Html(title, b.append("<button type=\"submit\">保存</button></form>").toString());
  }

  private static String now() {
    return String.valueOf(System.currentTimeMillis() / 1000);
  }

  private static String time(String seconds) {
    try {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
    } catch (RuntimeException e) {
      return "未刷新";
    }
  }
}
