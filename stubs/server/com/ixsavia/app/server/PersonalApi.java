/*
 * Stand-in for the site's server (not to be had): the job seeker's centre. The resume summary,
 * refreshing it, the create/edit resume pages (saving computes the completeness), and the seeker's
 * lists, newest first, 10 a page: applications (jobs_apply), companies that viewed the resume
 * (resume_views), favourite jobs (favorites), interview invitations (interviews) and browsing
 * history (view_jobs), each with its delete. recordView / recordResumeView are the rules the job
 * page and the company's resume page apply (JobsApi). Own code.
 */
package com.ixsavia.app.server;

import com.alibaba.fastjson.JSONObject;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class PersonalApi {
  /** The resume fields the edit page offers; saving stores the share of them filled as complete_percent. */
  private static final String[] FIELDS = {"fullname", "sex_cn", "age", "telephone", "email", "education_cn",
      "experience_cn", "wage_cn", "intention_jobs", "photo_img_url"};
  private static final String[] LABELS = {"姓名", "性别", "年龄", "电话", "邮箱", "学历", "工作经验", "期望薪资", "意向职位", "照片地址"};

  private PersonalApi() {}

  static void register() {
    Store.seed("seed-personal.json");
    StandInServer.route("personal/index", r -> seeker(r, PersonalApi::index));
    StandInServer.route("personal/refresh_resume", r -> seeker(r, PersonalApi::refresh));
    StandInServer.route("personal/add_resume", r -> resumePage(r, "创建简历"));
    StandInServer.route("personal/edit_resume", r -> resumePage(r, "编辑简历"));
    StandInServer.route("personal/applied", r -> list(r, "jobs_apply", "personal_uid", "apply_addtime", PersonalApi::applied));
    StandInServer.route("personal/applied_del", r -> delete(r, "jobs_apply", "personal_uid", "did"));
    StandInServer.route("personal/attention_me", r -> seeker(r, m -> page(r, Store.list("resume_views").stream().filter(v -> {
      JSONObject res = Store.find("resumes", "id", v.get("resume_id"));
      return res != null && res.getIntValue("uid") == m.getIntValue("uid");
    }).collect(Collectors.toList()), "addtime", PersonalApi::viewedMe)));
    StandInServer.route("personal/attention_me_del", r -> seeker(r, m -> {
      JSONObject v = Store.find("resume_views", "id", r.get("id"));
      JSONObject res = v == null ? null : Store.find("resumes", "id", v.get("resume_id"));
      if (res == null || res.getIntValue("uid") != m.getIntValue("uid")) return Api.fail("记录不存在");
      Store.remove("resume_views", "id", v.get("id"));
      return Api.ok("删除成功", null);
    }));
    StandInServer.route("personal/favorites", r -> list(r, "favorites", "personal_uid", "addtime", PersonalApi::favorite));
    StandInServer.route("personal/favorites_del", r -> delete(r, "favorites", "personal_uid", "did"));
    StandInServer.route("personal/interview", r -> seeker(r, m -> page(r, Store.filter("interviews", "resume_uid", m.get("uid")).stream()
        .filter(i -> i.getIntValue("personal_del") != 1).collect(Collectors.toList()), "interview_addtime", PersonalApi::interview)));
    StandInServer.route("personal/interview_del", r -> seeker(r, m -> {
      JSONObject i = Store.find("interviews", "id", r.get("did"));
      if (i == null || i.getIntValue("resume_uid") != m.getIntValue("uid") || i.getIntValue("personal_del") == 1) return Api.fail("记录不存在");
      i.put("personal_del", 1);//the company keeps its copy of the invitation
      return Api.ok("删除成功", null);
    }));
    StandInServer.route("personal/view_jobs", r -> list(r, "view_jobs", "uid", "addtime", PersonalApi::history));
    StandInServer.route("personal/del_view_jobs", r -> delete(r, "view_jobs", "uid", "y_id"));
  }

  private interface Action {
    Object run(JSONObject member) throws Exception;
  }

  /** Runs action for a logged-in job seeker. */
  private static Object seeker(Req r, Action action) throws Exception {
    JSONObject m = r.member();
    if (m == null || m.getIntValue("utype") != 2) return Api.fail("请先登录个人账号");
    return action.run(m);
  }

  /** The account's resume (the one applications take): its most complete one; null without one or without an account. */
  static JSONObject resume(JSONObject member) {
    if (member == null) return null;
    return Store.filter("resumes", "uid", member.get("uid")).stream()
        .max(Comparator.comparingInt(s -> s.getIntValue("complete_percent"))).orElse(null);
  }

  private static String now() {
    return String.valueOf(System.currentTimeMillis() / 1000);
  }

  private static int complete(JSONObject res) {
    int n = 0;
    for (String f : FIELDS) if (res.getString(f) != null && !res.getString(f).isEmpty()) n++;
    return n * 100 / FIELDS.length;
  }

  /** The resume summary; without a resume an empty name (the app then offers to create one). */
  private static Object index(JSONObject m) {
    JSONObject res = resume(m);
    JSONObject o = new JSONObject(true);
    if (res == null) {
      o.put("fullname", "");
      o.put("telephone", m.getString("mobile"));
      o.put("email", m.getString("email"));
      o.put("photo_img_url", "http://app.jobsite.example/img/no_photo.png");
      o.put("complete_percent", 0);
      o.put("audit", 0);
      return Api.ok(o);
    }
    o.putAll(res);
    o.put("email", m.getString("email"));//the account's, which the security centre shows
    if (o.getString("photo_img_url") == null) o.put("photo_img_url", "http://app.jobsite.example/img/no_photo.png");
    return Api.ok(o);
  }

  private static Object refresh(JSONObject m) {
    JSONObject res = resume(m);
    if (res == null) return Api.fail("您还没有简历，请先创建简历");
    res.put("refreshtime", now());
    return Api.ok("简历刷新成功，排名已提前", null);
  }

  /** The create/edit form; posting the form (fullname given) saves the account's resume. */
  private static Object resumePage(Req r, String title) {
    JSONObject m = r.session();
    if (m == null || m.getIntValue("utype") != 2) return new Api.Html(title, "<p>请先登录个人账号</p>");
    JSONObject res = resume(m);
    String msg = "";
    if (r.get("fullname") != null) {
      if (r.get("fullname").trim().isEmpty()) {
        msg = "请填写姓名";
      } else {
        synchronized (Store.class) {
          if (res == null) {
            res = new JSONObject(true);
            res.put("uid", m.get("uid"));
            res.put("addtime", now());
            Store.insert("resumes", res);
          }
          for (String f : FIELDS) if (r.get(f) != null) res.put(f, r.get(f).trim());
          res.put("title", res.getString("fullname") + "的简历");
          res.put("complete_percent", complete(res));
          res.put("audit", 2);//changed resumes wait for the site's review
          res.put("refreshtime", now());
        }
        msg = "保存成功，简历等待审核";
      }
    }
    StringBuilder b = new StringBuilder("<h1>").append(title).append("</h1><p>").append(msg).append("</p><form method=\"post\" action=\"")
        .append("/index.php?m=Appapinewtwo&amp;c=personal&amp;a=").append(r.get("a")).append("\">");
    for (String k : new String[] {"username", "password", "utype"}) {
      b.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(Api.esc(r.get(k))).append("\">");
    }
    for (int i = 0; i < FIELDS.length; i++) {
      b.append("<p>").append(LABELS[i]).append("：<input name=\"").append(FIELDS[i]).append("\" value=\"")
          .append(Api.esc(res == null ? "" : res.getString(FIELDS[i]))).append("\"></p>");
    }
    return new Api.Html(title, b.append("<p><button type=\"submit\">保存</button></p></form>").toString());
  }

  /** The seeker's rows of name (owner field = uid), newest first, page p, as out makes them. */
  private static Object list(Req r, String name, String owner, String time, Function<JSONObject, JSONObject> out) throws Exception {
    return seeker(r, m -> page(r, Store.filter(name, owner, m.get("uid")), time, out));
  }

  /** Page p of rows, newest first; no data when the page is empty. */
  private static Object page(Req r, List<JSONObject> rows, String time, Function<JSONObject, JSONObject> out) {
    List<JSONObject> sorted = rows.stream().sorted(Comparator.comparingLong((JSONObject o) -> o.getLongValue(time)).reversed()
        .thenComparing(o -> -o.getIntValue("id"))).collect(Collectors.toList());
    List<JSONObject> pageRows = Store.page(sorted, r.page()).stream().map(out).collect(Collectors.toList());
    return Api.ok(pageRows.isEmpty() ? null : pageRows);
  }

  /** Deletes the seeker's row whose id is param idParam. */
  private static Object delete(Req r, String name, String owner, String idParam) throws Exception {
    return seeker(r, m -> {
      JSONObject row = Store.find(name, "id", r.get(idParam));
      if (row == null || row.getIntValue(owner) != m.getIntValue("uid")) return Api.fail("记录不存在");
      Store.remove(name, "id", row.get("id"));
      return Api.ok("删除成功", null);
    });
  }

  private static JSONObject job(Object id) {
    return Store.find("jobs", "id", id);
  }

  /** A row with its job's fields (jobs_id, jobs_name, companyname...); a deleted job leaves them out. */
  private static JSONObject withJob(JSONObject row, Object jobsId, String... fields) {
    JSONObject o = new JSONObject(true);
    o.put("did", row.get("id"));
    o.put("jobs_id", jobsId);
    JSONObject j = job(jobsId);
    if (j != null) o.putAll(Api.pick(j, fields));
    return o;
  }

  private static JSONObject applied(JSONObject a) {
    JSONObject o = withJob(a, a.get("jobs_id"), "jobs_name", "companyname", "company_id");
    o.put("company_name", o.getString("companyname"));
    o.put("apply_addtime", a.getString("apply_addtime"));
    o.put("resume_id", a.get("resume_id"));
    o.put("is_reply", a.getIntValue("is_reply"));
    o.put("personal_look", a.getIntValue("is_reply") == 0 ? "1" : "2");//1: the company has not opened it yet
    return o;
  }

  private static JSONObject favorite(JSONObject f) {
    JSONObject o = withJob(f, f.get("jobs_id"), "jobs_name", "companyname", "company_id", "wage_cn", "age_cn",
        "education_cn", "experience_cn", "district_cn");
    JSONObject j = job(f.get("jobs_id"));
    o.put("tag_arr", j == null ? null : j.get("tag_cn"));
    o.put("addtime", f.getString("addtime"));
    return o;
  }

  private static JSONObject interview(JSONObject i) {
    JSONObject o = withJob(i, i.get("jobs_id"), "jobs_name", "companyname", "company_id", "wage_cn");
    o.put("company_name", o.remove("companyname"));
    JSONObject res = Store.find("resumes", "id", i.get("resume_id"));
    o.put("resume_name", res == null ? "" : res.getString("fullname"));
    o.putAll(Api.pick(i, "interview_time", "interview_addtime", "contact", "telephone", "address", "notes"));
    return o;
  }

  private static JSONObject history(JSONObject h) {
    JSONObject o = withJob(h, h.get("jobsid"), "jobs_name", "companyname");
    o.put("id", String.valueOf(o.remove("did")));
    o.put("jobsid", String.valueOf(o.remove("jobs_id")));
    o.put("addtime", h.getString("addtime"));
    return o;
  }

  /** A company that opened the resume; hasdown 1 when it has also downloaded it. */
  private static JSONObject viewedMe(JSONObject v) {
    JSONObject o = new JSONObject(true);
    o.put("id", v.get("id"));
    o.put("resume_id", v.get("resume_id"));
    o.put("uid", v.get("company_uid"));
    JSONObject c = Store.find("companies", "uid", v.get("company_uid"));
    JSONObject member = Store.find("members", "uid", v.get("company_uid"));
    o.put("company_id", c == null ? 0 : c.getIntValue("id"));
    o.put("companyname", c != null ? c.getString("companyname") : member == null ? "" : member.getString("title"));
    JSONObject res = Store.find("resumes", "id", v.get("resume_id"));
    o.put("title", res == null ? "" : res.getString("title"));
    o.put("addtime", v.getString("addtime"));
    boolean down = Store.filter("resume_down", "resume_id", v.get("resume_id")).stream()
        .anyMatch(d -> d.getIntValue("company_uid") == v.getIntValue("company_uid"));
    o.put("hasdown", down ? 1 : 0);
    return o;
  }

  /** Rule for the job page (job_show): the seeker's viewing of job jobId goes to the top of the history. */
  public static synchronized void recordView(int seekerUid, Object jobId) {
    if (job(jobId) == null) return;
    for (JSONObject h : Store.filter("view_jobs", "uid", seekerUid)) {//seen before: moves to the top
      if (String.valueOf(h.get("jobsid")).equals(String.valueOf(jobId))) Store.remove("view_jobs", "id", h.get("id"));
    }
    JSONObject h = new JSONObject(true);
    h.put("uid", seekerUid);
    h.put("jobsid", Integer.parseInt(String.valueOf(jobId).trim()));
    h.put("addtime", now());
    Store.insert("view_jobs", h);
  }

  /** Rule for the company's resume page: company companyUid opened resume resumeId ("who viewed me"). */
  public static synchronized void recordResumeView(int companyUid, Object resumeId) {
    if (Store.find("resumes", "id", resumeId) == null) return;
    for (JSONObject v : Store.filter("resume_views", "resume_id", resumeId)) {
      if (v.getIntValue("company_uid") == companyUid) Store.remove("resume_views", "id", v.get("id"));
    }
    JSONObject v = new JSONObject(true);
    v.put("company_uid", companyUid);
    v.put("resume_id", Integer.parseInt(String.valueOf(resumeId).trim()));
    v.put("addtime", now());
    Store.insert("resume_views", v);
  }
}
