/*
 * Tests job search across MergeJobActivity's four ViewPager tabs, its drop-down and grid filters,
 * and the nearby toggle. It also covers each row's apply, favourite, share and like actions and
 * the company's resume search in SearchActivity. Search state sits in static fields on Constants,
 * MergeJobActivity, JobsFragment and JobsFragment1, so setUp clears it after resetting the server
 * and before logging in. Lists are read by reflecting on a public field of each row and compared
 * with job names looked up in Store by id. Popups and dialogs are reached as the latest one shown,
 * so each helper must act right after the click that opened it.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.click;
import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.login;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.open;
import static com.ixsavia.app.TestSupport.page;
import static com.ixsavia.app.TestSupport.shows;
import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.waitFor;
import static com.ixsavia.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.activity.SearchActivity;
import com.ixsavia.app.fragment.FullTimeJobsFragment;
import com.ixsavia.app.fragment.JobsFragment;
import com.ixsavia.app.fragment.JobsFragment1;
import com.ixsavia.app.fragment.PartTimeJobsFragment;
import com.ixsavia.app.fragment.StoreJobsFragment;
import com.ixsavia.app.fragment.WorkerJobsFragment;
import com.ixsavia.app.personal.EditResumeWebActivity;
import com.ixsavia.app.server.Store;
import com.ixsavia.app.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: job search in MergeJobActivity's four tabs, filters, nearby, row actions; resume search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
    // Cleared before login so no keyword, nearby flag or chosen position left by an earlier test
    // in the same JVM shapes the first search.
    clearSearchState();
    login("seeker", "seek123", 2, 2);
  }

  /** Clears the app's static search state (keyword, nearby flag, chosen positions), which outlives its screens. */
  static void clearSearchState() {
    // Chained assignments set each group of fields to the same value in one statement.
    Constants.SEARCH_MAP = JobsFragment.SEARCH_MAP = false;
    Constants.keytext = MergeJobActivity.SEARCH_KEY = JobsFragment1.SEARCH_KEY = "";
    MergeJobActivity.positionDi.clear();
  }

  /**
   * Matches type or any subclass via isInstance and returns the first attached one. It fails the
   * test when none is attached yet.
   */
  static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
    for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
    throw new AssertionError("no " + type.getSimpleName());
  }

  static RecyclerView list(Fragment f) {
    return f.getView().findViewById(R.id.recyclerView);
  }

  /** The given field of the list's rows (none before the list has its adapter). */
  static List<String> names(RecyclerView rv, String field) {
    List<String> out = new ArrayList<>();
    // Returns an empty list, not an error, while the adapter is unset, so waits can poll from
    // launch.
    if (rv.getAdapter() == null) return out;
    for (Object row : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
      try {
        // Class.getField only finds public fields, declared or inherited, so every row class must
        // expose field publicly. String.valueOf turns a null value into "null".
        out.add(String.valueOf(row.getClass().getField(field).get(row)));
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    }
    return out;
  }

  static String first(RecyclerView rv) {
    // An empty string when there are no rows, so waits comparing it never hit an index error.
    List<String> names = names(rv, "jobs_name");
    return names.isEmpty() ? "" : names.get(0);
  }

  static void waitForNames(RecyclerView rv, String field, List<String> expected) {
    waitFor(() -> names(rv, field).equals(expected));
  }

  /**
   * Scrolls to the list's end until its footer shows endText: paging has ended. (A page still
   * loading when the list is replaced would end the new list early, as in the app.)
   */
  static void waitForEnd(RecyclerView rv, String endText) {
    // Each poll settles and scrolls again, because reaching the end can start another page. It
    // succeeds only when no adapter update is pending, no load is running and the footer text is
    // bound.
    waitFor(() -> {
      TestSupport.settle();
      BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) rv.getAdapter();
      if (a != null) rv.scrollToPosition(a.getItemCount() - 1);
      return a != null && !rv.hasPendingAdapterUpdates() && !a.isLoading() && texts(rv).contains(endText);
    });
  }

  /** The child view of the bound row at position. */
  static View row(RecyclerView rv, int position, int id) {
    return TestSupport.row(rv, position).findViewById(id);
  }

  static List<String> jobNames(String... ids) {
    List<String> out = new ArrayList<>();
    // Keeps the ids' order, so the expected list is ordered exactly as the ids are given.
    for (String id : ids) out.add(Store.find("jobs", "id", id).getString("jobs_name"));
    return out;
  }

  /** Jobs any search may list: open and audited. */
  static long openJobs() {
    // A display of 2 excludes a job. A job without an audit key counts as audited, and any audit
    // value other than 1 excludes it.
    return Store.list("jobs").stream().filter(j -> j.getIntValue("display") != 2 && (!j.containsKey("audit") || j.getIntValue("audit") == 1)).count();
  }

  /**
   * inputkey is the starting keyword; an empty key lists every open job.
   */
  private MergeJobActivity search(String key) {
    return launch(MergeJobActivity.class, new Intent(app, MergeJobActivity.class).putExtra("inputkey", key));
  }

  private static void pickInPopup(int listId, int position) {
    // Takes the application's most recently shown popup, so it must follow the click that opened
    // it.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    AdapterView<?> list = popup.getContentView().findViewById(listId);
    waitFor(() -> list.getAdapter().getCount() > position);//its items come with the categories' answer
    // A null view passes position as both position and id; idling the main looper then runs what
    // the pick posted.
    list.performItemClick(null, position, position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void keywordSearchFillsTheFourTabsAndPagesToTheEnd() {
    // "高级" matches jobs 501 and 502. Both show in the first and third tabs, only 501 in the
    // second, and none in the worker tab.
    MergeJobActivity merge = search("高级");
    RecyclerView full = list(fragment(merge, FullTimeJobsFragment.class));
    waitForNames(full, "jobs_name", jobNames("501", "502"));
    waitForEnd(full, "没有更多数据");
    assertFalse(shows(merge.getWindow().getDecorView(), R.id.ll_search));//the results' own search box only
    ViewPager pager = merge.findViewById(R.id.viewPager);
    pager.setCurrentItem(1);
    RecyclerView urgent = list(fragment(merge, PartTimeJobsFragment.class));
    waitForNames(urgent, "jobs_name", jobNames("501"));
    waitForEnd(urgent, "没有更多数据");
    pager.setCurrentItem(2);
    RecyclerView recommended = list(fragment(merge, StoreJobsFragment.class));
    waitForNames(recommended, "jobs_name", jobNames("501", "502"));
    waitForEnd(recommended, "没有更多数据");
    pager.setCurrentItem(3);
    RecyclerView worker = list(fragment(merge, WorkerJobsFragment.class));
    waitFor(() -> texts(worker).contains("暂无数据"));

    // a one-character key is refused; an empty key searches everything, page by page to the end
    ((TextView) merge.findViewById(R.id.edit_search_key)).setText(" 师 ");
    // The key is trimmed before the length check, so " 师 " counts as one character. It is refused,
    // and Constants.keytext keeps the previous key.
    click(merge.findViewById(R.id.iv_search));
    assertEquals("关键词长度需大于等于2个字", waitForToast());
    assertEquals("高级", Constants.keytext);
    ((TextView) merge.findViewById(R.id.edit_search_key)).setText("");
    click(merge.findViewById(R.id.iv_search));
    pager.setCurrentItem(0);
    RecyclerView all = list(fragment(merge, FullTimeJobsFragment.class));
    waitFor(() -> names(all, "jobs_name").size() >= 10);//the new first page before paging on
    waitForEnd(all, "没有更多数据");
    // With paging ended, the list's size must equal openJobs: every open, audited job.
    assertEquals(openJobs(), names(all, "jobs_name").size());
  }

  @Test
  public void dropDownAndGridFiltersNarrowTheListAndResetClearsThem() {
    // With an empty key the first page is full at 10 before any filter is picked.
    MergeJobActivity merge = search("");
    FullTimeJobsFragment page = fragment(merge, FullTimeJobsFragment.class);
    RecyclerView rv = list(page);
    waitFor(() -> names(rv, "jobs_name").size() == 10);
    // The sex control opens the category drop-down; item 1 narrows the list to jobs 506 to 509.
    click(page.getView().findViewById(R.id.sex));
    pickInPopup(R.id.lv_select, 1); // 餐饮/酒店
    assertEquals("餐饮/酒店", ((TextView) page.getView().findViewById(R.id.sex_text)).getText().toString());
    waitForNames(rv, "jobs_name", jobNames("506", "507", "508", "509"));
    TestSupport.settle();//a filter asks twice (its own call, then a refresh): a late second answer would undo the next filter

    waitFor(() -> { // the grid opens once the categories have arrived
      // Each poll clicks again, since a click made before the categories arrive opens no grid.
      click(page.getView().findViewById(R.id.culture));
      return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gongzuojingyan) != null;
    });
    pickInPopup(R.id.gongzuojingyan, 1); // 应届生 (0 is 经验不限)
    // sure applies the grid pick on top of the category, narrowing 506 to 509 down to 506 and 509.
    click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sure));
    waitForNames(rv, "jobs_name", jobNames("506", "509"));

    click(page.getView().findViewById(R.id.culture));
    // restart clears the grid and the drop-down category together, so the unfiltered newest job
    // returns to the top.
    click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.restart));
    waitFor(() -> first(rv).equals("Java高级开发工程师"));

    TestSupport.settle();
    // Snapshot of the unfiltered list, taken after settling, for comparison once the welfare tag
    // is toggled off.
    List<String> all = names(rv, "jobs_name");
    click(page.getView().findViewById(R.id.culture));
    pickInPopup(R.id.fulidaiyu, 0);
    pickInPopup(R.id.fulidaiyu, 0); // the welfare tag taken back
    click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sure));
    TestSupport.settle();
    assertEquals(all, names(rv, "jobs_name"));
  }

  @Test
  public void urgentAndRecommendedListsPageOnWithinTheirFilter() {
    for (int id = 502; id <= 513; id++) Store.find("jobs", "id", id).fluentPut("emergency", 1).put("recommend", 1); // two pages each
    MergeJobActivity merge = search("");
    Class<?>[] tabs = {PartTimeJobsFragment.class, StoreJobsFragment.class};
    // For the second and third tabs, the category filter must page through the filtered rows only
    // and end at exactly 506 to 509, with no rows from the unfiltered pages.
    for (int i = 0; i < tabs.length; i++) {
      ((ViewPager) merge.findViewById(R.id.viewPager)).setCurrentItem(i + 1);
      // asSubclass gives the Class<? extends Fragment> that fragment's type bound needs.
      Fragment page = fragment(merge, tabs[i].asSubclass(Fragment.class));
      RecyclerView rv = list(page);
      waitFor(() -> names(rv, "jobs_name").size() == 10);
      TestSupport.settle();
      click(page.getView().findViewById(R.id.sex));
      pickInPopup(R.id.lv_select, 1); // 餐饮/酒店
      waitForEnd(rv, "没有更多数据");
      assertEquals(jobNames("506", "507", "508", "509"), names(rv, "jobs_name"));
    }
  }

  @Test
  public void nearbyNeedsAPositionThenSortsByDistance() {
    MergeJobActivity merge = search("");
    // Paging ends first so no late page lands after the nearby reload.
    waitForEnd(list(fragment(merge, FullTimeJobsFragment.class)), "没有更多数据");
    TextView toggle = merge.findViewById(R.id.tv_header_righttwo);
    assertEquals("附近", toggle.getText().toString());
    click(toggle); // no location permission: no position
    assertEquals("获取当前位置失败!", waitForToast());
    assertEquals("附近", toggle.getText().toString());

    // After the permission and a last known GPS fix are in place, the toggle switches its label.
    // The list then sorts by distance, nearest first, and the top row reads 0.0km.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(31.2290);
    here.setLongitude(121.4480);
    here.setTime(System.currentTimeMillis());
    shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    TestSupport.settle();
    click(toggle);
    assertEquals("最新", toggle.getText().toString());
    RecyclerView rv = list(fragment(merge, FullTimeJobsFragment.class));
    waitFor(() -> first(rv).equals("餐厅服务员")
        && texts(row(rv, 0, R.id.tv_refresh_time)).contains("0.0km"));
  }

  @Test
  public void rowActionsApplyFavouriteShareAndOpenTheJob() {
    // "Java高级" matches only job 501; its logo is checked through the controller's toString.
    MergeJobActivity merge = search("Java高级");
    FullTimeJobsFragment page = fragment(merge, FullTimeJobsFragment.class);
    RecyclerView rv = list(page);
    waitForNames(rv, "jobs_name", jobNames("501"));
    assertTrue(String.valueOf(((SimpleDraweeView) row(rv, 0, R.id.sdv_company_logo)).getController()).contains("logo501"));
    Store.find("jobs", "id", 501).put("logo_url", ""); // the company's logo taken down: its row, bound again, shows none
    // Refreshing rebinds row 0 from data whose logo_url is now empty, so the old logo must be
    // gone.
    TestSupport.pullToRefresh(rv, page);
    TestSupport.settle();
    assertFalse(String.valueOf(((SimpleDraweeView) row(rv, 0, R.id.sdv_company_logo)).getController()).contains("logo501"));
    click(row(rv, 0, R.id.ll_action_apply));
    assertEquals("申请成功，请等待企业回复", waitForToast());
    // A second apply is refused because the first created the application.
    click(row(rv, 0, R.id.ll_action_apply));
    assertEquals("您已经申请过该职位了", waitForToast());

    View fav = row(rv, 0, R.id.ll_action_good);
    click(fav);
    assertEquals("收藏成功", waitForToast());
    assertEquals(0xFFFF6600, ((TextView) fav.findViewById(R.id.tv_good_num)).getCurrentTextColor());
    // The same button toggles: one favourites row for job 501 after the first tap, none after the
    // second.
    assertEquals(1, Store.list("favorites").stream().filter(f -> f.getIntValue("jobs_id") == 501).count());
    click(fav);
    assertEquals("已取消收藏", waitForToast());
    assertEquals(0, Store.list("favorites").stream().filter(f -> f.getIntValue("jobs_id") == 501).count());

    // In the share dialog ll_share_qq reports success, while ll_share_haoyou reports that the
    // client is not installed.
    click(row(rv, 0, R.id.ll_action_share));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq));
    assertEquals("分享成功", waitForToast());
    click(row(rv, 0, R.id.ll_action_share));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_haoyou));
    assertEquals("您还未安装微信客户端", waitForToast());

    rv.findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent detail = nextStarted(merge);
    assertEquals(CommonWebActivity.class.getName(), detail.getComponent().getClassName());
    // The detail URL uses c=Job with a capital J, and extratwo carries the company name.
    assertTrue(detail.getStringExtra("url").endsWith("c=Job&a=job_show&id=501"));
    assertEquals("云帆信息技术有限公司", detail.getStringExtra("extratwo"));

    // the worker tab likes a part-time job once
    MergeJobActivity all = search("");
    ((ViewPager) all.findViewById(R.id.viewPager)).setCurrentItem(3);
    // A fresh search with an empty key. The worker tab lists 3 jobs, the first like raises the
    // count to 1, and a second like is refused.
    RecyclerView worker = list(fragment(all, WorkerJobsFragment.class));
    waitFor(() -> names(worker, "jobs_name").size() == 3);
    View like = row(worker, 0, R.id.ll_action_good);
    click(like);
    assertEquals("点赞成功", waitForToast());
    assertEquals("赞(1)", ((TextView) like.findViewById(R.id.tv_good_num)).getText().toString());
    click(like);
    assertEquals("您已经赞过了", waitForToast());
  }

  @Test
  public void applyWithoutResumePromptsOrAsksForNameAndMobile() throws Exception {
    // newbie has no resume. On the first tab, apply shows a dialog whose submit opens the blank
    // add_resume page. On the urgent tab, apply instead asks for a name and mobile and applies
    // with them.
    login("newbie", "new123", 2, 4);
    MergeJobActivity merge = search("Java高级");
    RecyclerView rv = list(fragment(merge, FullTimeJobsFragment.class));
    waitForNames(rv, "jobs_name", jobNames("501"));
    click(row(rv, 0, R.id.ll_action_apply));
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有简历"));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_submit));
    Intent resume = nextStarted(merge);
    assertEquals(EditResumeWebActivity.class.getName(), resume.getComponent().getClassName());
    assertTrue(resume.getStringExtra("url").endsWith("a=add_resume"));
    assertTrue(page(open(resume)).contains("<h1>创建简历</h1><p></p><form"));

    ((ViewPager) merge.findViewById(R.id.viewPager)).setCurrentItem(1); // urgent jobs: name and mobile instead
    RecyclerView urgent = list(fragment(merge, PartTimeJobsFragment.class));
    waitForNames(urgent, "jobs_name", jobNames("501"));
    // Reset so getLatestDialog cannot return the earlier resume dialog while the wait looks for
    // the name-and-mobile one.
    ShadowDialog.reset();
    click(row(urgent, 0, R.id.ll_action_apply));
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edit_name) != null);
    Dialog ask = ShadowDialog.getLatestDialog();
    ((TextView) ask.findViewById(R.id.edit_name)).setText("新人");
    ((TextView) ask.findViewById(R.id.edit_mobile)).setText("13800000004");
    click(ask.findViewById(R.id.tv_dialog_submit));
    assertEquals("申请成功，请等待企业回复", waitForToast());
    // The new application in Store must carry the typed mobile.
    assertEquals("13800000004", Store.find("jobs_apply", "personal_uid", 4).getString("mobile"));
  }

  @Test
  public void incompleteResumeShowsItsCompletenessAndOpensTheEditPage() {
    Store.find("resumes", "id", 501).put("complete_percent", 45); // the seeker's most complete resume
    MergeJobActivity merge = search("Java高级");
    RecyclerView rv = list(fragment(merge, FullTimeJobsFragment.class));
    waitForNames(rv, "jobs_name", jobNames("501"));
    // With its completeness at 45, apply shows a dialog containing that percentage instead of
    // applying.
    click(row(rv, 0, R.id.ll_action_apply));
    waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
        .stream().anyMatch(t -> t.contains("45%")));
    click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_submit));
    assertTrue(nextStarted(merge).getStringExtra("url").endsWith("a=edit_resume"));
    // The dialog's submit opens edit_resume, and no application for job 501 has been stored.
    assertTrue(Store.list("jobs_apply").stream().noneMatch(a -> a.getIntValue("jobs_id") == 501));
  }

  @Test
  public void companySearchesResumesAndOpensOne() {
    login("company", "comp123", 1, 1);
    // A company account with an empty key gets a first page of 10 resumes. The keyword narrows it
    // to two, and tapping the second opens resume 503 titled with that person's name.
    SearchActivity search = launch(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("inputkey", ""));
    RecyclerView rv = search.findViewById(R.id.recyclerView);
    waitFor(() -> names(rv, "fullname").size() == 10);
    ((TextView) search.findViewById(R.id.edit_search_key)).setText("软件工程师");
    click(search.findViewById(R.id.iv_search));
    waitForNames(rv, "fullname", List.of("张三", "王五"));
    // Waits for the second row to be bound, since findViewHolderForAdapterPosition returns null
    // until then.
    waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
    rv.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent open = nextStarted(search);
    assertEquals("王五", open.getStringExtra("title"));
    assertTrue(open.getStringExtra("url").endsWith("c=Resume&a=show&id=503"));
  }
}
