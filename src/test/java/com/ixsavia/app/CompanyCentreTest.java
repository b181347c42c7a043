/*
 * Drives the company side of the app against the data in Store, which is reset before each test.
 * Each test logs in as the same company, launches MainActivity and waits for the home list or the
 * centre tab to load. It then taps views and checks the resulting toasts, dialogs, started
 * intents, web pages and Store rows. Helpers read the resume adapter, find fragments, tap by
 * visible text and count download records. Several tests change Store rows mid-test to stand for
 * actions taken elsewhere.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.click;
import static com.ixsavia.app.TestSupport.confirm;
import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.open;
import static com.ixsavia.app.TestSupport.page;
import static com.ixsavia.app.TestSupport.submit;
import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.type;
import static com.ixsavia.app.TestSupport.waitFor;
import static com.ixsavia.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixsavia.app.activity.EntryCodeActivity;
import com.ixsavia.app.activity.JobManager;
import com.ixsavia.app.activity.MyJobFairActivity;
import com.ixsavia.app.activity.ResumesActivity;
import com.ixsavia.app.activity.SecurityCenterActivity;
import com.ixsavia.app.adapter.ResumesAdapter;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.company.EnterprisePhoneActivity;
import com.ixsavia.app.company.JobsAppliedActivity;
import com.ixsavia.app.company.JobsInterviewActivity;
import com.ixsavia.app.company.ResumesDownActivity;
import com.ixsavia.app.company.ResumesFavoriteActivity;
import com.ixsavia.app.fragment.CompanyFragment;
import com.ixsavia.app.fragment.ResumesFragment;
import com.ixsavia.app.fragment.ResumesTwoFragment;
import com.ixsavia.app.models.ResumeModel;
import com.ixsavia.app.server.Store;

import io.rong.imkit.ConversationActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The company's home (matching resumes, resume download, resume search) and its centre. */
@RunWith(RobolectricTestRunner.class)
public class CompanyCentreTest {
  @Before
  public void setUp() throws Exception {
    // Fresh data for each test keeps the Store edits of one test out of the others.
    TestSupport.freshServer();
    // The Store filters on uid 1 below refer to this company's rows.
    TestSupport.login("company", "comp123", 1, 1);
  }

  /** The resumes that match the company's first job (Java开发工程师, 软件工程师), latest first. */
  private static final List<String> SOFTWARE = List.of("孙丽", "周杰", "吴桐", "张三", "王五");

  /**
   * Assumes the activity holds the RecyclerView rv_resumes with a ResumesAdapter; otherwise the
   * cast fails.
   */
  private static ResumesAdapter adapter(Activity a) {
    return (ResumesAdapter) ((RecyclerView) a.findViewById(R.id.rv_resumes)).getAdapter();
  }

  private static List<String> names(Activity a) {
    // Maps rows to full names in adapter order, so comparing lists also checks the ordering.
    return adapter(a).getData().stream().map(r -> r.fullname).collect(Collectors.toList());
  }

  private static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static View row(Activity a, int pos) {
    return TestSupport.row(a.findViewById(R.id.rv_resumes), pos);
  }

