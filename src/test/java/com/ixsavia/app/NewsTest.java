/*
 * Checks NoticeActivity's four news lists against the news rows in Store. The lists' adapter
 * titles are compared with the same rows read straight from Store. LISTS and TYPES are parallel
 * arrays indexed by the activity's "id" extra: index i names the fragment class to look for and
 * the type_id its titles must match. Each test opens the activity, locates the fragment once its
 * list has an adapter, and then compares shown with titles. Rows a test adds to or removes from
 * Store appear in the list only after the app's next request.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.launch;
import static com.ixsavia.app.TestSupport.nextStarted;
import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.fragment.CivilServantFragment;
import com.ixsavia.app.fragment.GovernmentFragment;
import com.ixsavia.app.fragment.NoticeFragment;
import com.ixsavia.app.fragment.TrainFragment;
import com.ixsavia.app.models.CivilServantModel;
import com.ixsavia.app.models.JournalismModel;
import com.ixsavia.app.server.StandInServer;
import com.ixsavia.app.server.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
  /** NoticeActivity's "id" extra -> the list fragment and the news type_id it shows. */
  private static final Class<?>[] LISTS = {NoticeFragment.class, CivilServantFragment.class, GovernmentFragment.class, TrainFragment.class};
  /**
   * Same order as LISTS, so TYPES[i] filters the titles that LISTS[i] should show; both arrays
   * must grow together.
   */
  private static final int[] TYPES = {2, 3, 4, 6};
  private Context app;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
  }

  private NoticeActivity open(int id) {
    return launch(NoticeActivity.class, new Intent(app, NoticeActivity.class).putExtra("id", id));
  }

  /**
   * Polls the fragment manager until a fragment whose class is exactly LISTS[id] (== rules out
   * subclasses) has a view whose recyclerView has an adapter. The one-element array hands the
   * match out of the lambda. Returning any earlier would make list and shown fail on a null view
   * or adapter.
   */
  private static Fragment fragment(NoticeActivity a, int id) {
    Fragment[] f = new Fragment[1];
    waitFor(() -> {
      for (Fragment x : a.getSupportFragmentManager().getFragments()) if (x.getClass() == LISTS[id]) f[0] = x;
      return f[0] != null && f[0].getView() != null
          && ((RecyclerView) f[0].getView().findViewById(R.id.recyclerView)).getAdapter() != null;
    });
    return f[0];
  }

  private static RecyclerView list(Fragment f) {
    return f.getView().findViewById(R.id.recyclerView);
  }

  /** Titles the list's adapter holds, in order. */
  private static List<String> shown(RecyclerView rv) {
    List<String> out = new ArrayList<>();
    // Any row that is not a JournalismModel.DataBean is cast to CivilServantModel.DataBean, so a
    // list holding any third row type fails here with a ClassCastException.
    for (Object d : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
      out.add(d instanceof JournalismModel.DataBean ? ((JournalismModel.DataBean) d).getTitle() : ((CivilServantModel.DataBean) d).getTitle());
    }
    return out;
  }

  /** The store's titles of one type, newest first. */
  private static List<String> titles(int type) {
    // Sorts on addtime descending to match the lists' newest-first order. The stream sort is
    // stable, so rows with equal addtime keep Store's order.
    return Store.list("news").stream().filter(n -> n.getIntValue("type_id") == type)
        .sorted(Comparator.comparingLong((JSONObject n) -> n.getLongValue("addtime")).reversed())
        .map(n -> n.getString("title")).collect(Collectors.toList());
  }

  /**
   * Settling first lets the last page bind, so getItemCount covers it. Scrolling to the last
   * position brings the load-more footer into view, and the tests use this to ask for the next
   * page.
   */
  private static void scrollToEnd(RecyclerView rv) {
    TestSupport.settle();
    rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
  }

  @Test
  public void eachListShowsItsTypeLoadsTheNextPageEndsAndRefreshes() {
    // For each tab, the first page must hold the newest 10 titles and one scroll must load the
    // rest. Another scroll must show the end footer. Refreshing after adding a newer row must then
    // leave a single 10-row page headed by that row.
    for (int id = 0; id < 4; id++) {
      NoticeActivity a = open(id);
      assertEquals(id, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
      Fragment f = fragment(a, id);
      RecyclerView rv = list(f);
      List<String> all = titles(TYPES[id]);
      // More than 10 rows of the type are needed for subList(0, 10) and the paging step to mean
      // anything.
      assertTrue(all.size() > 10);
      waitFor(() -> shown(rv).equals(all.subList(0, 10)));
      assertTrue(texts(rv).contains(all.get(0)));
      scrollToEnd(rv);
      waitFor(() -> shown(rv).equals(all));
      // Scrolls on every poll because the end footer only appears once the list has been moved to
      // its end after the last page arrived.
      waitFor(() -> {
        scrollToEnd(rv);
        return texts(rv).contains("没有更多数据");
      });

      String fresh = "新发布" + id;
      JSONObject n = new JSONObject();
      // 390 + id keeps each pass's new row id distinct. An addtime of now in seconds lets it sort
      // ahead of the other rows of its type after the refresh.
      n.put("id", 390 + id);
      n.put("type_id", TYPES[id]);
      n.put("title", fresh);
      n.put("addtime", System.currentTimeMillis() / 1000);
      n.put("click", 0);
      Store.list("news").add(n);
      // The fragment itself is passed as the refresh listener. The reload drops the paged-in rows,
      // so the list shrinks back to one page of 10.
      TestSupport.pullToRefresh(rv, (SwipeRefreshLayout.OnRefreshListener) f);
      waitFor(() -> shown(rv).size() == 10 && shown(rv).get(0).equals(fresh));
    }
  }

  @Test
  public void aFailedFirstRequestStillSetsUpTheNoticeGovernmentAndTrainingLists() {
    // Only ids 0, 2 and 3 are covered. Settling before failNext lets earlier requests finish, so
    // the failure lands on the new list's first request.
    for (int id : new int[] {0, 2, 3}) {
      TestSupport.settle();
      StandInServer.failNext("news/news_list");
      RecyclerView rv = list(fragment(open(id), id));
      List<String> all = titles(TYPES[id]);
      // The failed request must not leave the list empty: a later answer still has to fill the
      // first page of 10.
      waitFor(() -> shown(rv).equals(all.subList(0, 10)));
    }
  }

  @Test
  public void tapOpensTheArticleInAnnouncementWebActivity() throws Exception {
    // Taps each tab's newest row and checks the started Intent. It then launches the web screen
    // and fetches the URL its WebView was given. The fetched page must contain the title and
    // content, and the row's click count must rise by one.
    for (int id = 0; id < 4; id++) {
      NoticeActivity a = open(id);
      RecyclerView rv = list(fragment(a, id));
      String title = titles(TYPES[id]).get(0);
      waitFor(() -> rv.getChildCount() > 0 && shown(rv).get(0).equals(title));
      rv.getChildAt(0).performClick();
      Intent web = nextStarted(a);
      assertEquals(AnnouncementWebActivity.class.getName(), web.getComponent().getClassName());
      assertEquals(title, web.getStringExtra("title"));

      AnnouncementWebActivity page = launch(AnnouncementWebActivity.class, web);
      assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
      String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
      assertEquals(web.getStringExtra("url"), url);
      // The click count is read before the fetch below, so the +1 check measures that one request.
      // Robolectric's WebView only records the URL and loads nothing.
      JSONObject row = Store.find("news", "id", web.getIntExtra("id", 0));
      int clicks = row.getIntValue("click");
      // A separate OkHttpClient runs synchronously on the test thread. execute throws on a failed
      // call, which fails the test.
      String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
      assertTrue(html, html.contains("<h1>" + title + "</h1>") && html.contains(row.getString("content")));
      assertEquals(clicks + 1, row.getIntValue("click"));
    }
  }

  @Test
  public void tabsSwitchListsAndAnEmptyCivilServiceListSaysSo() {
    // With every type_id 3 row removed, the civil-service list at tab index 1 has nothing to show.
    // The tab strip's second child selects that page.
    Store.list("news").removeIf(n -> n.getIntValue("type_id") == 3);
    NoticeActivity a = open(0);
    fragment(a, 0);
    ((ViewGroup) a.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
    waitFor(() -> ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem() == 1);
    RecyclerView rv = list(fragment(a, 1));
    // The empty-view text shows while the adapter holds no rows, which the next assertion
    // confirms.
    waitFor(() -> texts(rv).contains("暂无数据"));
    assertTrue(shown(rv).isEmpty());
  }
}
