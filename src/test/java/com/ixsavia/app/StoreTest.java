/*
 * Robolectric tests of the store tab's three list pages: recommended jobs, store transfers and
 * shops wanted. Each test opens MainActivity on the store tab through open, turns its pager to one
 * page, and compares what the page's adapter holds (shown) with what titles computes from the
 * server's Store data. setUp resets the server and sets a job seeker's account before every case.
 * Tests that add rows to Store do so before open, so the first request already sees them. All
 * waiting goes through TestSupport.waitFor, which runs the main looper while network replies
 * arrive.
 */
package com.ixsavia.app;

import static com.ixsavia.app.TestSupport.texts;
import static com.ixsavia.app.TestSupport.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsavia.app.activity.MergeJobActivity;
import com.ixsavia.app.fragment.StoreFragment;
import com.ixsavia.app.fragment.StoreJobsFragment;
import com.ixsavia.app.fragment.StoreTenementFragment;
import com.ixsavia.app.fragment.StoreTransferFragment;
import com.ixsavia.app.models.JobModel;
import com.ixsavia.app.models.StoreTenementModel;
import com.ixsavia.app.models.StoreTransferModel;
import com.ixsavia.app.server.Store;
import com.ixsavia.app.utils.SPUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
  private Context app;

  @Before
  public void setUp() throws Exception {
    TestSupport.freshServer();
    app = RuntimeEnvironment.getApplication();
    MergeJobActivity.SEARCH_KEY = "";//as at app start: the store jobs page lists by the last search's key
    // Only the account kept on the device is set here, without the login request that
    // TestSupport.login also sends; aCompanysStoreTabShowsTheStorePages overwrites these four
    // values.
    SPUtils.put(app, "username", "seeker");
    SPUtils.put(app, "password", "seek123");
    SPUtils.put(app, "utype", 2);
    SPUtils.put(app, "uid", 2);
  }

  /** Opens MainActivity's store tab, turns its pager to page index and returns that page once its list is set up. */
  private static Fragment open(int index, Class<? extends Fragment> type) {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewGroup tabs = main.findViewById(R.id.ll_tabs);
    for (int i = 0; i < tabs.getChildCount(); i++) {
      // Clicks every tab whose text equals the store tab's label; a child that is not a TextView
      // would throw ClassCastException.
      if ("店铺".contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
    }
    // The store fragment may appear only after the looper has run the tab switch, so this waits
    // for it and its view.
    waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(x -> x instanceof StoreFragment && x.getView() != null));
    Fragment store = SearchTest.fragment(main, StoreFragment.class);
    ViewPager pager = store.getView().findViewById(R.id.viewPager);
    pager.setCurrentItem(index);
    // A one-element array lets the lambda record the page it finds, since a captured local must be
    // effectively final.
    Fragment[] f = new Fragment[1];
    waitFor(() -> { // the pages the store's pager shows
      for (int i = 0; i < pager.getChildCount(); i++) {
        // findFragment gives the fragment that owns this pager child, so only pages that currently
        // have a view can be found.
        Fragment x = FragmentManager.findFragment(pager.getChildAt(i));
        if (type.isInstance(x)) f[0] = x;
      }
      // The adapter is set once the page has built its list; until then shown would fail on a null
      // adapter.
      return f[0] != null && list(f[0]).getAdapter() != null;
    });
    return f[0];
  }

  private static RecyclerView list(Fragment f) {
    return f.getView().findViewById(R.id.recyclerView);
  }

  /** Titles the page's adapter holds, in order. */
  private static List<String> shown(Fragment f) {
    List<String> out = new ArrayList<>();
    // Reads the adapter's data rather than the bound rows, so rows scrolled off screen still
    // count; an item that is neither a JobModel nor a StoreTransferModel is cast to
    // StoreTenementModel.
    for (Object d : ((BaseQuickAdapter<?, ?>) list(f).getAdapter()).getData()) {
      out.add(d instanceof JobModel ? ((JobModel) d).jobs_name
          : d instanceof StoreTransferModel ? ((StoreTransferModel) d).title : ((StoreTenementModel) d).title);
    }
    return out;
  }

  /** The store's approved titles of a collection (jobs: open recommended ones) containing key, latest refresh first. */
  private static List<String> titles(String name, String key) {
    boolean jobs = name.equals("jobs");
    // contains runs over the whole JSON text, not just the title, so key matches any field and the
    // empty key keeps every approved row; a job row also needs recommend 1 and display other than
    // 2.
    return Store.list(name).stream().filter(x -> x.getIntValue("audit") == 1 && x.toJSONString().contains(key)
            && (!jobs || x.getIntValue("recommend") == 1 && x.getIntValue("display") != 2))
        .sorted(Comparator.comparingLong((JSONObject x) -> x.getLongValue("refreshtime")).reversed())
        .map(x -> x.getString(jobs ? "jobs_name" : "title")).collect(Collectors.toList());
  }

  private static void scrollToEnd(Fragment f) {
    // Waits for any page still loading, so the scroll does not request the same page twice.
    TestSupport.settle();
    RecyclerView rv = list(f);
    // Reaching the last item is what makes a page request its next page of results.
    rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
  }

  /** The page's refresh (a cached first page, then the network's) has finished. */
  private static boolean idle(Fragment f) {
    return !((SwipeRefreshLayout) f.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing();
  }

  private static void search(Fragment f, String key) {
    ((TextView) f.getView().findViewById(R.id.edit_search_key)).setText(key);
    f.getView().findViewById(R.id.iv_search).performClick();
  }

  @Test
  public void storeJobsTransfersAndShopsWantedRefreshAndPageToTheirEnd() throws Exception {
    // Ten clones of job 501 with ids 1140 to 1149; refreshtime falls by 1000 each step, so clone 0
    // is the newest of them.
    for (int k = 0; k < 10; k++) {//enough recommended jobs to page
      JSONObject job = (JSONObject) Store.find("jobs", "id", 501).clone();
      job.put("id", 1140 + k);
      job.put("jobs_name", "店铺推荐岗位" + k);
      job.put("refreshtime", String.valueOf(1765000000 - 1000 * k));
      Store.list("jobs").add(job);
    }
    Class<?>[] pages = {StoreJobsFragment.class, StoreTransferFragment.class, StoreTenementFragment.class};
    String[] names = {"jobs", "store_transfers", "store_tenements"};
    for (int i = 0; i < 3; i++) {
      Fragment f = open(i, pages[i].asSubclass(Fragment.class));
      List<String> all = titles(names[i], "");
      // More than ten rows means the list needs a second page, as each page holds ten.
      assertTrue(all.size() > 10);
      waitFor(() -> idle(f) && shown(f).equals(all.subList(0, 10)));
      assertTrue(texts(list(f)).contains(all.get(0)));
      // Each round scrolls to the end again, so pages keep loading until every title is in the
      // adapter in titles' order.
      waitFor(() -> {
        scrollToEnd(f);
        return shown(f).equals(all);
      });
      // Once everything is loaded, a further scroll to the end shows the list's no-more-data
      // footer text.
      waitFor(() -> {
        scrollToEnd(f);
        return texts(list(f)).contains("没有更多数据");
      });

      // The new row copies job 501 or the collection's first row and keeps their other fields;
      // only id, title and refreshtime change.
      JSONObject row = (JSONObject) (i == 0 ? Store.find("jobs", "id", 501) : Store.list(names[i]).get(0)).clone();
      row.put("id", 1190 + i);
      String fresh = "刚刚发布" + i;
      row.put(i == 0 ? "jobs_name" : "title", fresh);
      // Current time in seconds, later than every other row, so the new row sorts to the top.
      row.put("refreshtime", String.valueOf(System.currentTimeMillis() / 1000));
      Store.list(names[i]).add(row);
      TestSupport.pullToRefresh(list(f), (SwipeRefreshLayout.OnRefreshListener) f);
      // After a refresh the page must hold only its first ten rows, with the new row first,
      // instead of the pages loaded earlier.
      waitFor(() -> shown(f).size() == 10 && shown(f).get(0).equals(fresh));
    }
  }

  @Test
  public void aCompanysStoreTabShowsTheStorePages() {
    SPUtils.put(app, "username", "company");
    SPUtils.put(app, "password", "comp123");
    SPUtils.put(app, "utype", 1);
    SPUtils.put(app, "uid", 1);
    // As the company, the store tab's first page is the jobs page; the check below expects every
    // recommended job on that first page.
    Fragment f = open(0, StoreJobsFragment.class); // the company's home tab has a pager of its own
    List<String> all = titles("jobs", "");
    waitFor(() -> idle(f) && shown(f).equals(all));
    assertTrue(texts(list(f)).contains(all.get(0)));
  }

  @Test
  public void searchTransfersAndShopsWantedByKeywordRowsOpenNothing() throws Exception {
    Class<?>[] pages = {StoreTransferFragment.class, StoreTenementFragment.class};
    String[] names = {"store_transfers", "store_tenements"};
    for (int i = 0; i < 2; i++) {
      Fragment f = open(i + 1, pages[i].asSubclass(Fragment.class));
      // The unfiltered first page must have arrived before searching, so its reply cannot land
      // after the search's result.
      waitFor(() -> idle(f) && shown(f).size() == 10);
      List<String> hits = titles(names[i], "秀峰区");
      // Between two and nine hits keeps the keyword result to a single page, so shown can equal
      // hits without paging.
      assertTrue(hits.size() >= 2 && hits.size() < 10);
      search(f, "秀峰区");
      waitFor(() -> shown(f).equals(hits));
      assertTrue(f.getView().findViewById(R.id.ll_search).isShown());
      search(f, "无此店铺");
      waitFor(() -> shown(f).isEmpty() && texts(list(f)).contains("暂无数据"));

      // The empty key brings back the full list, giving a first page of ten rows to click.
      search(f, "");
      waitFor(() -> shown(f).size() == 10);
      list(f).getChildAt(0).performClick();
      // An always-true condition still runs the main looper for one 10 ms tick, so any start that
      // the click posted gets recorded.
      waitFor(() -> true);
      // getNextStartedActivity gives null when nothing was started: rows on these pages open no
      // screen.
      assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }
  }

  @Test
  public void pagingASearchKeepsItsKeyword() throws Exception {
    for (int i = 0; i < 3; i++) {
      // Three clones of the first three shops-wanted rows with new titles and the current time, so
      // they sort first; they keep their other fields.
      JSONObject row = (JSONObject) Store.list("store_tenements").get(i).clone();
      row.put("id", 1195 + i);
      row.put("title", "求租写字楼" + i);
      row.put("refreshtime", String.valueOf(System.currentTimeMillis() / 1000));
      Store.list("store_tenements").add(row);
    }
    Fragment f = open(2, StoreTenementFragment.class);
    waitFor(() -> idle(f) && shown(f).size() == 10);
    List<String> hits = titles("store_tenements", "临街");
    // More than ten hits means the search result itself spans two pages.
    assertTrue(hits.size() > 10);
    search(f, "临街");
    waitFor(() -> idle(f) && shown(f).equals(hits.subList(0, 10)));
    // shown equals hits only if the second page is also filtered by the keyword.
    waitFor(() -> {
      scrollToEnd(f);
      return shown(f).equals(hits);
    });
  }
}