  /** Taps the clickable view holding the text under root. */
  private static boolean tapText(View root, String text) {
    // Matches the whole text exactly, then climbs parents until one is clickable, so a label
    // inside a clickable row taps the row.
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
      View v = root;
      while (!v.isClickable()) v = (View) v.getParent();
      click(v);
      return true;
    }
    if (root instanceof ViewGroup) {
      // Searches depth-first and stops at the first match, so the earliest matching view in child
      // order wins.
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tapText(((ViewGroup) root).getChildAt(i), text)) return true;
    }
    return false;
  }

  private static ResumesFragment list(MainActivity main) {
    // Finds the home fragment in the activity, then the resume list fragment among its children;
    // get fails if either is not attached yet.
    Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ResumesTwoFragment).findFirst().get();
    return (ResumesFragment) home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ResumesFragment).findFirst().get();
  }

  private static long downloads(int resumeId) {
    // Counts resume_down rows for one resume id, which is the record a successful download adds.
    return Store.list("resume_down").stream().filter(d -> d.getIntValue("resume_id") == resumeId).count();
  }

  @Test
  public void homeShowsResumesForThePickedJobOrTheLatestAndLoadsMore() {
    MainActivity main = launch(MainActivity.class, null);
    // Waits until the picked-job label shows the first job and the list holds that job's matches
    // in the expected order.
    waitFor(() -> "Java开发工程师".equals(text(main, R.id.tv_job_care)) && names(main).equals(SOFTWARE));
    assertEquals(View.VISIBLE, main.findViewById(R.id.cv_jzc_position).getVisibility());
    click(main, R.id.cv_jzc_position);
    // Picks another job in the dialog by its label; the list must then reload with only that job's
    // matches.
    assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "销售代表"));
    waitFor(() -> names(main).equals(List.of("张三", "赵六")));
    assertEquals("销售代表", text(main, R.id.tv_job_care));

    // The latest view shows a first page of 10 resumes regardless of job.
    click(main, R.id.tv_jzc_last);
    waitFor(() -> names(main).size() == 10 && names(main).get(0).equals("孙丽"));
    assertEquals(View.INVISIBLE, main.findViewById(R.id.cv_jzc_position).getVisibility());
    // Lets pending work finish so that the first load is complete before load-more is called.
    TestSupport.settle();
    list(main).onLoadMoreRequested();
    waitFor(() -> names(main).size() == 13);
    // A further request after all 13 have loaded must end loading without adding rows.
    list(main).onLoadMoreRequested();
    waitFor(() -> !adapter(main).isLoading());
    assertEquals(13, names(main).size());
  }

  @Test
  public void withoutJobsTheHomeShowsTheTalentPoolAndOffersToPostAJob() {
    // Removing this company's jobs makes the home fall back to the talent pool.
    Store.list("jobs").removeIf(j -> j.getIntValue("uid") == 1);
    MainActivity main = launch(MainActivity.class, null);
    waitFor(() -> "人才库".equals(text(main, R.id.tv_jzc_lable)) && names(main).size() == 10);
    assertEquals(View.INVISIBLE, main.findViewById(R.id.cv_jzc_position).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.tv_jzc_last).getVisibility());
    click(main, R.id.iv_cjz_post);
    Intent post = nextStarted(main);
    assertEquals(EditComInfoWebActivity.class.getName(), post.getComponent().getClassName());
    // The post button opens the web form for adding a job.
    assertTrue(post.getStringExtra("url").endsWith("c=company&a=add_jobs"));
  }

  @Test
  public void openLikeDownloadAndChatWithAResume() throws Exception {
    MainActivity main = launch(MainActivity.class, null);
    waitFor(() -> names(main).equals(SOFTWARE));
    // Kept so the test can check later that the download updated the same model object the row
    // uses.
    ResumeModel first = adapter(main).getData().get(0);
    click(row(main, 0));
    Intent show = nextStarted(main);
    assertEquals(CommonWebActivity.class.getName(), show.getComponent().getClassName());
    Activity resume = open(show);
    // Before a download, the resume page hides the contact details.
    assertTrue(page(resume).contains("联系方式：下载简历后可见"));

    click(row(main, 0).findViewById(R.id.ll_action_good));
    assertEquals("点赞成功", waitForToast());
    assertEquals("赞(4)", ((TextView) row(main, 0).findViewById(R.id.tv_good_num)).getText().toString());

    click(row(main, 0).findViewById(R.id.ll_action_im));
    // Chatting is refused until the resume is downloaded.
    assertEquals("下载简历后才可以打招呼!", waitForToast());
    click(row(main, 0).findViewById(R.id.ll_action_down));
    // The confirm dialog states the quota before the download: 2 left now, 1 after.
    assertEquals("下载该简历将扣除1次简历下载数（当前剩余2次），确定下载吗？", confirm());
    assertEquals("下载成功，剩余简历下载数1次", waitForToast());
    // The adapter's model is updated in place, so the row now counts as downloaded.
    assertEquals(1, first.show_contact);
    assertEquals(1, Store.find("members_setmeal", "uid", 1).getIntValue("download_resume"));
    // The resume page now shows the contact details.
    assertTrue(page(resume).contains("tel:13900011001"));
    click(row(main, 0).findViewById(R.id.ll_action_down));
    // A second download is refused with a toast, because the contact is already visible.
    assertEquals("简历联系方式可见，您无需下载此简历!", waitForToast());
    click(row(main, 0).findViewById(R.id.ll_action_im));
    // Once the resume is downloaded, the chat action opens a RongCloud conversation.
    Intent chat = nextStarted(main);
    assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
  }

  @Test
  public void aDownloadAskedBeforeTheLastJobClosedTakesThatResumeAndTheHomeTurnsToTheTalentPool() {
    // Built with a controller so the test can pause and resume the screen later.
    ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity main = home.get();
    waitFor(() -> names(main).equals(SOFTWARE));
    // Saves the fifth resume's id before the list is replaced.
    int asked = adapter(main).getData().get(4).id;
    click(row(main, 4).findViewById(R.id.ll_action_down));
    // Waits until the download confirmation is open before changing data behind it.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    Store.list("jobs").stream().filter(j -> j.getIntValue("uid") == 1).forEach(j -> j.put("display", 2));//meanwhile the company closes its jobs
    // Pausing and resuming make the home reload, now without open jobs.
    home.pause().resume();
    waitFor(() -> "人才库".equals(text(main, R.id.tv_jzc_lable)) && names(main).size() == 10);
    // Confirming after the list has changed must still download the resume that was asked for, as
    // counted by its saved id.
    confirm();
    assertEquals("下载成功，剩余简历下载数1次", waitForToast());
    assertEquals(1, downloads(asked));
  }

  @Test
  public void searchResumesFromTheHome() {
    MainActivity main = launch(MainActivity.class, null);
    waitFor(() -> names(main).equals(SOFTWARE));
    // A one-character keyword is rejected with a toast.
    type(main, R.id.edit_search_key, "测");
    click(main, R.id.iv_search);
    assertEquals("关键词长度需大于等于2个字", waitForToast());
    type(main, R.id.edit_search_key, "测试");
    click(main, R.id.iv_search);
    // A two-character keyword opens the search screen.
    Intent search = nextStarted(main);
    assertEquals(ResumesActivity.class.getName(), search.getComponent().getClassName());
    ResumesActivity a = launch(ResumesActivity.class, search);
    waitFor(() -> names(a).equals(List.of("吴桐", "陈晨")));
    assertEquals("搜索简历", text(a, R.id.tv_title));
    // A new search on the search screen replaces its results in place.
    type(a, R.id.edit_search_key, "Android");
    click(a, R.id.iv_search);
    waitFor(() -> names(a).size() == 3 && names(a).contains("周杰"));
  }

  @Test
  public void aDownloadedResumeIsNotChargedAgainAnEmptyPlanOrABlockingSeekerIsRefused() {
    MainActivity main = launch(MainActivity.class, null);
    waitFor(() -> names(main).equals(SOFTWARE));
    // A separate search screen downloads the top resume first, while the home list still holds its
    // earlier state.
    ResumesActivity search = launch(ResumesActivity.class, new Intent().putExtra("searchvalue", "孙丽"));
    waitFor(() -> names(search).equals(List.of("孙丽")));
    click(row(search, 0).findViewById(R.id.ll_action_down));
    confirm();
    assertEquals("下载成功，剩余简历下载数1次", waitForToast());
    click(row(main, 0).findViewById(R.id.ll_action_down));//the home list was loaded before the download
    // The stale row still recognizes the earlier download: there is no charge, the quota stays at
    // 1, and only one download record exists.
    assertEquals("您已下载过该简历，再次下载不扣除简历下载数", confirm());
    assertEquals("您已下载过该简历，联系方式可见", waitForToast());
    assertEquals(1, Store.find("members_setmeal", "uid", 1).getIntValue("download_resume"));
    assertEquals(1, downloads(1001));

    // With the quota emptied, the next new download stops with a toast and no dialog.
    Store.find("members_setmeal", "uid", 1).put("download_resume", 0);
    click(row(main, 1).findViewById(R.id.ll_action_down));
    assertEquals("您的套餐简历下载数已用完，请升级套餐", waitForToast());
    JSONObject block = new JSONObject();//meanwhile 吴桐 blocks the company
    block.put("uid", 1003);
    block.put("comkeyword", "示例科技");
    // The shield row matches by seeker uid and company keyword; the download is refused and
    // nothing is recorded.
    Store.list("shield_companies").add(block);
    click(row(main, 2).findViewById(R.id.ll_action_down));
    assertEquals("该求职者已屏蔽贵公司，无法获取其简历", waitForToast());
    assertEquals(0, downloads(1003));
  }

  private static CompanyFragment centre(MainActivity main) {
    // The centre is taken to be the last tab; clicking it attaches the CompanyFragment that the
    // filter then finds.
    ViewGroup tabs = main.findViewById(R.id.ll_tabs);
    click(tabs.getChildAt(tabs.getChildCount() - 1));
    return (CompanyFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CompanyFragment).findFirst().get();
  }

  @Test
  public void centreShowsProfilePlanAndConsultantPostsRefreshesAndOpensEachRow() throws Exception {
    MainActivity main = launch(MainActivity.class, null);
    centre(main);
    // Waits for both the profile and the consultant data before checking the rest.
    waitFor(() -> "示例科技有限公司".equals(text(main, R.id.tv_company_name)) && "010-55501001".equals(text(main, R.id.tv_consultant_tel)));
    assertEquals("已验证", text(main, R.id.state));
    assertEquals("VIP会员(2030-01-01 到期)", text(main, R.id.tv_company_vip));
    // The consultant row starts a dial intent with the consultant number, not a direct call.
    click(main, R.id.rl_company_consultant);
    Intent dial = nextStarted(main);
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:010-55501001", dial.getDataString());

    // Each entry is either a view id, the expected url ending and a text the page must show, or a
    // view id and an activity class; the loop checks the started intent accordingly.
    Object[][] rows = {{R.id.rl_company_info, "c=company&a=com_info", "保存"}, {R.id.elegantDemeanor, "c=Company&a=com_img", "company1001.png"},
        {R.id.authentication, "c=company&a=com_auth", "认证状态：已验证"}, {R.id.wx, "c=wzp&a=com&id=1001", "Java开发工程师"},
        {R.id.rl_company_vip, "c=company&a=service", "VIP会员（2030-01-01 到期）"}, {R.id.rl_company_jobs, JobManager.class}, {R.id.rl_company_apply, JobsAppliedActivity.class},
        {R.id.rl_company_down, ResumesDownActivity.class}, {R.id.rl_company_interview, JobsInterviewActivity.class},
        {R.id.rl_company_favorite, ResumesFavoriteActivity.class}, {R.id.rl_company_suggest, SuggestActivity.class},
        {R.id.tv_mine_setting, SettingActivity.class}, {R.id.company_phone, SecurityCenterActivity.class},
        {R.id.rl_personal_jobfair, MyJobFairActivity.class}, {R.id.rl_personal_code, EntryCodeActivity.class}};
    for (Object[] row : rows) {
      click(main, (Integer) row[0]);
      Intent next = nextStarted(main);
      if (row[1] instanceof Class) {
        assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        // The security centre is also opened to check that its second list row leads to the
        // company phone screen.
        if (row[1] == SecurityCenterActivity.class) {
          ListView rowsList = launch(SecurityCenterActivity.class, next).findViewById(R.id.mls_com);
          rowsList.performItemClick(rowsList.getChildAt(1), 1, 1);
          assertEquals(EnterprisePhoneActivity.class.getName(), nextStarted((Activity) rowsList.getContext()).getComponent().getClassName());
        }
      } else {
        // Web rows must carry a url extra ending with the expected query, and the opened page must
        // contain the expected text.
        assertTrue(next.getStringExtra("url").endsWith((String) row[1]));
        assertTrue(page(open(next)).contains((String) row[2]));
      }
    }
    click(main, R.id.rl_company_refresh);
    // The toast reports how many jobs were refreshed, which is 10 with the fresh data.
    assertEquals("成功刷新10个职位", waitForToast());
    click(main, R.id.rl_company_add);
    assertTrue(nextStarted(main).getStringExtra("url").endsWith("c=company&a=add_jobs"));
    // Clearing the contact makes the profile incomplete, so adding a job is refused.
    Store.find("companies", "uid", 1).put("contact", "");
    click(main, R.id.rl_company_add);
    assertEquals("请先完善企业资料再发布职位", waitForToast());
  }

  @Test
  public void aCompanyWithoutProfileIsSentToItsInfoPageThenShowsWhatItSavedAndItsVerification() throws Exception {
    // With no company row, the centre shows a prompt instead of a name, along with a default
    // consultant number.
    Store.list("companies").removeIf(c -> c.getIntValue("uid") == 1);
    MainActivity main = launch(MainActivity.class, null);
    CompanyFragment centre = centre(main);
    waitFor(() -> "0000-5550100".equals(text(main, R.id.tv_consultant_tel)));
    assertEquals("请先完善企业资料", text(main, R.id.tv_company_name));
    // Adding a job without a profile opens the company info form instead.
    click(main, R.id.rl_company_add);
    Activity info = open(nextStarted(main));
    assertTrue(shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("c=company&a=com_info"));
    // The name is URL-encoded as UTF-8 because it is not ASCII.
    assertTrue(submit(info, "companyname=" + enc("新星科技") + "&contact=A&telephone=1&address=B").contains("保存成功"));
    click(main, R.id.authentication);
    // Submitting a license moves the verification state to pending.
    assertTrue(submit(open(nextStarted(main)), "license=911100").contains("认证状态：验证中"));
    // onRefresh reloads the centre so that it picks up the saved profile and verification state.
    centre.onRefresh();
    waitFor(() -> "新星科技".equals(text(main, R.id.tv_company_name)) && "验证中".equals(text(main, R.id.state)));
  }

  private static String enc(String s) {
    // Uses the Charset overload, which throws no checked exception.
    return URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  @Test
  public void aJobPostedThroughTheFormIsListedInJobManagementAndEditedThere() throws Exception {
    MainActivity main = launch(MainActivity.class, null);
    centre(main);
    waitFor(() -> "示例科技有限公司".equals(text(main, R.id.tv_company_name)));
    click(main, R.id.rl_company_add);
    Activity form = open(nextStarted(main));
    assertTrue(page(form).contains("<h1>发布职位</h1>"));
    // A name that is only a space, encoded as + in the form, is rejected.
    assertTrue(submit(form, "jobs_name=+&category=601").contains("请填写职位名称"));
    assertTrue(submit(form, "jobs_name=" + enc("架构师") + "&category=601&wage_cn=" + enc("12000以上")).contains("职位发布成功"));
    click(main, R.id.rl_company_jobs);
    JobManager jobs = (JobManager) open(nextStarted(main));
    RecyclerView rv = jobs.findViewById(R.id.recyclerView);
    // The new job is listed first in job management, above the existing ones.
    waitFor(() -> rv.getAdapter().getItemCount() > 1 && texts(TestSupport.row(rv, 0)).contains("架构师"));
    click(TestSupport.row(rv, 0).findViewById(R.id.tv_job_edit));
    Activity edit = open(nextStarted(jobs));
    // The edit page is pre-filled with the job name.
    assertTrue(page(edit).contains("value=\"架构师\""));
    assertTrue(submit(edit, "jobs_name=" + enc("架构师") + "&wage_cn=" + enc("8000-12000")).contains("职位修改成功"));
    // After the edit, a refresh must show the new wage at the end of the row text.
    jobs.onRefresh();
    waitFor(() -> texts(TestSupport.row(rv, 0)).stream().anyMatch(t -> t.endsWith("| 8000-12000")));
  }
}
