/*
 * Tests the job seeker's personal screens against rows in Store. These are the application,
 * viewed-me, favourite, interview and history lists, and the centre tab in MainActivity. Each test
 * checks what the rows display and what Store holds after each action. setUp resets the server and
 * logs in as the seeker; some tests switch accounts midway with login. open launches a list and
 * waits for the network's row count, and row returns a bound row view. openRow, deleteRow and
 * deleteBoth tap, long-press and confirm rows, and stored tells whether a row survives in a
 * collection.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.confirm;
import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.login;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.page;
import static com.ixsavia.app.TestSupport.settle;
import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.waitFor;
import static com.ixsavia.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.activity.EntryCodeActivity;
import com.ixsavia.app.activity.HistoryActivity;
import com.ixsavia.app.activity.MyJobFairActivity;
import com.ixsavia.app.activity.PrivacySettingsActivity;
import com.ixsavia.app.activity.SecurityCenterActivity;
import com.ixsavia.app.company.JobsInterviewActivity;
import com.ixsavia.app.fragment.PersonalFragment;
import com.ixsavia.app.models.PersonalFavoritesModel;
import com.ixsavia.app.personal.ApplyActivity;
import com.ixsavia.app.personal.AttentionActivity;
import com.ixsavia.app.personal.FavoriteActivity;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.personal.InterviewActivity;
import com.ixsavia.app.server.Store;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
  /**
   * Query tail of a job's detail URL; openRow results are checked with endsWith(JOB + id).
   */
  private static final String JOB = "c=job&a=job_show&id=";

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    login("seeker", "seek123", 2, 2);
  }

  /**
   * Every list screen here must put a BaseQuickAdapter on R.id.recyclerView, or this cast fails.
   */
  private static BaseQuickAdapter<?, ?> rows(Activity a) {
    return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
  }

  /** Waits until the list has the network's n rows (a cached answer shows first and may differ). */
  private static <T extends Activity> T open(Class<T> type, int n) {
    // Launches with a null Intent. The settle after the count is reached lets the rows bind, so
    // row can find their views.
    T a = launch(type, null);
    waitFor(() -> rows(a).getData().size() == n);
    settle();
    return a;
  }

  private static View row(Activity a, int position) {
    return TestSupport.row(a.findViewById(R.id.recyclerView), position);
  }

  /** Taps row position and returns the page the screen opens. */
  private static String openRow(Activity a, int position) {
    // openRow checks the started class itself, so callers only compare the URL.
    row(a, position).performClick();
    Intent next = nextStarted(a);
    //a favourite opens the job page with its favourite, apply and call bar
    assertEquals((a instanceof FavoriteActivity ? JobWebActivity.class : CommonWebActivity.class).getName(), next.getComponent().getClassName());
    return next.getStringExtra("url");
  }

  /** Long-presses row position, confirms the dialog and returns the server's toast. */
  private static String deleteRow(Activity a, int position, String question) {
    // performLongClick must return true, meaning a long-click listener consumed it, before the
    // dialog's text is read.
    assertTrue(row(a, position).performLongClick());
    assertEquals(question, confirm());
    return waitForToast();
  }

  /** Long-presses two rows and confirms both deletions before the server has answered either. */
  private static void deleteBoth(Activity a, int first, int second) {
    // Both row views are taken before any tap. The second long-press therefore hits the row that
    // was second at load time, even if the first deletion has already shifted positions. Settling
    // only after both confirmations lets both replies arrive.
    for (View r : new View[] {row(a, first), row(a, second)}) {
      assertTrue(r.performLongClick());
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    settle();
  }

  /**
   * A row counts as stored while Store.find can still find its id in the collection.
   */
  private static boolean stored(String collection, int id) {
    return Store.find(collection, "id", id) != null;
  }

  @Test
  public void applicationsListPageOpenWithdrawAndDeleteWithConfirmation() {
    // The first page holds 10 rows and one load-more adds 4 (14). A second load-more adds none, so
    // 14 is the full list.
    ApplyActivity a = open(ApplyActivity.class, 10);
    List<String> first = texts(row(a, 0));
    assertEquals(List.of("前端开发工程师", "企业已查看", "星河网络科技有限公司"), first.subList(0, 3));
    assertTrue(first.get(3).matches("\\d{4}-\\d\\d-\\d\\d"));
    assertEquals("企业未查看", texts(row(a, 1)).get(1));
    assertTrue(openRow(a, 0).endsWith(JOB + "901"));
    a.onLoadMoreRequested();
    waitFor(() -> rows(a).getData().size() == 14);//with the two applications the company area seeds
    a.onLoadMoreRequested();
    // Waits on isLoading rather than on a count, because this second load leaves the count
    // unchanged.
    waitFor(() -> !rows(a).isLoading());
    assertEquals(14, rows(a).getData().size());

    // tv_recall on row 1 withdraws that application: the list drops to 13, and Store loses
    // jobs_apply 902 but keeps 901.
    row(a, 1).findViewById(R.id.tv_recall).performClick();
    assertEquals("删除成功", waitForToast());
    assertEquals(13, rows(a).getData().size());
    assertTrue(!stored("jobs_apply", 902) && stored("jobs_apply", 901));
    // Row 0 is still application 901, since the withdrawal removed only row 1. Deleting it leaves
    // 12 rows.
    assertEquals("删除成功", deleteRow(a, 0, "您确认要删除该申请记录吗？"));
    assertEquals(12, rows(a).getData().size());
    assertTrue(!stored("jobs_apply", 901));
  }

  @Test
  public void viewedMeListOpenTheCompanyAndDelete() {
    // Deleting row 0 removes resume_views 901 from both the list and Store; only 902 remains.
    AttentionActivity a = open(AttentionActivity.class, 2);
    assertEquals(List.of("星河网络科技有限公司", "已下载简历", "查看了“张三的简历”简历"), texts(row(a, 0)).subList(0, 3));
    assertEquals(List.of("蓝海贸易有限公司", "未下载简历"), texts(row(a, 1)).subList(0, 2));
    assertTrue(openRow(a, 1).endsWith("c=job&a=com_show&id=902"));
    assertEquals("删除成功", deleteRow(a, 0, "您确认要删除该记录吗？"));
    assertEquals(1, rows(a).getData().size());
    assertTrue(!stored("resume_views", 901) && stored("resume_views", 902));
  }

  @Test
  public void favouritesListOpenApplyAndDelete() {
    // Row 0 is job 913, which the seeker has not applied for, so applying adds exactly one
    // jobs_apply row. Row 2 is job 901, which already has an application.
    FavoriteActivity a = open(FavoriteActivity.class, 3);
    List<String> first = texts(row(a, 0));
    assertTrue(first.toString(), first.containsAll(List.of("销售经理", "8000-10000", "五险一金", "绩效奖金", "蓝海贸易有限公司", "申请职位")));
    assertTrue(texts(row(a, 1)).contains("学历本科 / 经验应届生 / 年龄18-35岁"));//no tags: the requirements line
    assertTrue(openRow(a, 0).endsWith(JOB + "913"));

    row(a, 0).findViewById(R.id.btn_apply).performClick();
    assertEquals("申请成功，请等待企业回复", waitForToast());
    assertEquals(1, Store.list("jobs_apply").stream().filter(r -> r.getIntValue("personal_uid") == 2 && r.getIntValue("jobs_id") == 913).count());
    row(a, 2).findViewById(R.id.btn_apply).performClick();//job 901 was applied for already
    assertEquals("您已经申请过该职位了", waitForToast());

    // Deleting row 2 removes favourite 903, leaving 2 rows.
    assertEquals("删除成功", deleteRow(a, 2, "您确认要删除该收藏吗？"));
    assertEquals(2, rows(a).getData().size());
    assertTrue(!stored("favorites", 903));
  }

  @Test
  public void twoDeletesConfirmedBeforeEitherReplyRemoveTheirOwnRows() {
    // Each reply must remove the row it was confirmed for, not whatever sits at that position when
    // it lands. The viewed-me list empties, and in favourites only the third row survives.
    AttentionActivity viewed = open(AttentionActivity.class, 2);
    deleteBoth(viewed, 0, 1);
    assertEquals(0, rows(viewed).getData().size());
    FavoriteActivity favourites = open(FavoriteActivity.class, 3);
    // Held as the row object so the final check compares that same row rather than a position.
    Object third = rows(favourites).getData().get(2);
    deleteBoth(favourites, 0, 1);
    assertEquals(List.of(third), rows(favourites).getData());
  }

  @Test
  public void aDeleteConfirmedAsARefreshLandsRemovesItsRowFromTheNewList() {
    // Row 0 is favourite 901. The expected [902, 903] leaves no room for the reply to drop
    // whatever now sits at position 0 of the refreshed list.
    FavoriteActivity a = open(FavoriteActivity.class, 3);
    assertTrue(row(a, 0).performLongClick());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    TestSupport.pullToRefresh(a.findViewById(R.id.recyclerView), a);
    TestSupport.awaitReplies();//the delete is sent, then the refreshed list replaces the rows before its reply
    settle();
    // did is the favourite's id field on PersonalFavoritesModel.
    assertEquals(List.of(902, 903), rows(a).getData().stream().map(f -> ((PersonalFavoritesModel) f).did).toList());
    assertTrue(!stored("favorites", 901));
  }

  @Test
  public void interviewInvitationsShowTimePlaceAndContactAndDelete() {
    // Three invitations; after row 0 is deleted the list holds 2, while the Store row stays with
    // only personal_del set.
    InterviewActivity a = open(InterviewActivity.class, 3);
    List<String> first = texts(row(a, 0));
    assertEquals(List.of("星河网络科技有限公司", "前端开发工程师", "4000-6000"), first.subList(0, 3));
    assertTrue(first.get(3), first.get(3).matches("张三，你好！看到你的简历符合我们公司的招聘条件，通知你于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d来我司参加面试。\n"
        + "联系电话：0571-88001234，联系人：李经理，面试地址：杭州市西湖区文三路100号。"));
    assertTrue(openRow(a, 0).endsWith(JOB + "901"));
    assertEquals("删除成功", deleteRow(a, 0, "您确认要删除该邀请记录吗？"));
    assertEquals(2, rows(a).getData().size());
    assertEquals(1, Store.find("interviews", "id", 901).getIntValue("personal_del"));//the company keeps its copy
  }

  @Test
  public void historyListsViewedJobsOpensAndDeletes() {
    // Row 0 is the latest viewed job, 905, stored as view_jobs row 901. Deleting it leaves 2 rows.
    HistoryActivity a = open(HistoryActivity.class, 3);
    List<String> first = texts(row(a, 0));
    assertEquals(List.of("平面设计师", "星河网络科技有限公司"), first.subList(0, 2));
    assertTrue(first.get(2).matches("\\d{4}年\\d\\d月\\d\\d日"));
    assertTrue(openRow(a, 0).endsWith(JOB + "905"));
    assertEquals("删除成功", deleteRow(a, 0, "您确认要删除该记录吗？"));
    assertEquals(2, rows(a).getData().size());
    assertTrue(!stored("view_jobs", 901));
  }

  /** Taps row position and returns the page that the web screen it opens shows. */
  private static String rowPage(Activity a, int position) throws Exception {
    row(a, position).performClick();
    return page(TestSupport.open(nextStarted(a)));
  }

  @Test
  public void jobPagesFromTheListsAreTheSeekersAndViewsReachHistoryAndViewedMe() throws Exception {
    // Opening job 901 from the interview list records a view, so history grows from 3 to 4 with
    // that job on top. Reopening the job at row 3 moves it to the top and keeps the count at 4.
    String job = rowPage(open(InterviewActivity.class, 3), 0);
    assertTrue(job.contains("前端开发工程师") && job.contains("在线沟通") && job.contains("完善简历"));
    HistoryActivity h = open(HistoryActivity.class, 4);
    assertEquals("前端开发工程师", texts(row(h, 0)).get(0));
    assertEquals("电商运营", texts(row(h, 3)).get(0));
    rowPage(h, 3);//seen before: moves to the top, not listed twice
    HistoryActivity again = open(HistoryActivity.class, 4);
    assertEquals(List.of("电商运营", "前端开发工程师"), List.of(texts(row(again, 0)).get(0), texts(row(again, 1)).get(0)));

    // A company account then opens a resume from its own interview list. That view puts a new,
    // not-downloaded entry on top of the seeker's viewed-me list, which grows to 3.
    login("company", "comp123", 1, 1);
    assertTrue(rowPage(open(JobsInterviewActivity.class, 3), 0).contains("联系方式：下载简历后可见"));//张三's resume
    login("seeker", "seek123", 2, 2);
    AttentionActivity a = open(AttentionActivity.class, 3);
    assertEquals(List.of("示例科技有限公司", "未下载简历", "查看了“张三的简历”简历"), texts(row(a, 0)).subList(0, 3));
  }

  @Test
  public void listsAreTheSeekersOwn() {
    // Another seeker with no invitations gets the empty view. A company account is refused the
    // applications screen with a toast.
    login("newbie", "new123", 2, 4);
    InterviewActivity empty = launch(InterviewActivity.class, null);
    waitFor(() -> texts(empty.findViewById(R.id.recyclerView)).contains("暂无数据"));
    login("company", "comp123", 1, 1);
    launch(ApplyActivity.class, null);
    assertEquals("请先登录个人账号", waitForToast());
  }

  /** Opens the seeker's "我的" tab in MainActivity and waits for the resume summary. */
  private static View centre(MainActivity main, String name) {
    // Taps the tab whose label matches. Every tab child must be a TextView, or the cast fails.
    ViewGroup tabs = main.findViewById(R.id.ll_tabs);
    for (int i = 0; i < tabs.getChildCount(); i++) {
      if ("我的".equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
    }
    // Waits for tv_personal_name both to exist and to show name, because the centre's fragment
    // view is created and filled after the tab switch. The returned srl_personal is the root that
    // later lookups search.
    waitFor(() -> main.findViewById(R.id.tv_personal_name) != null
        && name.equals(((TextView) main.findViewById(R.id.tv_personal_name)).getText().toString()));
    return main.findViewById(R.id.srl_personal);
  }

  private static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  @Test
  public void centreShowsTheResumeSummaryRefreshesItEditsItAndOpensEachScreen() throws Exception {
    // The summary starts at 85% complete and approved. After the edit form saves a new name and
    // telephone, completeness drops to 80% and the state turns to awaiting review.
    MainActivity main = launch(MainActivity.class, null);
    View c = centre(main, "张三");
    assertEquals(List.of("信息完整度85%", "审核通过", "13800000002"), List.of(text(c, R.id.tv_complete), text(c, R.id.tv_state), text(c, R.id.tv_personal_tel)));
    c.findViewById(R.id.rl_personal_refresh).performClick();
    assertEquals("简历刷新成功，排名已提前", waitForToast());

    c.findViewById(R.id.rl_personal_resume).performClick();
    Intent edit = nextStarted(main);
    assertEquals(EditResumeWebActivity.class.getName(), edit.getComponent().getClassName());
    assertEquals("编辑简历", edit.getStringExtra("title"));
    Activity web = TestSupport.open(edit);
    assertTrue(page(web).contains("value=\"张三\""));
    // A form-encoded body carrying the new fullname and telephone; the reply must report the save.
    assertTrue(TestSupport.submit(web, "fullname=%E5%BC%A0%E4%B8%89%E4%B8%B0&telephone=13911112222").contains("保存成功，简历等待审核"));
    // Only the visible PersonalFragment is refreshed; hidden instances in the manager are skipped.
    main.getSupportFragmentManager().getFragments().forEach(f -> { if (f instanceof PersonalFragment && f.isVisible()) ((PersonalFragment) f).onRefresh(); });
    waitFor(() -> "张三丰".equals(text(c, R.id.tv_personal_name)));
    assertEquals(List.of("信息完整度80%", "等待审核", "13911112222"), List.of(text(c, R.id.tv_complete), text(c, R.id.tv_state), text(c, R.id.tv_personal_tel)));

    // Parallel with screens: tapping rows[i] must start screens[i], which the loop checks one pair
    // at a time.
    int[] rows = {R.id.rl_personal_interview, R.id.rl_personal_apply, R.id.rl_personal_attention, R.id.rl_personal_favorite,
        R.id.rl_personal_history, R.id.rl_personal_jobfair, R.id.rl_personal_code, R.id.rl_personal_priv, R.id.rl_personal_suggest,
        R.id.tv_mine_setting, R.id.phone};
    Class<?>[] screens = {InterviewActivity.class, ApplyActivity.class, AttentionActivity.class, FavoriteActivity.class,
        HistoryActivity.class, MyJobFairActivity.class, EntryCodeActivity.class, PrivacySettingsActivity.class, SuggestActivity.class,
        SettingActivity.class, SecurityCenterActivity.class};
    for (int i = 0; i < rows.length; i++) {
      c.findViewById(rows[i]).performClick();
      assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
    }
  }

  @Test
  public void theSecurityCentreShowsTheAccountsEmail() throws Exception {
    // The phone row opens the security centre, whose content must list the account's email.
    MainActivity main = launch(MainActivity.class, null);
    centre(main, "张三").findViewById(R.id.phone).performClick();
    Activity security = TestSupport.open(nextStarted(main));
    assertTrue(texts(security.findViewById(android.R.id.content)).contains("seeker@mail.example"));
  }

  @Test
  public void withoutAResumeTheCentreOffersToCreateOneAndRefreshIsRefused() {
    // The newbie account has no resume. The centre shows a create prompt and refuses refresh with
    // a toast, and its info row opens the add_resume page.
    login("newbie", "new123", 2, 4);
    MainActivity main = launch(MainActivity.class, null);
    View c = centre(main, "请创建一份简历");
    c.findViewById(R.id.rl_personal_refresh).performClick();
    assertEquals("您还没有简历，请先创建简历", waitForToast());
    c.findViewById(R.id.rl_personal_info).performClick();
    Intent add = nextStarted(main);
    assertEquals("创建简历", add.getStringExtra("title"));
    assertTrue(add.getStringExtra("url").endsWith("c=personal&a=add_resume"));
  }
}
