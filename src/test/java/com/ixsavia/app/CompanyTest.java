/*
 * Robolectric tests that drive the company-side screens against a freshly reset server, logged in
 * as the company account, and check both what the lists show and what the Store holds afterwards.
 * Each test launches an activity and waits for the RecyclerView adapter's data to reach an
 * expected state. It then clicks, long-presses or types a search and checks started intents' urls,
 * dialog messages, toasts and Store rows. Loads are asynchronous, so every action is followed by a
 * waitFor, and settle is used where a cached or reloading list would otherwise be acted on too
 * early.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.click;
import static com.ixsavia.app.TestSupport.confirm;
import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.open;
import static com.ixsavia.app.TestSupport.page;
import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.type;
import static com.ixsavia.app.TestSupport.waitFor;
import static com.ixsavia.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.activity.JobManager;
import com.ixsavia.app.company.EditComInfoWebActivity;
import com.ixsavia.app.company.EnterprisePhoneActivity;
import com.ixsavia.app.company.JobsAppliedActivity;
import com.ixsavia.app.company.JobsInterviewActivity;
import com.ixsavia.app.company.JobsManageActivity;
import com.ixsavia.app.company.ResumesDownActivity;
import com.ixsavia.app.company.ResumesFavoriteActivity;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.models.PersonalJobsApplyModel;
import com.ixsavia.app.server.StandInServer;
import com.ixsavia.app.server.Store;
import com.ixsavia.app.utils.SPUtils;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The company's job management, received applications, interviews, resumes and phone change. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
  /**
   * Application context, set in setUp before any test reads preferences through it.
   */
  private Context app;

  /**
   * The server is reset before login so that the login runs against the fresh data. The stored
   * mobile 13800000001 is what EnterprisePhoneActivity shows in its field at start, as the phone
   * test asserts.
   */
  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
    TestSupport.login("company", "comp123", 1, 1);
    SPUtils.put(app, "mobile", "13800000001");
  }

  /**
   * The cast is unchecked: the caller chooses T, and a wrong T only fails when an element is used.
   * The list is the adapter's own data, so each call sees the current contents after a reload.
   */
  @SuppressWarnings("unchecked")
  private static <T> List<T> rows(Activity a) {
    return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).getData();
  }

  /**
   * Names come back in adapter order, and callers compare with equals, so both the order and the
   * exact count must match.
   */
  private static List<String> jobs(Activity a) {
    return CompanyTest.<JobModel>rows(a).stream().map(j -> j.jobs_name).collect(Collectors.toList());
  }

  private static View row(Activity a, int pos) {
    return TestSupport.row(a.findViewById(R.id.recyclerView), pos);
  }

  /** Chooses an item of the drop-down panel that the filter tab opens. */
  private static void choose(Activity a, int tab, int item) {
    // The tab click must come first: the list is looked up in the most recent popup window, which
    // is the one this click opens.
    click(a, tab);
    ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
    // Waits until the entry exists; for example, item 2 needs at least three entries in the
    // adapter.
    waitFor(() -> list.getAdapter().getCount() > item);
    // No item view is passed; the position and the id are both the item index.
    list.performItemClick(null, item, item);
  }

  /**
   * Gives null when the intent has no url extra, so an endsWith on the result would then throw.
   */
  private static String url(Intent intent) {
    return intent.getStringExtra("url");
  }

  @Test
  public void jobManagerFiltersSearchesAndOpensAJobItsEditorAndApplicants() {
    JobManager a = launch(JobManager.class, null);
    waitFor(() -> jobs(a).size() == 10);
    assertTrue(texts(row(a, 0)).contains("待查看简历1份"));
    // The country tab narrows the list to two jobs, and the sex tab afterwards brings back all
    // ten.
    click(a, R.id.country);
    waitFor(() -> jobs(a).equals(List.of("UI设计师", "人事专员")));
    click(a, R.id.sex);
    waitFor(() -> jobs(a).size() == 10);
    TestSupport.settle();//type 0 was cached at the start, so this tap shows that copy first: search once the server has answered
    type(a, R.id.edit_search_key, "工程师");
    click(a, R.id.iv_search);
    waitFor(() -> jobs(a).equals(List.of("Java开发工程师", "Android开发工程师", "测试工程师", "运维工程师")));

    // In the search results, row 1 is the job with id 402. Clicking the row, its edit button and
    // its applicants button each open a different screen carrying that same id.
    click(row(a, 1));
    Intent show = nextStarted(a);
    assertEquals(CommonWebActivity.class.getName(), show.getComponent().getClassName());
    assertTrue(url(show).endsWith("c=job&a=job_show&id=402"));
    click(row(a, 1).findViewById(R.id.tv_job_edit));
    Intent edit = nextStarted(a);
    assertEquals(EditComInfoWebActivity.class.getName(), edit.getComponent().getClassName());
    assertTrue(url(edit).endsWith("c=company&a=edit_jobs&id=402"));
    click(row(a, 1).findViewById(R.id.tv_job_apply));
    Intent applied = nextStarted(a);
    assertEquals(JobsAppliedActivity.class.getName(), applied.getComponent().getClassName());
    assertEquals(402, applied.getIntExtra("jobs_id", 0));
  }

  @Test
  public void jobsManageTabsReopenRefreshDeleteAndSearch() {
    JobsManageActivity a = launch(JobsManageActivity.class, null);
    waitFor(() -> jobs(a).size() == 10);
    // The hide tab lists two jobs. Restoring row 0 takes it off that list, and the Store then
    // shows job 404 with display 1.
    click(a, R.id.tab_hide);
    waitFor(() -> jobs(a).equals(List.of("UI设计师", "人事专员")));
    click(row(a, 0).findViewById(R.id.tv_job_display));
    // The dialog's message is checked before the restore takes effect; the list only changes after
    // this confirm.
    assertEquals("职位恢复后将会对外公开招聘，您确定要恢复选中的职位吗？", confirm());
    waitFor(() -> jobs(a).equals(List.of("人事专员")));
    assertEquals("职位已恢复招聘", waitForToast());
    assertEquals(1, Store.find("jobs", "id", 404).getIntValue("display"));

    click(a, R.id.tab_show);
    // Both conditions are needed: ten rows alone could still be the list from before the restore.
    waitFor(() -> jobs(a).size() == 10 && !jobs(a).contains("人事专员"));
    click(row(a, 0).findViewById(R.id.tv_job_refresh));
    // The message starts with the job's last refresh date. After the refresh, refreshtime for job
    // 401 must differ from the value it had before, 1714500000.
    assertTrue(confirm().startsWith("职位「Java开发工程师」上次刷新于2024-"));
    assertEquals("刷新成功", waitForToast());
    assertNotEquals("1714500000", Store.find("jobs", "id", 401).getString("refreshtime"));
    TestSupport.settle();//the refresh reloads the list: delete from the list the user then sees

    // A long press on row 1 deletes job 402. The wait covers both the Store row and the list,
    // because either can change first.
    row(a, 1).performLongClick();
    assertEquals("您确认要删除该职位吗？", confirm());
    waitFor(() -> Store.find("jobs", "id", 402) == null && !jobs(a).contains("Android开发工程师"));

    type(a, R.id.edit_search_key, "销售");
    click(a, R.id.iv_search);
    waitFor(() -> jobs(a).equals(List.of("销售代表")));

    click(a, R.id.tab_all);//eleven jobs: a second page
    TestSupport.settle();
    type(a, R.id.edit_search_key, "销售");
    click(a, R.id.iv_search);
    waitFor(() -> jobs(a).equals(List.of("销售代表")));
    row(a, 1);//the end of the results asks for the next page
    // Once loading stops, the list must still be the single result: the second page adds nothing
    // for this search.
    waitFor(() -> !((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter()).isLoading());
    assertEquals(List.of("销售代表"), jobs(a));
  }

  @Test
  public void closedJobCannotBeRefreshedAndAReopenedJobLosesTheClosedColour() {
    JobManager a = launch(JobManager.class, null);
    waitFor(() -> jobs(a).size() == 10);
    TextView status = row(a, 0).findViewById(R.id.tv_job_status);
    // Captured before closing, to compare with the colour after the job is reopened.
    int normal = status.getCurrentTextColor();
    click(row(a, 0).findViewById(R.id.tv_job_display));
    confirm();
    assertEquals("职位已关闭", waitForToast());
    // status is the view taken before the change, so this waits for the adapter to rebind that
    // same row view.
    waitFor(() -> "已关闭".equals(status.getText().toString()));
    assertEquals(app.getColor(R.color.colorRed), status.getCurrentTextColor());
    click(row(a, 0).findViewById(R.id.tv_job_refresh));
    assertEquals("职位已关闭，请先恢复招聘再刷新", waitForToast());
    click(row(a, 0).findViewById(R.id.tv_job_display));
    confirm();
    waitFor(() -> "招聘中".equals(status.getText().toString()));
    assertEquals(normal, status.getCurrentTextColor());
  }

  @Test
  public void receivedApplicationsFilterOpenAndDelete() {
    JobsAppliedActivity a = launch(JobsAppliedActivity.class, null);
    waitFor(() -> rows(a).size() == 10);
    // Entry 2 of the country panel is 本科. It leaves two applications, both from 王芳.
    choose(a, R.id.country, 2);
    waitFor(() -> rows(a).size() == 2);
    assertEquals("本科", ((TextView) a.findViewById(R.id.country_text)).getText().toString());
    List<PersonalJobsApplyModel> list = rows(a);
    assertTrue(list.stream().allMatch(r -> "王芳".equals(r.fullname) && "本科".equals(r.education_cn)));

    click(row(a, 0));
    // The resume url carries resume id 403, the row's own jobs_id and from_apply=1.
    assertTrue(url(nextStarted(a)).endsWith("c=resume&a=show&id=403&jobs_id=" + list.get(0).jobs_id + "&from_apply=1"));
    // Read before the delete, because the row disappears once the deletion goes through.
    int did = list.get(0).did;
    row(a, 0).performLongClick();
    assertEquals("您确认要删除该简历吗？", confirm());
    waitFor(() -> rows(a).size() == 1);
    assertNull(Store.find("jobs_apply", "id", did));
  }

  @Test
  public void filteringOneJobsApplicationsKeepsToThatJob() {
    // The jobs_id extra limits the list to job 401's three applications, and jobs_name is appended
    // to the title.
    Intent intent = new Intent(app, JobsAppliedActivity.class).putExtra("jobs_id", 401).putExtra("jobs_name", "Java开发工程师");
    JobsAppliedActivity a = launch(JobsAppliedActivity.class, intent);
    assertEquals("收到的简历 - Java开发工程师", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    waitFor(() -> rows(a).size() == 3);
    choose(a, R.id.culture, 1);
    // Waits for any change from three and then asserts exactly two, so a wrong result fails on the
    // count instead of timing out.
    waitFor(() -> rows(a).size() != 3);
    List<PersonalJobsApplyModel> list = rows(a);
    assertEquals(2, list.size());
    assertTrue(list.stream().allMatch(r -> r.jobs_id == 401 && "1-3年".equals(r.experience_cn)));
  }

  @Test
  public void interviewInvitationsListOpenAndDelete() {
    JobsInterviewActivity a = launch(JobsInterviewActivity.class, null);
    waitFor(() -> rows(a).size() == 3);
    assertTrue(texts(row(a, 0)).containsAll(List.of("张三", "面试：Java开发工程师")));
    click(row(a, 0));
    assertTrue(url(nextStarted(a)).endsWith("c=resume&a=show&id=401"));
    row(a, 0).performLongClick();
    assertEquals("您确认要删除该邀请记录吗？", confirm());
    waitFor(() -> rows(a).size() == 2);
    assertNull(Store.find("interviews", "id", 401));
  }

  @Test
  public void longPressAsksToDeleteWithoutAlsoOpeningTheResume() {
    JobsInterviewActivity a = launch(JobsInterviewActivity.class, null);
    waitFor(() -> rows(a).size() == 3);
    View v = row(a, 0);
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertNull(shadowOf(a).getNextStartedActivity());
  }

  @Test
  public void downloadedAndFavouriteResumesOpenWithTheirContact() throws Exception {
    ResumesDownActivity down = launch(ResumesDownActivity.class, null);
    waitFor(() -> rows(down).size() == 3);
    assertTrue(texts(row(down, 0)).containsAll(List.of("李四", "已联系", "意向职位:Android开发工程师")));
    click(row(down, 0));
    Intent resume = nextStarted(down);
    assertTrue(url(resume).endsWith("c=resume&a=show&id=402&from_down=1"));
    // Downloaded resumes open with from_down=1, and the opened page carries the seeker's phone as
    // a tel link. Favourites open with apply=1.
    assertTrue(page(open(resume)).contains("联系电话：<a href=\"tel:13900000402\">"));

    ResumesFavoriteActivity fav = launch(ResumesFavoriteActivity.class, null);
    waitFor(() -> rows(fav).size() == 3);
    assertTrue(texts(row(fav, 0)).contains("赵敏"));
    click(row(fav, 0));
    resume = nextStarted(fav);
    assertTrue(url(resume).endsWith("c=resume&a=show&id=404&apply=1"));
    assertTrue(page(open(resume)).contains("tel:13900000404"));
    row(fav, 0).performLongClick();
    assertEquals("您确定要删除该简历吗？", confirm());
    waitFor(() -> rows(fav).size() == 2);
    // Deleting favourite row 0 removes resume_favorites row 401.
    assertNull(Store.find("resume_favorites", "id", 401));
  }

  @Test
  public void changeMobileBySmsCodeAndAWrongCodeShowsTheServersMessage() {
    EnterprisePhoneActivity a = launch(EnterprisePhoneActivity.class, null);
    assertEquals("13800000001", ((TextView) a.findViewById(R.id.edit_text)).getText().toString());
    type(a, R.id.edit_text, "13900000009");
    click(a, R.id.get_coed_new);
    waitFor(() -> StandInServer.lastSmsCode("13900000009") != null);
    String code = StandInServer.lastSmsCode("13900000009");
    // Chooses a code that is sure to differ from the one that was sent: 111111 if the sent code is
    // 000000, otherwise 000000.
    type(a, R.id.edit_text_code, code.equals("000000") ? "111111" : "000000");
    click(a, R.id.new_login);
    assertEquals("验证码错误", waitForToast());
    type(a, R.id.edit_text_code, code);
    click(a, R.id.new_login);
    assertEquals("修改成功！", waitForToast());
    // Success updates both the stored preference and the members row for uid 1, then finishes the
    // activity.
    assertEquals("13900000009", SPUtils.get(app, "mobile", ""));
    assertEquals("13900000009", Store.find("members", "uid", 1).getString("mobile"));
    assertTrue(a.isFinishing());
  }
}
