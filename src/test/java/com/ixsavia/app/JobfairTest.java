/*
 * Robolectric tests for the job-fair screens, mostly as the seeker account, with two tests logging
 * in as the company. They cover the MainActivity tabs that load WebViews, the routing of
 * intercepted links to CommonWebActivity or HighLevelWebActivity, and the MyJobFairActivity list
 * with its search, filter tab and paging. They also cover the EntryCodeActivity carousel and the
 * detail screen it opens. The WebView shadow only records the last loaded url, so page content is
 * checked by fetching that url separately. Link routing is checked by calling the WebViewClient's
 * shouldOverrideUrlLoading directly and reading the next started intent.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.click;
import static com.ixsavia.app.TestSupport.fetch;
import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.links;
import static com.ixsavia.app.TestSupport.login;
import static com.ixsavia.app.TestSupport.nextStarted;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.ixsavia.app.activity.EntryCodeActivity;
import com.ixsavia.app.activity.JobfairDetailsActivity;
import com.ixsavia.app.activity.MyJobFairActivity;
import com.ixsavia.app.adapter.MyJobFairAdapter;
import com.ixsavia.app.fragment.HighLevelFragment;
import com.ixsavia.app.fragment.JobfairFragment;
import com.ixsavia.app.models.MyJobfair;
import com.ixsavia.app.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobfairTest {
  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    Glide.tearDown();//a fresh Glide per test: loads left running by another test's screens do not hold this one's
    // Tests that need the company account log in again, replacing this seeker session.
    login("seeker", "seek123", 2, 2);
  }

  /** Clicks the MainActivity tab titled title and returns the WebView of the fragment it shows. */
  private static WebView openTab(MainActivity main, String title, Class<? extends Fragment> type) {
    // Tabs are matched on their exact text, and every child whose text matches is clicked.
    ViewGroup tabs = main.findViewById(R.id.ll_tabs);
    for (int i = 0; i < tabs.getChildCount(); i++) {
      if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
    }
    // The condition is always true; the wait only lets the tab switch's queued work run before the
    // fragments are read.
    waitFor(() -> true);
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      // Only a visible fragment of the given type counts. A matching title that shows another
      // fragment type ends in the AssertionError below.
      if (type.isInstance(f) && f.isVisible()) return f.getView().findViewById(R.id.webView);
    }
    throw new AssertionError("no tab " + title);
  }

  /**
   * The cast fails if the list uses any other adapter.
   */
  private static MyJobFairAdapter fairs(Activity a) {
    return (MyJobFairAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
  }

  private static List<String> titles(MyJobFairAdapter adapter) {
    List<String> out = new ArrayList<>();
    for (MyJobfair f : adapter.getData()) out.add(f.getTitle());
    return out;
  }

  /** Clicks row position of the fair list (laid out by the looper). */
  private static void clickRow(Activity a, int position) {
    RecyclerView rv = a.findViewById(R.id.recyclerView);
    // findViewHolderForAdapterPosition gives null until the RecyclerView has laid out that
    // position, so the wait must come before the click.
    waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
    rv.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  @Test
  public void jobfairTabLoadsTheFairPageLoggedInAndItsLinksOpenInCommonWeb() throws Exception {
    MainActivity main = launch(MainActivity.class, null);
    WebView web = openTab(main, "招聘会", JobfairFragment.class);
    String url = shadowOf(web).getLastLoadedUrl();
    assertEquals(Constants.JOB_FAIR, url);//the account rides on the session, not in the address
    String page = fetch(url);
    // The fetched page greets the logged-in user and marks the reserved fair, so the session
    // decides what the page shows.
    assertTrue(page.contains("您好，张三") && page.contains("2025春季高层次人才洽谈会</a>") && page.contains("（已预约）"));
    String fair = links(page).get(0);
    assertTrue(fair, fair.endsWith("c=Jobfair&a=show&id=701"));
    // Calls the client's override as the WebView would for a tapped link. The link should start
    // CommonWebActivity with the url unchanged.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, fair);
    Intent next = nextStarted(main);
    assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(fair, next.getStringExtra("url"));
    // CommonWebActivity loads the url with &utype=2 appended, while the intent keeps it without
    // that suffix.
    assertEquals(fair + "&utype=2", shadowOf((WebView) TestSupport.open(next).findViewById(R.id.webView)).getLastLoadedUrl());
    assertTrue(fetch(fair).contains("地点：市人才市场一楼大厅"));
  }

  @Test
  public void talentTabLoadsTheServicePageAndItsLinksOpenInHighLevelWeb() throws Exception {
    login("company", "comp123", 1, 1);
    MainActivity main = launch(MainActivity.class, null);
    WebView web = openTab(main, "高层次人才", HighLevelFragment.class);
    assertEquals(Constants.HIGHLEVEL, shadowOf(web).getLastLoadedUrl());
    String list = links(fetch(Constants.HIGHLEVEL)).get(0);
    assertEquals(Constants.ACTIVITY_INFORMATION, list);
    // The first link on the talent page is the activity information page. It opens in
    // HighLevelWebActivity with the title 活动信息.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, list);
    Intent next = nextStarted(main);
    assertEquals(HighLevelWebActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("活动信息", next.getStringExtra("title"));
    HighLevelWebActivity activities = launch(HighLevelWebActivity.class, next);
    WebView web2 = activities.findViewById(R.id.webView);
    assertEquals(list, shadowOf(web2).getLastLoadedUrl());
    List<String> fairs = links(fetch(list));
    assertEquals(3, fairs.size());//the senior fairs only
    shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, fairs.get(0));
    assertEquals(fairs.get(0), nextStarted(activities).getStringExtra("url"));
  }

  @Test
  public void myJobFairsSearchReservedOpenThePageAndSelectedOpenTheDetailWithItsCode() {
    MyJobFairActivity a = launch(MyJobFairActivity.class, null);
    MyJobFairAdapter adapter = fairs(a);
    waitFor(() -> adapter.getData().size() == 10);
    // The keyword has spaces around it and still matches exactly one fair, 701.
    type(a, R.id.edit_search_key, " 高层次 ");
    click(a, R.id.iv_search);
    waitFor(() -> adapter.getData().size() == 1);
    assertEquals("2025春季高层次人才洽谈会", adapter.getData().get(0).getTitle());
    clickRow(a, 0);
    Intent web = nextStarted(a);
    assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
    assertTrue(web.getStringExtra("url").endsWith("c=Jobfair&a=show&id=701"));

    type(a, R.id.edit_search_key, "");
    click(a, R.id.iv_search);
    waitFor(() -> adapter.getData().size() == 10);
    // The nation tab leaves the three selected fairs and marks its label as selected. Row 1 is
    // fair 702, whose detail screen gets that id as signupid.
    click(a, R.id.nation);
    waitFor(() -> titles(adapter).equals(List.of("2025高校毕业生双选会", "2025博士后专场招聘会", "2025春季高层次人才洽谈会")));
    assertTrue(((TextView) a.findViewById(R.id.nation_text)).isSelected());
    clickRow(a, 1);
    Intent detail = nextStarted(a);
    assertEquals(JobfairDetailsActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals("702", detail.getStringExtra("signupid"));
    JobfairDetailsActivity d = launch(JobfairDetailsActivity.class, detail);
    assertTrue(texts(d.getWindow().getDecorView()).containsAll(List.of("2025博士后专场招聘会", "市会展中心A馆")));
    ImageView code = d.findViewById(R.id.iv_code);
    // The entry code image arrives asynchronously, so the test waits for the drawable instead of
    // checking it at once.
    waitFor(() -> code.getDrawable() != null);
  }

  @Test
  public void entryCodeCardsPageThroughTheCarouselAndOpenTheirDetail() {
    EntryCodeActivity a = launch(EntryCodeActivity.class, null);
    HorizontalInfiniteCycleViewPager pager = a.findViewById(R.id.hicvp);
    // The pager has no real adapter until the fairs have loaded.
    waitFor(() -> pager.getRealAdapter() != null);
    assertEquals(3, pager.getRealAdapter().getCount());
    String[] titles = {"2025高校毕业生双选会", "2025博士后专场招聘会", "2025春季高层次人才洽谈会"};
    String[] ids = {"703", "702", "701"};
    // Each pass finds, among the pager's children, the card whose title matches the current real
    // item. It opens that card's detail, then steps back one page: the real item goes from 0 to 2,
    // to 1, and back to 0.
    for (int i = 0; i < 3; i++) {
      View card = null;
      for (int c = 0; c < pager.getChildCount(); c++) {
        View v = pager.getChildAt(c);
        if (titles[pager.getRealItem()].equals(((TextView) v.findViewById(R.id.tv_title_zuo)).getText().toString())) card = v;
      }
      assertTrue(texts(card).contains("查看招聘会详情"));
      card.findViewById(R.id.txt_item).performClick();
      Intent detail = nextStarted(a);
      assertEquals(ids[pager.getRealItem()], detail.getStringExtra("signupid"));
      // The hold date is formatted as month and day from 09:00 to month and day at 17:00.
      assertTrue(detail.getStringExtra("holddate").matches("\\d\\d月\\d\\d日 09:00-\\d\\d月\\d\\d日 17:00"));
      pager.setCurrentItem(pager.getCurrentItem() - 1);//swipe back: the first card wraps to the last
      waitFor(() -> true);
      assertEquals(new int[] {2, 1, 0}[i], pager.getRealItem());
    }
  }

  @Test
  public void myJobFairsLoadTheNextPageThenEnd() {
    MyJobFairActivity a = launch(MyJobFairActivity.class, null);
    MyJobFairAdapter adapter = fairs(a);
    waitFor(() -> adapter.getData().size() == 10);
    // The first page holds ten fairs and page two adds one, 701, at index 10.
    a.onLoadMoreRequested();
    waitFor(() -> adapter.getData().size() == 11);
    assertEquals("2025春季高层次人才洽谈会", adapter.getData().get(10).getTitle());
    a.onLoadMoreRequested();//page 3 is empty: the list ends as it is
    // After loading ends, one more pass lets any late update land before the count of 11 is
    // checked.
    waitFor(() -> !adapter.isLoading());
    waitFor(() -> true);
    assertEquals(11, adapter.getData().size());
  }

  @Test
  public void companyListsItsOwnFairsAndAnUnmatchedSearchShowsTheEmptyNotice() {
    login("company", "comp123", 1, 1);
    MyJobFairActivity a = launch(MyJobFairActivity.class, null);
    MyJobFairAdapter adapter = fairs(a);
    waitFor(() -> titles(adapter).equals(List.of("2025智能制造人才专场", "2025春季高层次人才洽谈会")));
    click(a, R.id.nation);
    waitFor(() -> titles(adapter).equals(List.of("2025春季高层次人才洽谈会")));
    type(a, R.id.edit_search_key, "夏季");
    click(a, R.id.iv_search);
    assertEquals("暂未预约招聘会", waitForToast());
    assertTrue(adapter.getData().isEmpty());
    assertTrue(texts(a.findViewById(R.id.recyclerView)).contains("暂无数据"));
  }
}
